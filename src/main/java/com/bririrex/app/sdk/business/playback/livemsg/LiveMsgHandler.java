/*
 * Dispatches playback and live-view commands for a device: buildRequest turns a command type and
 * request into a JSON body string, handleResponse parses successful replies, and handleMessage
 * routes pushed device messages. Each case delegates to one LiveMsgHandlerHelper, which writes
 * parsed values into the DeviceInfo carried by the response or message. Parsed playback lists are
 * stored through the SDK's user tracker before any listener is notified.
 */
package com.bririrex.app.sdk.business.playback.livemsg;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.command.CommandType;
import com.bririrex.app.sdk.command.DeviceOpHandler;
import com.bririrex.app.sdk.command.message.DeviceMsgType;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFile;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.transport.model.DeviceRequest;
import com.bririrex.app.sdk.utils.Logger;

import java.util.List;

import org.json.JSONObject;

/**
 * 用于处理回放模式下接收的消息
 */
public class LiveMsgHandler implements DeviceOpHandler {

	/**
	 * One helper per handler; the helper has no fields, so all parsed values live on the
	 * DeviceInfo objects passed in.
	 */
	LiveMsgHandlerHelper helper = new LiveMsgHandlerHelper();

	// 设备消息
	@Override
	public String getOpName(CommandType type) {
		return type.opName;
	}

	// 构建信息
	@Override
	public String buildRequest(CommandType commandType, DeviceRequest req) {
		// Command types without a case fall through and yield an empty string body.
		String requestInfo = "";
		switch (commandType) {
		case VIDEO_RECORD_OPT:
			requestInfo = helper.buildRecordStatusRequest(req);
			break;

		case VIDEO_RECORD_SETCLIPREGION:
			requestInfo = helper.buildClipRegionRequest(req);
			break;

		case LIVE_VIDEO_CAP_SET:
			requestInfo = helper.buildVideoCapSetRequest(req);
			break;

		case PLAYBACK_LIVE_SWITCH:
			requestInfo = helper.buildLiveSwitchRequest(req);
			break;
		case SET_VIDEO_LOCK:
			requestInfo = helper.buildVideoLockRequest(req);
			break;
		}
		return requestInfo;
	}

	// 处理接收状态
	@Override
	public void handleResponse(CommandType commandType, BaseResponse res) {
		// Any nonzero errorCode stops handling, so a failed response updates no device state and
		// notifies no listener.
		if (res.errorCode != 0) {
			Logger.error("LiveMsgHandler", "errorCode:" + res.errorCode);
			return;
		}
		// The cast runs for every command type, so param must be a DeviceInfo (or null) even for
		// cases that never use dev.
		DeviceInfo dev = (DeviceInfo) res.param;
		switch (commandType) {
		case LIVE_MODE_QUERY:
			helper.parseLiveMode(res);
			break;
		case LIVE_VIDEO_CAP_REQ:
			// parseVideoCapInfo fills the device's existing videoCapParams in place and returns
			// that same object, so this assignment keeps the reference unchanged.
			dev.videoCapParams = helper.parseVideoCapInfo(res);
			break;

		case PLAYBACK_FILE_LIST_QUERY:
		case PLAYBACK_FILE_LIST_QUERY_POST_CAM:
			List<PlaybackFile> files = helper.parsePlaybackFileList(res);
			// A null list means the reply had no file entries or was not JSON, so the cached list
			// is kept and no event is sent.
			if (files != null) {
				SdkManager.getInstance().userTracker.updatePlaybackList(dev, files);
				// Only the device currently being operated raises the list event; for other
				// devices only the cache is updated.
				if (dev.getCurOprDev().equals(dev))
					SdkManager.getInstance().userTracker.notifyPlaybackEvent(0, files);
			}
			break;

		case QUERY_VIDEO_LOCK_LIST:
			// The lock list goes back to the caller through res.data and is not stored on the
			// device.
			res.data = helper.parseVideoLockList(res);
			break;

		case VIDEO_RECORD_GETCLIPREGION:
			SdkManager.getInstance().userTracker.notifyMessage(262151, res);
			break;

		default:
			break;
		}
	}

	// 处理接收消息
	@Override
	public void handleMessage(DeviceInfo dev, Object objtype, JSONObject json) {
		// objtype must be a DeviceMsgType; codes without a case are ignored.
		DeviceMsgType code = (DeviceMsgType) objtype;
		switch (code) {
		case MSG_CameraCaptureDone:
			helper.onCameraCaptureDone(dev, json);
			break;
		case MSG_PlaybackFileSwitched:
			helper.onPlaybackFileSwitched(dev, json);
			break;
		case MSG_PlaybackLiveSwitch:
			helper.onPlaybackLiveSwitch(dev, json);
			break;
		case MSG_PlaybackListUpdate:
			helper.onPlaybackListUpdate(dev, json);
			break;
		case MSG_PbResolutionChanged:
			helper.onPbResolutionChanged(dev, json);
			break;
		}
	}

}
