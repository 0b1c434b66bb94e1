/*
 * Keeps an in-memory message list backed by PushMsgDao, routes each arriving message by its type,
 * and manages alias binding and country tags with the push SDK. Messages saved before start wait
 * in the static offlineMsgs; start first copies type-4 ones into camAlarmMsgs, then dispatches the
 * queue without alerts and empties it. init must run before start or any message call, since it
 * creates the list, store and notifier and reloads bind state from Prefs.
 */
package com.bririrex.app.sdk.bz.push.service;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.bz.push.dao.PushMsgDao;
import com.bririrex.app.sdk.bz.push.data.PushNotifier;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PushService extends BaseManager {
	public PushMsgDao msgStore;
	private PushNotifier notifier;
	private AccountService accountManager;
	private List<VPushMsg> msgs;
	private static PushService instance = null;
	private List<VPushMsg> camAlarmMsgs; 
	/**
	 * Static, so saveOfflineMsg can queue messages before any instance exists; the newest goes in
	 * front.
	 */
	private static List<VPushMsg> offlineMsgs = new ArrayList<>();  //需要保存到内存的消息
	private User user;
	private String pushId = "";
	private boolean isBind = false;
	private boolean isBindVy = false;
	private String bindAlias = "";

	public PushService(Context context) {
		super(context);
		// Each construction replaces the instance that getInstance returns.
		instance = this;
	}

	@Override
	public void init() {
		msgs = new ArrayList<VPushMsg>();
		isBind = (Boolean) Prefs.get("app_push_is_bind_tagboolean", false);
		isBindVy = (Boolean) Prefs.get("app_push_is_bind_vy_tagboolean", false);
		bindAlias = (String) Prefs.get("app_push_bind_alias_tagstring", "defualt");
		pushId = (String) Prefs.get("app_push_id_tagstring", "");
		accountManager = SdkManager.getInstance().userManager;
		msgStore = new PushMsgDao(context);
		notifier = new PushNotifier(context);
	}

	@Override
	public void start() {
		// Must run before dispatchOfflineMsgs, which clears the queue this scans.
		handleOfflineCamAlarm();
		dispatchOfflineMsgs();
	}

	@Override
	public void stop() {
	}

	private void handleOfflineCamAlarm() {
		Logger.debug("VPushService", "handOfflineCamAlarmMsg():offlineMsgList:" + offlineMsgs.toString());
		for (VPushMsg m : offlineMsgs) {
			if (m.msgType == 4) {
				// The list stays null until a type-4 message is seen, so getCamAlarmMsgs can
				// return null.
				if (camAlarmMsgs == null) {
					camAlarmMsgs = new ArrayList<VPushMsg>();
				}
				camAlarmMsgs.add(m);
			}
		}
	}

	public List<VPushMsg> getCamAlarmMsgs() {
		return camAlarmMsgs;
	}

	public static PushService getInstance() {
		return instance;
	}
	
	//所有推送消息
	public List<VPushMsg> getAllMsgs() {
		// Reloads on every call: all rows from queryAll plus the current user's rows unless they
		// logged out manually, sorted newest first by compareTo; the same list object is returned
		// each time.
		synchronized (msgs) {
			msgs.clear();
			msgs.addAll(msgStore.queryAll());
			user = accountManager.getCurrentUser();
			if (null != user && !user.isManualLogout) {
				msgs.addAll(msgStore.queryByUser(user.loginName));
			}

			Collections.sort(msgs);
		}
		return msgs;
	}

	public int getMsgCount() {
		return getAllMsgs().size();
	}

	/**
	 * Counts the list as last filled by getAllMsgs or onPushMsgArrive, without reloading from the
	 * store.
	 */
	public int getNewMsgCount() {
		int count = 0;
		for (VPushMsg m : msgs) {
			if (null != m && m.msgIsNew)
				count++;
		}
		return count;
	}
	
	public void onPushMsgArrive(VPushMsg msg, boolean doAlert) {
		if(null == msg) return;
		Logger.verbose("VPushService", "onPushMsgArrive");
		user = accountManager.getCurrentUser();
		if(null != user && !user.isManualLogout) {
			msg.targetUser = accountManager.getCurrentUser();
		}
		// Types 5, 15 and 14 are handed on without being stored or added to msgs; every other type
		// is stored, put at the front of msgs and notified, with a second notification for types 4
		// and 6 only when doAlert is true.
		if(msg.msgType == 5) {
			SdkManager.getInstance().settingsManager.applySyncMsg(msg);
			notifyMessage(917508, msg);
		}else if(msg.msgType == 15){
			SdkManager.getInstance().vodManager.onPushMessage(msg);
		}else if(msg.msgType == 14) {
			notifyMessage(917509, msg);
		}else {
			msgStore.insert(msg);
			msgs.add(0, msg);
			notifyMessage(917505, msg);
			if((msg.msgType == 4
					|| msg.msgType == 6) && doAlert){
				notifyMessage(917507, msg);
			}			
		}
	}
	

	public static void saveOfflineMsg(VPushMsg newPushMsg) {
		if(newPushMsg != null) {
			Logger.verbose("VPushService", "saveOfflineMsg");
			offlineMsgs.add(0, newPushMsg);
		}
	}
	
	/**
	 * Returns 0 when the store deleted at least one row, otherwise -1; msgs is left as is until
	 * getAllMsgs reloads.
	 */
	public int removeMsg(VPushMsg msg) {
		int ret = -1;
		if(null != msg) {
			if(msgStore.delete(msg) > 0) {
				ret = 0;
			}
		}
		return ret;
	}

	/**
	 * Stores the message's changed flags. Returns 0 when a stored row was changed, else -1.
	 */
	public int updateMsg(VPushMsg msg) {
		int ret = -1;
		if(null != msg) {
			if(msgStore.update(msg) > 0) {
				ret = 0;
			}
		}
		return ret;
	}

	/**
	 * Same 0 or -1 result as removeMsg, using the store's hide call.
	 */
	public int hideMsg(VPushMsg msg) {
		int ret = -1;
		if(null != msg) {
			if(msgStore.hide(msg) > 0) {
				ret = 0;
			}
		}
		return ret;
	}
	
	private void dispatchOfflineMsgs() {
		for (VPushMsg vpm : offlineMsgs) {
			// doAlert is false, so queued type-4 and type-6 messages get no second notification.
			onPushMsgArrive(vpm, false);
		}
		offlineMsgs.clear();
	}
	

	public String getPushId() {
		// Falls back first to the stored id, then to the SDK client id, or the text "null" when
		// the push SDK is disabled; the result is not saved to Prefs here.
		if(StringUtils.isEmpty(pushId)){
			pushId = (String)Prefs.get("app_push_id_tagstring", "");
		}
		if(StringUtils.isEmpty(pushId)){
			pushId = SdkConfig.isPushSdkEnabled()?PushManager.getInstance().getClientid(context):"null";
		}
		Logger.verbose("VPushService", "cPushId="+pushId);
		return pushId;
	}

	public void setPushId(String pushId) {
		Logger.info("VPushService", "setPushId="+pushId);
		this.pushId = pushId;
		Prefs.put("app_push_id_tagstring", this.pushId);
	}

	/**
	 * Without a signed-in user it binds a random numeric alias once; for a signed-in user it skips
	 * the SDK if that user alias is already bound, else binds the login name with '-' turned to
	 * '_' and '+' dropped, so "a-b+1" becomes "a_b1". Bind state and alias are saved only when the
	 * result is bound.
	 */
	public boolean bindAlias2(Context context) {
		String bindName = "defualt";
		if(null != accountManager){
			user = accountManager.getCurrentUser();
		}
		if(null == user || null == user.loginName){
			if(!isBind){
				Random rand = new Random();
				bindName = String.valueOf(rand.nextInt(Integer.MAX_VALUE));
				isBind = SdkConfig.isPushSdkEnabled()? PushManager.getInstance().bindAlias(context, bindName):false;
				isBindVy = false;
				Logger.info("VPushService", "bindName="+bindName+",isBind="+isBind);
			}
		} else {
			if(!user.isManualLogout){
				bindName = user.loginName.replace("-", "_").replace("+", "");
				if(isBind && isBindVy && bindName.equals(bindAlias)) {
					return isBind;
				}
				isBind = SdkConfig.isPushSdkEnabled()? PushManager.getInstance().bindAlias(context, bindName):false;
				isBindVy = true;
				Logger.info("VPushService", "bindName="+bindName+",isBind="+isBind);
			}else {
				if(isBind && isBindVy)
					return !unbindAlias(context);
			}
		}
		if (isBind) {
			Prefs.put("app_push_is_bind_tagboolean", isBind);
			Prefs.put("app_push_is_bind_vy_tagboolean", isBindVy);
			Prefs.put("app_push_bind_alias_tagstring", bindName);
			bindAlias = bindName;
		}
		return isBind;
	}
	
	public boolean unbindAlias(Context context) {
		user = accountManager.getCurrentUser();
		if(null != user && user.isManualLogout) {
			// With the SDK disabled isBind is set to true, so the method then returns false.
			if(isBind){
				String unbindName = user.loginName.replace("-", "_").replace("+", "");
				isBind = SdkConfig.isPushSdkEnabled()? !PushManager.getInstance().unBindAlias(context, unbindName):true;
				Logger.info("VPushService", "unbindName="+unbindName+",isBind="+isBind);
				if(!isBind){
					isBindVy = false;
					bindAlias = "defualt";
					Prefs.put("app_push_is_bind_tagboolean", isBind);
					Prefs.put("app_push_is_bind_vy_tagboolean", isBindVy);
					Prefs.put("app_push_bind_alias_tagstring", bindAlias);
				}
			}
		}
		return !isBind;
	}

	public void initSdk(Context context) {
		Logger.verbose("VPushService", "GetuiSdkDemo initializing sdk...");
		if(SdkConfig.isPushSdkEnabled())
			PushManager.getInstance().initialize(context);
	}
	
	public void turnOnPush2(Context context) {
		Logger.verbose("VPushService", "GetuiSdkDemo turnOnPush sdk...");
		//开启推送服务
		if(SdkConfig.isPushSdkEnabled())
			PushManager.getInstance().turnOnPush(context);
	}
	
	public void turnOffPush2(Context context) {
		Logger.verbose("VPushService", "GetuiSdkDemo turnOffPush sdk...");
		//关闭推送服务
		if(SdkConfig.isPushSdkEnabled()) {
			PushManager.getInstance().turnOffPush(context);
			//停止推送服务
			PushManager.getInstance().stopService(context);
		}
	}
	
	public void setCountryTag(Context context, int ctryCode) {
		Tag tag = new Tag();
		// The calling code goes into the tag name, so 86 gives "countrycode_86"; the SDK result is
		// only logged.
		tag.setName("countrycode_"+ctryCode);
		
		Tag[] tags = new Tag[1];
		tags[0] = tag;
		if(SdkConfig.isPushSdkEnabled()) {
			int rst = PushManager.getInstance().setTag(context,tags);
			Logger.info("VPushService", "setCountryTag ="+tag.getName()+",rst="+rst);
		}
	}
	
	public void updateCountryTag(Context context) {
		String ctyIso = "CN";
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Map<Integer, String> ctryTel = new HashMap<Integer, String>();
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //SIM卡运营商所在国家的ISO
        ctyIso = tm.getSimCountryIso();
        //当前网络所在国家的ISO
		if(StringUtils.isEmpty(ctyIso)) {
			ctyIso = tm.getNetworkCountryIso();
		}
		if(StringUtils.isEmpty(ctyIso)) {
			ctyIso = "CN";
		}
		// Region codes from PhoneNumberUtil are upper case, so the SIM or network value is
		// upper-cased before matching.
		ctyIso = ctyIso.toUpperCase();
		int ctryCode = 86; //默认中国手机号
		
        // Stops at the first region equal to the ISO code, so "US" gives 1; if none matches,
        // ctryCode stays 86.
        for (String regionCode: phoneUtil.getSupportedRegions()) {
        	Integer cCode = phoneUtil.getCountryCodeForRegion(regionCode);
			if(!ctryTel.containsKey(cCode)) {
				ctryTel.put(cCode, regionCode);
			}
			if(regionCode.equals(ctyIso)) {
				ctryCode = cCode;
				break;
			}
        }
        //仅国家码86开启推送
        setCountryTag(context, ctryCode);
        if(ctryCode == 86) {
        	turnOnPush2(context);
        } else {
        	turnOffPush2(context);
        }
         
	}
	
}
