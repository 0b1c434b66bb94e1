/*
 * Serves as the storage library's TokenProvider by asking the user API for upload credentials.
 * requestToken POSTs a small JSON body with the session cookie attached. The caller gets back a
 * different kind of result depending on the outcome: the raw response body, a parsed error, or
 * null. It must check which kind it received.
 */
package com.bririrex.app.sdk.bz.upload;

import com.beltetix.storage.auth.TokenProvider;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.service.ErrorHandler;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.Logger;

import org.json.JSONObject;

class TokenFetcher implements TokenProvider {
	CloudUploadService uploader;

	TokenFetcher(CloudUploadService uploader) {
		this.uploader = uploader;
	}

	@Override
	public Object requestToken() {
		try {
            // String.format fills the URL's placeholder with an empty string before the request is
            // built.
            MonitoredHttpRequest httpRequest = MonitoredHttpRequest.post(String.format(UserApiUrls.uptokenUrl, ""));
            httpRequest.contentType("application/json");
			httpRequest.header("Cookie", SdkManager.getInstance().userManager.cookie);
			JSONObject param = new JSONObject();
			// The body always carries cloudType 3 and resType -1, whatever is being uploaded.
			param.put("cloudType", 3);
			param.put("resType", -1);
			httpRequest.send(param.toString());
            int rsp = httpRequest.code();
            String rbody = httpRequest.body();
			// a successful body carries upload tokens, keep them out of the log
			Logger.debug(uploader.name,
					String.format("url:%s|param:%s|rsp:%s|body:%s", UserApiUrls.uptokenUrl, param.toString(), rsp,
							rsp == 200 ? "***" : rbody));
			if (rsp == 200) {
				// On HTTP 200 the body is returned as an unparsed String, and the caller does any
				// JSON handling.
				return rbody;
			} else {
				// For any other status the body goes through ErrorHandler.parseError, so the
				// result is whatever that method returns.
				return ErrorHandler.parseError(rbody);
			}
		} catch (Exception e) {
			// Any exception, from network, JSON or parsing, is logged, and the method falls
			// through to return null.
			Logger.error(uploader.name, e.toString());
		}

		return null;
	}
}
