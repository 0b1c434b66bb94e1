#!/usr/bin/env bash
# Unpacks the Android libraries (AARs) onto the class paths and makes R.java and the
# binary resources with Debian's aapt. Run by Maven in generate-sources; $1 = target dir.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 = folder of AARs, $2 = class output folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$target/aar-x/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
        fi
        stamp=$2/.unpacked/$(basename "$aar")
        [ -e "$stamp" ] && continue
        mkdir -p "$2/.unpacked" && touch "$stamp"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; fi
        done
    done
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/main/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar-x/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${res[@]}" --extra-packages "$extra" \
    -A "$base/src/main/assets" \
    -J "$target/generated-sources/r" -F "$target/app.ap_"
