package com.bririrex.app.sdk.bz.usermgr.service;

import com.bririrex.app.sdk.net.listener.BaseHttpListener;
import com.bririrex.app.sdk.utils.Logger;

import java.net.HttpURLConnection;
import java.util.Collection;

/**
 * Watches the requests to the cloud servers and keeps whether the last one got an answer, which
 * isOnline reads.
 */
class InitUrlsTask extends BaseHttpListener {
    final AccountService owner;

    InitUrlsTask(AccountService owner, Collection<String> servers) {
        super(servers);
        this.owner = owner;
    }

    @Override
    public void onRequestCreate(int code, String url, String method) {
    }

    @Override
    public void onRequestFailed(int code, String url, String method, String error) {
        Logger.warn("AccountService", method + " " + url + " failed: " + error);
        owner.serverReachable = false;
    }

    @Override
    public void onResponseCode(int code, String url, String method, int respCode, HttpURLConnection connection) {
        owner.serverReachable = true;
    }
}
