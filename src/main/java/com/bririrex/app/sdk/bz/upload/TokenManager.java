/*
 * Keeps static upload credentials and naming data for the upload classes. initTypeNames loads the
 * per-type names from the config string into typeNames, which buildUploadParam then reads. It must
 * run before buildUploadParam, or names come back null. getToken caches two Qiniu tokens, one for
 * video and one for everything else, in static fields. It refreshes both from the user API when
 * the selected one is missing, invalid, or a refresh is forced.
 */
package com.bririrex.app.sdk.bz.upload;

import com.beltetix.storage.QiniuToken;
import com.beltetix.storage.S3Token;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenManager {

	private static String TAG = "TokenMgr";

	private static QiniuToken videoToken;

	private static QiniuToken otherToken;

	public static HashMap<Integer, String> typeNames = new HashMap<Integer, String>();

	/**
	 * Maps numeric resType codes to the configured names. Codes 0 and 1 both map to the IMG value,
	 * so they share one name.
	 */
	public static void initTypeNames() {
		ResourceType.loadFromConfig(Constants.resourceTypeConfig.trim());
		typeNames.put(0, ResourceType.IMG.configValue);
		typeNames.put(1, ResourceType.IMG.configValue);
		typeNames.put(2, ResourceType.VIDEO.configValue);
		typeNames.put(3, ResourceType.GPS.configValue);
		typeNames.put(4, ResourceType.GIMG.configValue);
		typeNames.put(5, ResourceType.DRIVE.configValue);
		typeNames.put(6, ResourceType.AVATAR.configValue);
	}

	/**
	 * The returned token bundles the type name for info.resType, the configured S3 bucket, and a
	 * remote path made from the type folder and remoteName. An unmapped resType gives a null name.
	 */
	public static S3Token buildUploadParam(UploadInfo info, String remoteName) {
		String path = UploadInfo.getTypePath(info.resType);
		String name = typeNames.get(info.resType);
		String remotePath = S3Token.buildRemotePath(path, remoteName);
		S3Token token = new S3Token(name, Constants.s3Bucket, remotePath);
		return token;
	}

	/**
	 * For example, with no cached token, a 200 response with a non-empty other_uptoken stores both
	 * tokens and returns the one matching the file. A non-200 status, an empty other_uptoken or
	 * bad JSON returns null and leaves the earlier cached tokens in place. When fetchNew is true
	 * and the fetch fails, the result is null even if a valid token was cached.
	 */
	public static QiniuToken getToken(UploadInfo info, boolean fetchNew) {
		QiniuToken token = selectToken(info);
		if (token == null || !token.isValid() || fetchNew) {
			MonitoredHttpRequest httpRequest = MonitoredHttpRequest.get(UserApiUrls.qiniuUptokenUrl);
			httpRequest.contentType("application/json");
			httpRequest.header("Cookie", SdkManager.getInstance().userManager.cookie);
			// The request is sent when code() is read here, and this call blocks until the
			// response arrives.
			int rsp = httpRequest.code();
			String rbody = httpRequest.body();
			// a successful body carries upload tokens, keep them out of the log
			Logger.debug(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
					UserApiUrls.qiniuUptokenUrl, "", rsp, rsp == 200 ? "***" : rbody));
			if (rsp == 200) {
				try {
					JSONObject jsonObject = new JSONObject(rbody);
					String otherTokenStr = StringUtils.nullToEmpty(jsonObject.optString("other_uptoken"));
					String videoTokenStr = StringUtils.nullToEmpty(jsonObject.optString("video_uptoken"));
					// Both tokens are replaced only when other_uptoken is present. video_uptoken
					// may still be empty and is stored as is.
					if (!StringUtils.isEmpty(otherTokenStr)) {
						QiniuToken other = new QiniuToken(otherTokenStr, Constants.otherTokenDomain);
						QiniuToken video = new QiniuToken(videoTokenStr, Constants.videoTokenDomain);
						setTokens(video, other);
						return selectToken(info);
					}
				} catch (JSONException e) {
					Logger.logException(TAG, e);
				}

			}
			// Reached after any failed fetch, so the caller receives null instead of the stale or
			// invalid cached token.
			token = null;
		}
		return token;
	}

	private static QiniuToken selectToken(UploadInfo info) {
		// A null info, or any file that is not a video, selects otherToken.
		return info == null || !info.isVideoFile() ? otherToken : videoToken;
	}

	private static void setTokens(QiniuToken videoToken, QiniuToken otherToken) {
		TokenManager.videoToken = videoToken;
		TokenManager.otherToken = otherToken;
	}

}
