// Stand-in for the Twitter Kit's OAuth echo (com.twitter.sdk.android.core.OAuthSigning): the
// authorization a third party passes on to check the user's credentials. It names the app's key
// and the user's token; it leaves the checking address to the caller and signs nothing.
package com.twitter.sdk.android.core;

import java.util.HashMap;
import java.util.Map;

public class OAuthSigning {
    private final TwitterAuthConfig authConfig;
    private final TwitterAuthToken authToken;

    public OAuthSigning(TwitterAuthConfig authConfig, TwitterAuthToken authToken) {
        this.authConfig = authConfig;
        this.authToken = authToken;
    }

    public Map<String, String> getOAuthEchoHeadersForVerifyCredentials() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Verify-Credentials-Authorization", "OAuth oauth_consumer_key=\"" + authConfig.getConsumerKey()
                + "\", oauth_token=\"" + authToken.token + "\"");
        return headers;
    }
}
