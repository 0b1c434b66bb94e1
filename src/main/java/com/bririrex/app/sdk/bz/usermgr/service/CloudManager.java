/*
 * init creates the grade and task API clients and must run before onStart, which uses them to load
 * the level table, the merged experience and task rules, and the privileges. Each list keeps its
 * previous value when its request fails. The refresh methods hand points, device uploads, and gold
 * and coupons to the account service. levelUpPending is a plain flag set through onGradeUp or
 * setLevelUpPending.
 */
package com.bririrex.app.sdk.bz.usermgr.service;

import android.content.Context;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.model.db.GradeNao;
import com.bririrex.app.sdk.bz.usermgr.model.db.TaskNao;
import com.bririrex.app.sdk.bz.usermgr.model.grade.AddRule;
import com.bririrex.app.sdk.bz.usermgr.model.grade.ExpLevel;
import com.bririrex.app.sdk.bz.usermgr.model.grade.PrivilegeInfo;
import com.bririrex.app.sdk.manager.BaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 等级、经验规则、任务与特权，以及登录后从云端刷新的用户、设备与订单信息
 */
public class CloudManager extends BaseManager {
    final AccountService accounts;
    public GradeNao gradeApi;
    public TaskNao taskApi;
    private List<ExpLevel> levels = new ArrayList<>();
    /** 经验规则与任务规则 */
    private List<AddRule> addRules = new ArrayList<>();
    private List<PrivilegeInfo> privileges = new ArrayList<>();
    private boolean levelUpPending;

    public CloudManager(Context context, AccountService accounts) {
        super(context);
        this.accounts = accounts;
    }

    @Override
    public void init() {
        gradeApi = new GradeNao();
        taskApi = new TaskNao();
    }

    /**
     * 加载等级表、经验与任务规则、特权；请求失败的表保留原值
     */
    @Override
    public void onStart() {
        ValueHolder<List<ExpLevel>> levelRst = gradeApi.queryAllLevel();
        if (levelRst.code == 0) {
            levels = levelRst.value;
        }
        ValueHolder<List<AddRule>> expRules = gradeApi.queryAllExpRule();
        ValueHolder<List<AddRule>> taskRules = taskApi.queryAllTaskRule();
        // Rules are replaced only when both requests succeed, so experience rules never appear
        // without task rules. Experience rules come first: 3 experience and 2 task rules give 5,
        // with the task rules at indexes 3 and 4.
        if (expRules.code == 0 && taskRules.code == 0) {
            List<AddRule> rules = new ArrayList<>(expRules.value);
            rules.addAll(taskRules.value);
            addRules = rules;
        }
        ValueHolder<List<PrivilegeInfo>> privilegeRst = gradeApi.queryAllPrivilege();
        if (privilegeRst.code == 0) {
            privileges = privilegeRst.value;
        }
    }

    /**
     * 等级提升，等级页面显示升级提示
     */
    public void onGradeUp(boolean pending) {
        // Same effect as setLevelUpPending; both only overwrite the flag.
        levelUpPending = pending;
    }

    public boolean isLevelUpPending() {
        return levelUpPending;
    }

    public void setLevelUpPending(boolean pending) {
        levelUpPending = pending;
    }

    /**
     * Returns the held list itself; a later successful onStart swaps in a new list instead of
     * changing this one.
     */
    public List<ExpLevel> getLevels() {
        return levels;
    }

    public List<AddRule> getAddRules() {
        return addRules;
    }

    public List<PrivilegeInfo> getPrivileges() {
        return privileges;
    }

    /**
     * 同步当前用户的积分
     */
    public void refreshUserInfo() {
        // The user is read before the logon check, but points sync only while logged on.
        User user = accounts.getCurrentUser();
        if (accounts.isLogon()) {
            accounts.syncPoints(user);
        }
    }

    /**
     * 上报本机的有效或已连接设备
     */
    public void refreshDeviceInfo() {
        for (DeviceInfo device : SdkManager.getInstance().settingsManager.getDevices()) {
            // A device is uploaded when it is marked valid or is connected right now; the others
            // are skipped.
            if (device.isValid || device.isConnected()) {
                accounts.uploadDevice(device);
            }
        }
    }

    /**
     * 刷新金币与赠券数
     */
    public void refreshOrderInfo() {
        accounts.fetchGoldAndCoupon();
    }
}
