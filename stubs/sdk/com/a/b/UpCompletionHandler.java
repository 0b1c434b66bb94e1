// Stand-in for the Qiniu storage SDK's completion handler: told once per upload how it ended.
package com.a.b;

import org.json.JSONObject;

public interface UpCompletionHandler {

    /**
     * @param statusCode the HTTP status of the upload, or -1 when the server was not reached
     * @param response the server's JSON answer, or null
     */
    void complete(String key, int statusCode, JSONObject response);
}
