/*
 * Shows a grid of share targets for a resource or an event, and sends the chosen share to a social
 * platform. The first show call builds the popup, the position-to-platform map and the matching
 * text and icon arrays. Later calls reuse them and only close the open panel first. A grid tap
 * goes through SharePlatformItemClickListener and SharePlatformTask, which read the resfrag,
 * eventInfo, listener and platforms fields stored here and end in the static shareToPlatform. That
 * method picks the share text and calls the matching platform helper, with a
 * ShareThirdPlatformHandler to receive the outcome.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.report.model.ReportTypeCode;
import com.bririrex.app.sdk.bz.report.model.TrafficEvent;
import com.bririrex.app.sdk.callback.ResultCallback;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.social.FacebookMgr;
import com.bririrex.app.ui.social.SharePlatform;
import com.bririrex.app.ui.social.TwitterMgr;
import com.bririrex.app.ui.social.WhatsAppShare;
import com.bririrex.app.ui.helper.ErrorCodes;
import com.bririrex.app.ui.helper.ShareUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.GridPopup;
import com.bririrex.app.ui.widget.IconMenu;

import java.util.HashMap;

/**分享处理。
*/
public class SharePanelHandler extends HandlerViewBase{
	/**
	 * Keys are grid positions and match indexes into textIds and iconIds, so all three must keep
	 * the same order; for example, overseas position 2 is WhatsApp with share_whatsapp.
	 */
	HashMap<Integer, SharePlatform> platforms;
	/**
	 * Typed as Object so that it can hold a GridPopup or an IconMenu; show and hide check which
	 * one it is.
	 */
	private Object shareWidget;
	private int[] textIds;
	private int[] iconIds;
	
	Resfrag resfrag;
	EventInfo eventInfo;
	/**
	 * Also decides whether the server share call is made: with no listener, SharePlatformTask
	 * treats the share as allowed.
	 */
	ResultCallback listener;
	
	private AdapterView.OnItemClickListener itemClickListener = new SharePlatformItemClickListener(this);
	
	
	public SharePanelHandler(Context c, View rootView) {
		super(c, rootView);
	}
	
	/**
	 * Same as showResfragShare with the cancel button hidden.
	 */
	public void showResfragShareDefault(Resfrag resfrag, View popInView,ResultCallback listener){
		showResfragShare(resfrag,popInView,listener,false);
	}
	
	public void showResfragShare(Resfrag resfrag, View popInView,ResultCallback listener,boolean visibleCancelBut){
		// Shows nothing for a missing or incomplete resource or a missing anchor view, and leaves
		// the stored fields as they were.
		if(resfrag == null || !resfrag.isDataOk() || popInView == null){
			return;
		}
		// Built only once, so the platform set chosen here stays for the life of this handler,
		// including when showEventShare runs later.
		if(shareWidget == null){
			platforms = new HashMap<>();
			if(SdkConfig.isOverseas){
				shareWidget = new GridPopup();
				platforms.put(0,SharePlatform.Facebook);
				platforms.put(1,SharePlatform.Twitter);
				platforms.put(2,SharePlatform.WhatsApp);
				platforms.put(3,SharePlatform.WeChat_Friend);
				platforms.put(4,SharePlatform.WeChat);
				platforms.put(5,SharePlatform.OsCopy);
				textIds = new int[]{R.string.share_facebook,R.string.share_twitter,R.string.share_whatsapp,
						R.string.share_wechat_friend,R.string.share_wechat,R.string.share_copy_link};
				iconIds = new int[]{R.drawable.share_facebook_icon,R.drawable.share_twitter_icon,R.drawable.share_whatsapp_icon,
						R.drawable.share_wechat_friend_icon_overseas,R.drawable.share_wechat_icon_overseas,R.drawable.share_copy_icon};
			}else{
				shareWidget = new GridPopup();
				platforms.put(0,SharePlatform.WeChat_Friend);
				platforms.put(1,SharePlatform.WeChat);
				platforms.put(2,SharePlatform.WeiBo);
				platforms.put(3,SharePlatform.QQ);
				platforms.put(4,SharePlatform.OsCopy);
				textIds = new int[]{R.string.share_wechat_friend,R.string.share_wechat,R.string.share_weibo,
						R.string.share_qq,R.string.share_copy_link};
				iconIds = new int[]{R.drawable.share_wechat_friend_icon,R.drawable.share_wechat_icon,R.drawable.share_weibo_icon,
						R.drawable.share_qq_icon,R.drawable.share_copy_icon};
			}
		}else { 
			// A panel may still be open from an earlier call; it is closed before being shown
			// again with the new data.
			hidePlatformPanel();
		}
		// Stored before showing, because the click path reads these fields when a platform is
		// picked.
		this.resfrag = resfrag;
		this.listener = listener;
		showPlatformPanel(popInView,visibleCancelBut);
		
	}

	public void showEventShare(EventInfo eventInfo, View popInView,ResultCallback listener,boolean visibleCancelBut,boolean isWechat){
		// Requires the event's own resource to be complete, because the share title, description
		// and cover come from it.
		if(eventInfo == null || eventInfo.resfrag == null || !eventInfo.resfrag.isDataOk() || popInView == null){
			return;
		}
		if(shareWidget == null){
			platforms = new HashMap<>();
			if(SdkConfig.isOverseas){
				shareWidget = new GridPopup();
				platforms.put(0,SharePlatform.Facebook);
				platforms.put(1,SharePlatform.Twitter);
				platforms.put(2,SharePlatform.WhatsApp);
				platforms.put(3,SharePlatform.WeChat_Friend);
				platforms.put(4,SharePlatform.WeChat);
				platforms.put(5,SharePlatform.OsCopy);
				textIds = new int[]{R.string.share_facebook,R.string.share_twitter,R.string.share_whatsapp,
						R.string.share_wechat_friend,R.string.share_wechat,R.string.share_copy_link};
				iconIds = new int[]{R.drawable.share_facebook_icon,R.drawable.share_twitter_icon,R.drawable.share_whatsapp_icon,
						R.drawable.share_wechat_friend_icon_overseas,R.drawable.share_wechat_icon_overseas,R.drawable.share_copy_icon};
			}else{
				shareWidget = new GridPopup();
				// isWechat limits the grid to the two WeChat targets, positions 0 and 1, but only
				// on the first build and only outside overseas mode.
				if(isWechat){
					platforms.put(0,SharePlatform.WeChat_Friend);
					platforms.put(1,SharePlatform.WeChat);
					textIds = new int[]{R.string.share_wechat_friend,R.string.share_wechat};
					iconIds = new int[]{R.drawable.share_wechat_friend_icon,R.drawable.share_wechat_icon};
				}else{
					platforms.put(0,SharePlatform.WeChat_Friend);
					platforms.put(1,SharePlatform.WeChat);
					platforms.put(2,SharePlatform.WeiBo);
					platforms.put(3,SharePlatform.QQ);
					platforms.put(4,SharePlatform.OsCopy);
					textIds = new int[]{R.string.share_wechat_friend,R.string.share_wechat,R.string.share_weibo,
							R.string.share_qq,R.string.share_copy_link};
					iconIds = new int[]{R.drawable.share_wechat_friend_icon,R.drawable.share_wechat_icon,R.drawable.share_weibo_icon,
							R.drawable.share_qq_icon,R.drawable.share_copy_icon};
				}
			}
		}else {
			hidePlatformPanel();
		}
		this.eventInfo = eventInfo;
		// Points the resource field at the event's resource, so the click path reads it the same
		// way for both kinds of share.
		this.resfrag = eventInfo.resfrag;
		this.listener = listener;
		showPlatformPanel(popInView,visibleCancelBut);
		
	}
	
	private void showPlatformPanel(View popInView,boolean visibleCancelBut) {
		if(shareWidget != null){
			// The GridPopup form gets the cancel-button flag; the IconMenu form instead gets a
			// fixed value of 2.
			if(shareWidget instanceof GridPopup){
				((GridPopup)shareWidget).show(context,popInView,textIds,iconIds,itemClickListener,visibleCancelBut);
			}
			if(shareWidget instanceof IconMenu){
				((IconMenu)shareWidget).showMenu(context,popInView,textIds,iconIds,itemClickListener,2);
			}
		}
		
	}
	
	final void hidePlatformPanel(){
		if(shareWidget != null){
			if(shareWidget instanceof GridPopup){
				((GridPopup)shareWidget).dismiss();
			}
			if(shareWidget instanceof IconMenu){
				((IconMenu)shareWidget).dismiss();
			}
		}
	}

	/**
	 * Static, and driven only by its arguments and the application context, so it can share
	 * without a panel instance.
	 */
	public static void shareToPlatform(SharePlatform platform, String wxTxt,
			String des, final String linkUrl, String url,TrafficEvent trafficEvt, String shareWeiboTxt) {
		Context context = VApplication.getAppContext();
		String txt = wxTxt;
		// Fallback text is used only when the title and the description are both empty. A traffic
		// event with a non-zero type gives its own description, or, if that is empty, a message
		// looked up from its area code and type key. Otherwise the default share string is used.
		if(StringUtils.isEmpty(txt) && StringUtils.isEmpty(des)){
			if(trafficEvt != null && trafficEvt.type != 0){
				txt = trafficEvt.wzdes;
				if(StringUtils.isEmpty(txt)){
					txt = ErrorCodes.getErrorMessage(ErrorCodes.mapErrorCode(trafficEvt.areaCode, true,
							ReportTypeCode.getKeyByTypeCode(trafficEvt.type)),ReportTypeCode.getKeyByTypeCode(trafficEvt.type));
				}
			}else{
				txt = context.getString(R.string.share_default_text);
			}
		}
		// One result handler per share, tied to this platform, so that a success can be reported
		// for it.
		ShareListener listener = new ShareThirdPlatformHandler(platform);
		
		switch (platform) {
		case WeChat:
			ShareUtils.getInstance().shareToWechatMoments(context,txt, des,
					url, linkUrl, listener);
			break;
		case WeChat_Friend:
			ShareUtils.getInstance().shareToWechat(context, txt, des, url, linkUrl,
					listener);
			break;
		case WeiBo:
			// Weibo is the only target that also takes the separate Weibo text.
			ShareUtils.getInstance().shareToWeibo(context, txt, des, null,
					url, linkUrl, shareWeiboTxt, listener);
			break;
		case Facebook:
			FacebookMgr.getInstance().shareLink(txt, des, linkUrl, url, listener);
			break;
		case Twitter:
			TwitterMgr.shareText(txt, des, linkUrl, url, listener);
			break;
		case WhatsApp:
			WhatsAppShare.shareText(txt, des, linkUrl, url, listener);
			break;
		// The clipboard copy passes no listener, so a copy never reaches the platform success
		// report.
		case OsCopy:
			ToastUtils.show(R.string.link_copied);
			ShareUtils.getInstance().copyToClipboard(context,linkUrl);
			break;
		case QQ:
			ShareUtils.getInstance().shareToQq(context,txt, des, url, linkUrl,listener);
			break;
		}

	}

	public void release() {
	}
}
