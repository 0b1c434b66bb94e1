package com.beltetix.storage.auth;

/**
 * Fetches upload credentials from the app's server. The answer is the server's raw credential
 * JSON, or anything else when the request failed.
 */
public interface TokenProvider {

    Object requestToken();
}
