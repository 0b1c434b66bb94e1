/*
 * A bottom sheet dialog that shows a camera's share state and lets the user change it: share to
 * WeChat friends, WeChat moments or Weibo, make the camera public, or stop sharing. The
 * constructor builds the views, picks the share title and text, starts a background status check
 * and binds one click listener to all the buttons. Each action runs as an AsyncTask through
 * TaskExecutor. These tasks read and write the dialog's package-private fields and then refresh
 * the views by running CheckShareStatusTask again. A platform share that reports success comes
 * back through notifyShareSuccess and ShareHandler, which marks the camera as shared.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.bz.vod.service.VodService;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.WechatLoginManager;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.switcher.Switch;

public class CameraShareDialog extends BaseDialog {
    /**
     * Shared with every task; its shareStatus is passed to the service calls and updated by the
     * tasks and the handler.
     */
    DeviceInfo camera;
	private View contentView;
	private DeviceManager shareService;
    VodService vodService;
    private Bitmap previewBitmap;
    private WechatLoginManager loginManager;
    Context context;
    private ImageView shareFriendsIcon;
    private ImageView shareWeiboIcon;
    /**
     * The share fields are filled in initShareContent, except shareUrl, which each share task sets
     * in the background before its UI-thread share call reads it.
     */
    String shareImgPath;
    String shareUrl;
    String shareTitle;
    String shareContent;
    Switch publicSwitch;
    TextView unshareText;
    private RelativeLayout expandPanel;
    private RelativeLayout sharePanel;
    private LinearLayout wechatFriendsButton;
    private LinearLayout wechatCirclesButton;
    private LinearLayout weiboButton;
    ImageView publicIcon;
    private ImageView shareEnableIcon;
    ImageView sharedIcon;
    WcfShareListener wcfListener;
    WcfCircleShareListener wcfCircleListener;
    WeiboShareListener weiboListener;
    
    /**
     * Value handed to BaseDialog.setDuration each time show is called.
     */
    private int showDuration = 90;
    /**
     * Handles message 1 from notifyShareSuccess.
     */
    public WeakHandler<CameraShareDialog> handler = new ShareHandler(CameraShareDialog.this, CameraShareDialog.this);

    public CameraShareDialog(Context context, DeviceInfo camera) {
        super(context, "share_camera_to_friend");
        this.context = context;
        this.isBottomStyle = true;
        this.camera = camera;
        this.shareService = SdkManager.getInstance().settingsManager;
        this.vodService = SdkManager.getInstance().vodManager;
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_bottom_animstyle);
        // initViews must run before refreshShareState, since the status task's onPostExecute
        // writes to these views.
        initViews();
        initShareContent();
        refreshShareState();
        
        loginManager = new WechatLoginManager(); 
        
        // Attaches the inflated view to the dialog; until this call the dialog has no content.
        setDialogSize(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bindListeners();
    }

    private void initViews() {
        contentView = getLayoutInflater().inflate(R.layout.share_device_set, null);
        unshareText = (TextView) contentView.findViewById(R.id.unshare);
        publicSwitch = (Switch) contentView.findViewById(R.id.share_switch);
        wechatFriendsButton = (LinearLayout)contentView.findViewById(R.id.we_chat_friends);
        wechatCirclesButton = (LinearLayout)contentView.findViewById(R.id.we_chat_friends_circle);
        weiboButton = (LinearLayout)contentView.findViewById(R.id.weibo);
        expandPanel = (RelativeLayout) contentView.findViewById(R.id.bottom_expand_item);
        sharePanel = (RelativeLayout) contentView.findViewById(R.id.share_bottom_panel);
        sharedIcon = (ImageView) contentView.findViewById(R.id.backgroud_icon);
        publicIcon = (ImageView) contentView.findViewById(R.id.share_switch_icon);
        shareEnableIcon = (ImageView) contentView.findViewById(R.id.share_enable_icon);
        shareFriendsIcon = (ImageView) contentView.findViewById(R.id.share_friends_icon);
        shareWeiboIcon = (ImageView) contentView.findViewById(R.id.share_weibo_icon);
        // Remote cameras hide the share panel; initShareContent picks its title and text on the
        // same flag.
        if(camera.remote){
            sharePanel.setVisibility(View.GONE);
        }else{
            sharePanel.setVisibility(View.VISIBLE);
        }
    }

    private void initShareContent() {
        // The cover path is the image used for all three share targets.
        shareImgPath = camera.coverPath;
        Logger.info("VDialog", "shareImgPath:" + shareImgPath);
        Resources rs = context.getResources();
		if (camera.remote) {
			shareTitle = rs.getString(R.string.share_title);
			shareContent = rs.getString(R.string.share_content);
		} else {
			shareTitle = rs.getString(R.string.share_camera_title);
			shareContent = rs.getString(R.string.share_camera_content);
		}
    }

	/**
	 * Each call starts a fresh CheckShareStatusTask; the views change when that task finishes, not
	 * when this method returns.
	 */
	final void refreshShareState() {
        TaskExecutor.execute(new CheckShareStatusTask(this));
	}

    /**
     * Only the camera's owner may stop sharing or change whether it is public.
     */
    public void setOwner(boolean owner) {
        // A later status refresh sets the link's visibility from isShared alone.
        unshareText.setVisibility(owner ? View.VISIBLE : View.GONE);
        publicSwitch.setEnabled(owner);
    }

    /**
     * Expanded shows the extra panel with the enable icon and blue share icons; collapsed hides it
     * and shows the cancel icon and white share icons.
     */
    public void setPanelExpanded(boolean expand) {
        if(expand) {
            expandPanel.setVisibility(View.VISIBLE);
            shareEnableIcon.setImageResource(R.drawable.share_enable_icon);
            shareFriendsIcon.setImageResource(R.drawable.share_friends_icon_blue);
            shareWeiboIcon.setImageResource(R.drawable.share_weibo_icon_blue);
        }else {
            expandPanel.setVisibility(View.GONE);
            shareEnableIcon.setImageResource(R.drawable.share_cancel_icon);
            shareFriendsIcon.setImageResource(R.drawable.share_friends_icon_white);
            shareWeiboIcon.setImageResource(R.drawable.share_weibo_icon_white);
        }
    }
    
	private void bindListeners() {
	    // One listener serves all five controls and dispatches on the view id.
	    ShareClickListener listener = new ShareClickListener(this);
	    unshareText.setOnClickListener(listener);
	    wechatFriendsButton.setOnClickListener(listener);
	    wechatCirclesButton.setOnClickListener(listener);
	    weiboButton.setOnClickListener(listener);
	    publicSwitch.setOnClickListener(listener);

        // Each platform callback sends a success back into notifyShareSuccess.
        wcfListener = new WcfShareListener(this);
        wcfCircleListener = new WcfCircleShareListener(this);
        weiboListener = new WeiboShareListener(this);
	}

    final void togglePublic() {
        // The current value, not the wanted one, is passed; SetPublicTask sends 0 when it is true
        // and 1 when it is false.
        boolean isPublic = camera.shareStatus.isPublic;
        TaskExecutor.execute(new SetPublicTask(this, isPublic));
	}

    final void unshare() {
        TaskExecutor.execute(new UnshareTask(this));
    }
	
	public void setDialogSize(int width, int height) {
		setContentView(contentView, new ViewGroup.LayoutParams(width,
				height));
	}
	
	@Override
	public void dismiss() {
        // Drops the preview bitmap reference on every dismissal.
        previewBitmap =  null;
        super.dismiss();
	}

	@Override
	public void show() {
        // The dialog can be cancelled by the back key or by a touch outside it.
        super.setDuration(showDuration);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

    final void shareToWechatFriends() {
        Logger.info("VDialog", "shareToWeixinFrds():");
        // When loginManager reports WeChat as unavailable, only a toast is shown and no share URL
        // is requested.
        if (!loginManager.isAvailable()) {
            ToastUtils.show(R.string.wechat_send_failed_prompt);
            return;
        }
        TaskExecutor.execute(new ShareToWechatFriendsTask(this));
    }

    final void shareToWechatCircles() {
        Logger.info("VDialog", "shareToWeixinFrdCircles():");
        if (!loginManager.isAvailable()) {
            ToastUtils.show(R.string.wechat_send_failed_prompt);
            return;
        }
        TaskExecutor.execute(new ShareToWechatCirclesTask(this));
    }

    /**
     * Unlike the two WeChat paths, there is no availability check before the task starts.
     */
    final void shareToWeibo2() {
        Logger.info("VDialog", "shareToWeibo():");
        TaskExecutor.execute(new ShareToWeiboTask(this));
    }

    final void notifyShareSuccess() {
        Logger.info("VDialog", "sendShareSucessMsg()");
        // Message.obtain takes a message from the pool; what 1 is the only case ShareHandler acts
        // on.
        Message msg = Message.obtain();
        msg.what = 1;
        handler.sendMessage(msg);
    }
}
