/*
 * Base for player control panels that keeps a shown flag and mirrors it on rootView. Message 1 on
 * the handler means hide: showFor can post it with a timeout, delayHide re-posts it, and
 * PanelHandler turns it into hide(false). Subclasses supply bindViews, which initialize calls
 * before hiding the view, and dismissPopups, which every hide calls first. release drops pending
 * messages and listeners before any final hide.
 */
package com.bririrex.app.ui.player;

import android.view.View;

import com.bririrex.app.sdk.callback.ResultCallback;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.player.AbsMediaPlayer;
import com.bririrex.app.ui.activity.AbsActionbarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器相关控制面板基类
 */
public abstract class BasePlayerPanel {

	public AbsActionbarActivity activity;
	public View rootView;
	public AbsMediaPlayer player;
	private boolean visible = false;
	private List<VisibilityListener> listeners = new ArrayList<VisibilityListener>();
	/**
	 * The panel is passed twice because PanelHandler keeps it in its own field and also hands it
	 * to WeakHandler.
	 */
	protected WeakHandler<BasePlayerPanel> handler = new PanelHandler(this, this);
	
	public BasePlayerPanel(AbsActionbarActivity activity, AbsMediaPlayer player, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
		this.player = player;
	}
	
	public void initialize() {
		bindViews(rootView);
		// Only the view is hidden here; the visible flag already starts false, so the two agree.
		setVisible(false);
	}
	
	public void setPlayer(AbsMediaPlayer player) {
		this.player = player;
	}
	
	public void show(){
	    // A timeout of 0 posts no hide message, so the panel stays up until hidden explicitly.
	    showFor(0);
	}
	
	public void onBeforeShow() {
		
	}
	
	public void onAfterShow() {
		
	}
	
	/**
	 * Any pending hide is dropped. A timeout of 0 keeps the panel shown. Otherwise it hides after
	 * timeout ms, e.g. 3000 hides it 3 s later. onBeforeShow runs before visible is set.
	 */
	public void showFor(int timeout){
		onBeforeShow();
		visible = true;
		setVisible(true);
		handler.removeMessages(1);
		if(timeout != 0) {
			handler.sendMessageDelayed(handler.obtainMessage(1), timeout);
		}
		onAfterShow();
		for(VisibilityListener l : listeners){
		    l.onVisibilityChanged(true);
		}
		
	}
	
	/**
	 * Hides the panel delay ms from now, replacing any pending hide.
	 */
	public void delayHide(long delay) {
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, delay);
	}

	/**
	 * 控件面板是否可见
	 */
	public boolean isShowing(){
		return visible;
	}
	
	/**
	 * 是否允许自动隐藏
	 */
	public boolean isAutoHideEnabled(){
		return true;
	}
	
	public void hide(boolean pop){
		dismissPopups(pop);
		setVisible(false);
		for(VisibilityListener l : listeners){
		    l.onVisibilityChanged(false);
		}
		// The flag is cleared after listeners run, so a listener calling isShowing still sees
		// true.
		visible = false;
	}
	
	/**
	 * 隐藏控件面板
	 */
	public boolean hideWithCallback(boolean pop, ResultCallback callback){
		hide(pop);
		if(null != callback){
			// The callback always receives false; FinishCallback therefore does nothing on this
			// path.
			callback.onResult(false);
		}
		// Always true, which LocalMediaController.goBack relies on to finish the activity itself.
		return true;
	}
	
	protected abstract void bindViews(View rootView);

	public abstract void dismissPopups(boolean pop);
	
	protected void setVisible(boolean visible){
		if (visible) {
			rootView.setVisibility(View.VISIBLE);
		} else {
			// GONE also releases the panel's layout space, unlike INVISIBLE.
			rootView.setVisibility(View.GONE);
		}
	}
	
	public void addListener(VisibilityListener l){
	    listeners.add(l);
	}

	public void release() {
		// 清除handler消息，解除引用关系
		handler.removeMessages(1);
		handler.removeAllMessages();
		listeners.clear();
		// Listeners were cleared above, so this final hide notifies none of them.
		if(isShowing()){
			hide(false);
		}
	}
}
