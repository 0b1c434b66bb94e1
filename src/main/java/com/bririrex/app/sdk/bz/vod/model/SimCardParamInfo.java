/*
 * Holds the state of a device's SIM card: the support flag, a lifecycle state string, a
 * stop-reason code in assistantflag, traffic figures, alarm thresholds, and bought plans split
 * into a current list and an other list. queryRatePlanFromDatabase loads the plans for simCcid
 * through the SDK's rate plan DAO and splits them with BoughtRatePlan.isCurMonthPlan. The plan
 * queries read those two lists. The state predicates combine lifeState with assistantflag to
 * decide which SIM view or tip applies.
 */
package com.bririrex.app.sdk.bz.vod.model;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class SimCardParamInfo {
	private static final String TAG = "SimCardParamInfo";
	public static final int NOT_SUPPORT_SIMCARD = 0;
    public static final int SUPPORT_SIMCARD = 1;
	
	/**
	 * These values are compared against assistantflag to tell why a deactivated SIM stopped.
	 */
	public static final int SIM_STOP_REASON_NA = 0;
	public static final int SIM_STOP_REASON_TRAFFIC_USEUP = 1;
	public static final int SIM_STOP_REASON_AFTER_REPAIR = 2;
	public static final int SIM_STOP_REASON_USER = 3;
	public static final int SIM_TEMP_STOP_STATE = 4;
	public static final int SIM_NO_FLOW_STOP = 5;
	
	/**
	 * These values are compared against lifeState. equals is called on the constant, so a null
	 * lifeState simply yields false.
	 */
	public static final String SIM_LIFE_STORAGE_STATE = "INVENTORY_NAME";//库存
	public static final String SIM_LIFE_TEST_STATE = "TEST_READY_NAME";//测试
	public static final String SIM_LIFE_ENABLE_STATE = "ACTIVATED_NAME";//激活
	public static final String SIM_LIFE_STOP_STATE = "DEACTIVATED_NAME";//停用
	public static final String SIM_LIFE_HALF_STOP_NAME = "HALF_DEACTIVATED_NAME"; //半停用
	
    /**
     * 是否支持Sim卡。1：支持，0：不支持
     */
    public int simSupport;
    public String simCcid;
    public String lifeState;
    public long lastModifyDate;
    public long tempModifyDate;
    //临时提醒标识开启
    public boolean isUserClickSimEnableTip = false;
    public int assistantflag;
    public int simNetworkState;//手机4G的网络状态
    public double dataTotalTraffic;
    public double dataUsedTraffic;
    public double dataRemainTraffic;
    /**
     * With the default of -1, isFlowAlarm fires only once the remaining traffic is -1 or below.
     */
    public double dateAlarmThreashold = -1;
    public double flowAlarmThreshold = 0.1;
    public double LimitBuyMaxFlow;
    public List<BoughtRatePlan> boughtRatePlans = new ArrayList<>();
    public List<BoughtRatePlan> curMonthPlans = new ArrayList<>();
    //免费套餐
    public double freeRatePlan = 300;
    //赠送套餐时长 单位/月
    public int freeMonths = 0;
    
    public SimCardParamInfo(){
    	// simCcid is still null when this runs, so at construction it only empties both lists;
    	// call it again after setting simCcid to load plans.
    	queryRatePlanFromDatabase();
    }

    @Override
    public String toString() {
        return "SimCardParamInfo{" +
                "simSupport=" + simSupport +
                ", simCcid='" + simCcid + '\'' +
                ", lifeState='" + lifeState + '\'' +
                ", lastModifyDate=" + lastModifyDate +
                ", tempModifyDate=" + tempModifyDate +
                ", isUserClickSimEnableTip=" + isUserClickSimEnableTip +
                ", assistantflag=" + assistantflag +
                ", simNetworkState=" + simNetworkState +
                ", dataTotalTraffic=" + dataTotalTraffic +
                ", dataUsedTraffic=" + dataUsedTraffic +
                ", dataRemainTraffic=" + dataRemainTraffic +
                ", dateAlarmThreashold=" + dateAlarmThreashold +
                ", flowAlarmThreshold=" + flowAlarmThreshold +
                freeRatePlan +
                ", freeMonths=" + freeMonths +
                '}';
    }

    public Calendar getLastBoughtRatePlanCal() {
		// Collects the monthly plans from both lists and returns a Calendar set to the latest
		// expiry among them, or null when there are none. Every plan needs a non-null SimRatePlan.
		List<BoughtRatePlan> mainRatePlans = new ArrayList<BoughtRatePlan>();
		for (BoughtRatePlan ratePlan: curMonthPlans) {
			int type = ratePlan.getSimRatePlan().getRatePlanType();
			if (type == SimRatePlan.MONTHLY_RATE)
				mainRatePlans.add(ratePlan);
		}
		for (BoughtRatePlan ratePlan: boughtRatePlans) {
			int type = ratePlan.getSimRatePlan().getRatePlanType();
			if (type == SimRatePlan.MONTHLY_RATE)
				mainRatePlans.add(ratePlan);
		}
		if (mainRatePlans.size() == 0)
			return null;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mainRatePlans.get(0).getExpiryDate());
		for (BoughtRatePlan ratePlan: mainRatePlans) {
		    long date = ratePlan.getExpiryDate();
		    if (cal.getTimeInMillis() < date)
		        cal.setTimeInMillis(date);
		}
		return cal;
	}
	
	public boolean isMainPalnInCurMonth() {
		for (BoughtRatePlan ratePlan: curMonthPlans) {
			int type = ratePlan.getSimRatePlan().getRatePlanType();
			if (type == SimRatePlan.MONTHLY_RATE)
				return true;
		}
		return false;
	}
	
	//查询本地数据库的套餐
	public void queryRatePlanFromDatabase() {
		// Clearing first keeps a repeated load from duplicating plans, and a null simCcid leaves
		// both lists empty.
		boughtRatePlans.clear();
		curMonthPlans.clear();
		if (simCcid == null)
		    return;
		List<BoughtRatePlan> ratePlans = SdkManager.getInstance().settingsManager.ratePlanDao.queryRatePlans(simCcid);
		for (BoughtRatePlan ratePlan: ratePlans) {
			// Plans are split by the clock at query time, so the lists keep that split until this
			// is called again.
			if (ratePlan.isCurMonthPlan())
				curMonthPlans.add(ratePlan);
			else
				boughtRatePlans.add(ratePlan);
		}
		// Sorts by BoughtRatePlan.compareTo: earlier expiry first, and on ties the monthly plan
		// last.
		Collections.sort(boughtRatePlans);
		Collections.sort(curMonthPlans);
		Logger.info(TAG, "queryRatePlanFromDatabase():boughtRatePlans:" + boughtRatePlans.toString() + " curMonthPlans:" + curMonthPlans.toString());
	}
    
    /**
     * 是否是SIM卡初次激活的停用状态
     */
    public boolean isSimFirstActStopState() {
        // True only for a deactivated SIM whose stop reason is no flow or traffic used up.
        return SIM_LIFE_STOP_STATE.equals(lifeState)&&
                (assistantflag == SIM_NO_FLOW_STOP || assistantflag == SIM_STOP_REASON_TRAFFIC_USEUP);
    }
    
    /**
     * 是否是用户自行停用的SIM卡
     */
    public boolean isUserSelfStopSim() {
    	return SIM_LIFE_STOP_STATE.equals(lifeState)&&
                (assistantflag == SIM_STOP_REASON_USER);   	
    }
    
    /**
     * 是否需要SIM卡激活提醒
     */
    public boolean isNeedSimEnableTip() {
    	Logger.info(TAG,"lifeState:"+lifeState);
    	// A tip is wanted for inventory or test SIMs, and for a deactivated SIM stopped after
    	// repair.
    	return SIM_LIFE_STORAGE_STATE.equals(lifeState)||
    			SIM_LIFE_TEST_STATE.equals(lifeState)||
    			(SIM_LIFE_STOP_STATE.equals(lifeState)&&
    	                (assistantflag == SIM_STOP_REASON_AFTER_REPAIR));
    }
    
    //是否为半停用状态
    public boolean isHalfDeactivatedState() {
    	return SIM_LIFE_HALF_STOP_NAME.equals(lifeState);
    }
    
    /**
     * sim流量界面在正常模式的状态是什么状态
     */
    public boolean isSimFLowShowNormalState() {
        // The normal view covers activated and half-deactivated SIMs, plus deactivated ones
        // stopped for no flow, used-up traffic or by the user. Repair stops and not-yet-activated
        // cards fall outside it.
        return SIM_LIFE_ENABLE_STATE.equals(lifeState) || isSimFirstActStopState() || isUserSelfStopSim() || isHalfDeactivatedState();
    }
    
    /**
     * 是否未激活状态
     */
    public boolean isNotActivate() {
    	return SIM_LIFE_STORAGE_STATE.equals(lifeState) || SIM_LIFE_TEST_STATE.equals(lifeState);
    }
    
    /**
     * 流量是否告警
     */
    public boolean isFlowAlarm() {
        // Never alarms for inventory or test SIMs. Otherwise it compares the remaining traffic
        // against dateAlarmThreashold, not flowAlarmThreshold.
        return !isNotActivate() && dataRemainTraffic <= dateAlarmThreashold;
    }
    
    public boolean isDayFlowAlarm() {
    	return false;
    }
    
    public static String getFlowShowStr(double flow) {
    	// Zero and negative flows read as "0.00M". Below 1, the "#0.00" pattern keeps the leading
    	// zero, so 0.5 shows "0.50M". Above that, "#.00" shows 12.3 as "12.30M".
    	if (flow <= 0)
    		return "0.00M";
    	else if (flow < 1.0) {
    		return new DecimalFormat("#0.00").format(flow) + "M";
    	}
    	return new DecimalFormat("#.00").format(flow) + "M";
    }
}
