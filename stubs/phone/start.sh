#!/bin/bash
# The start command: builds the app, starts the cloud and camera stand-ins on loopback and runs the
# app on the phone stand-in (stubs/phone/stub/phone/Phone.java) under Robolectric. The phone reads
# one action a line from standard input and prints the screen after each, e.g.
#   printf 'click intro_start\nshot main.png\nquit\n' | stubs/phone/start.sh
set -e
cd "$(dirname "$0")/../.."
mvn -q -B test-compile </dev/null >&2
mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/phone.classpath </dev/null >&2
exec java -Djdk.net.hosts.file=src/test/resources/hosts -Drobolectric.useRealSpinnerSelection=true -Drobolectric.usePreinstrumentedJars=false -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED \
    -cp "target/test-classes:target/classes:$(cat target/phone.classpath)" stub.phone.Phone
