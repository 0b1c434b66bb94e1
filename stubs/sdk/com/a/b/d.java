// Stand-in for the Qiniu storage SDK's upload options (obfuscated com.a.b.d in the app): the
// custom "x:" parameters sent with an upload.
package com.a.b;

import java.util.Map;

public class d {
    public Map<String, String> a;
}
