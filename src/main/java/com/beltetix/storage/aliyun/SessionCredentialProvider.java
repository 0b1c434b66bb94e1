/*
 * Gives the OSS client temporary credentials. Each time the client calls getFederationToken, it
 * asks the TokenProvider for the server's answer and turns that JSON into an OSSFederationToken;
 * every failure comes out as a ClientException.
 */
package com.beltetix.storage.aliyun;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.beltetix.storage.auth.TokenProvider;

import org.json.JSONObject;

/**
 * Short-lived OSS credentials from the app's server. The server answers the STS credential JSON
 * (AccessKeyId, AccessKeySecret, SecurityToken, Expiration), either alone or under
 * "Credentials".
 */
class SessionCredentialProvider extends OSSFederationCredentialProvider {
    private final TokenProvider provider;

    SessionCredentialProvider(TokenProvider provider) {
        this.provider = provider;
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        Object answer = provider.requestToken();
        // A non-String answer is the provider's sign of a failed request, and its text goes into
        // the message.
        if (!(answer instanceof String)) {
            throw new ClientException("no upload credentials: " + answer);
        }
        try {
            JSONObject json = new JSONObject((String) answer);
            JSONObject credentials = json.optJSONObject("Credentials");
            if (credentials == null) {
                credentials = json;
            }
            // getString throws when any of the four keys is missing, and the catch below turns
            // that into "bad upload credentials" with the cause kept.
            return new OSSFederationToken(credentials.getString("AccessKeyId"),
                    credentials.getString("AccessKeySecret"),
                    credentials.getString("SecurityToken"),
                    credentials.getString("Expiration"));
        } catch (Exception e) {
            throw new ClientException("bad upload credentials", e);
        }
    }
}
