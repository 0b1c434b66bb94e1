/*
 * Shows the current user's level, experience and progress to the next level. It also shows two
 * circles with the time left and the percent reached under a weekly and a daily rate, and a grid
 * of privileges. onCreate runs in a fixed order: it finds the views, loads levels, privileges and
 * gain rules from cloudManager and the last running time from Prefs, derives the rates, reads the
 * user's grade, and only then draws. The displayed experience adds an amount earned from app
 * runtime, capped per day by the runtime rule. Gaining window focus shows a level-up dialog once
 * when cloudManager has one pending.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.model.grade.AddRule;
import com.bririrex.app.sdk.bz.usermgr.model.grade.ExpLevel;
import com.bririrex.app.sdk.bz.usermgr.model.grade.GradeInfo;
import com.bririrex.app.sdk.bz.usermgr.model.grade.PrivilegeInfo;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.ui.handlerview.LevelUpHandler;
import com.bririrex.app.ui.widget.CircleCompletedView;
import com.bririrex.app.ui.widget.gridview.NoScrollGridView;
import com.bririrex.app.ui.widget.progresswheel.LevelProgressView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLevelActivity extends AbsActionbarActivity implements
		View.OnClickListener {

	private ImageView levelIcon;
	private TextView levelTitle;
	private TextView expText;
	private LevelProgressView levelProgress;
	private int level = 1;
	private CircleCompletedView dailyCircle;
	private CircleCompletedView weeklyCircle;
	/**
	 * These are the default rates. applyRules replaces them with 3600/rule when rules with code 21
	 * or 22 exist. Only the time-left numbers depend on them.
	 */
	private double weeklyExpRate = 12;
	private double dailyExpRate = 0.25;
	private LevelUpHandler levelUpHandler;
	private ActionBar actionBar;
	private NoScrollGridView privilegeGrid;
	private List<ExpLevel> levelList = new ArrayList<ExpLevel>();
	private List<AddRule> addRules = new ArrayList<AddRule>();
	private MyLevelAdapter privilegeAdapter;
	List<PrivilegeInfo> privileges = new ArrayList<PrivilegeInfo>();
	List<Integer> privilegeIcons = new ArrayList<Integer>();
	private ScrollView scrollView;
	/**
	 * This is the maxExp of the previous level, or 0 at level 1. Progress is measured from it.
	 */
	private double levelBaseExp;
	private ExpLevel currentLevel;
	private double experience;
	private User user;
	private long lastRunningTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylevel);

		initActionBar();

		// Views must be found before initLevelData, because initPrivilegeGrid sets an adapter on
		// privilegeGrid.
		findViews();

		initLevelData();

		bindListeners();
		// Must run after initLevelData, because it reads currentLevel, levelBaseExp and
		// experience.
		refreshUi();
	}

	@Override
	protected void onResume() {
		super.onResume();
	    // Each resume scrolls back to a fixed 20px offset.
	    scrollView.smoothScrollTo(0, 20);
	}

	@Override
	protected boolean requiresDevice() {
		return false;
	}

	private void initActionBar() {

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar.setTitle(R.string.mylevel);
	}

	private void initLevelData() {
		loadGradeData();
		loadLastRunningTime();
		initPrivilegeIcons();
		applyRules();

		initPrivilegeGrid();

		initUserGrade();
	}

	private void loadLastRunningTime() {
		// Defaults to 0, which makes the runtime bonus 0. The stored value is cast to Long.
		lastRunningTime = (Long) Prefs.get("app_last_running_time_taglong",
				0L);
	}

	private void loadGradeData() {
		loadLevels();
		logRunningTime();
		loadPrivileges();
		loadAddRules();
	}

	private void initPrivilegeIcons() {
		privilegeIcons
				.addAll(Arrays.asList(R.drawable.level_s1, R.drawable.level_s2,
						R.drawable.level_s3, R.drawable.level_s2,
						R.drawable.level_s4));
	}

	private void initPrivilegeGrid() {
		privilegeAdapter = new MyLevelAdapter(this);
		privilegeGrid.setAdapter(privilegeAdapter);
	}

	private void applyRules() {
		// Rules are matched by code. For example, a code-21 rule of 300 gives weeklyExpRate
		// 3600.0/300 = 12. Unknown codes are ignored, and the last matching rule wins.
		if(addRules != null && !addRules.isEmpty()){
			for(AddRule r : addRules){
				switch (r.code) {
				case 21:
					weeklyExpRate = 3600.0/r.rule;
					break;	
				
				case 22:
					dailyExpRate = 3600.0/r.rule;
					break;
				default:
					break;
				}
			}
		}
		
	}
	/**
	 * 获取用户等级
	 */
	private void initUserGrade() {
		// This must be assigned before computeGainedExp runs, because that method reads
		// user.grade.
		user = SdkManager.getInstance().userManager.getCurrentUser();
		if (user.grade == null) {
			// The empty GradeInfo is stored on the user object, so later reads of user.grade see
			// it too.
			user.grade = new GradeInfo();
		}
		level = user.grade.level;
		experience = user.grade.experience;
		//添加运行时间贡献的 积分
		experience += computeGainedExp(lastRunningTime, addRules);
		showPermissionDialog(level);
	}

	/**
	 * level is 1-based into levelList and is expected to lie within 1..levelList.size(). For level
	 * 3, currentLevel is levelList[2] and levelBaseExp is levelList[1].maxExp. With level 0 or
	 * less, or an empty list, a blank ExpLevel is used and levelBaseExp keeps its previous value.
	 */
	private void showPermissionDialog(int level) {
		if (!levelList.isEmpty()) {
			if (level - 1 >= 0) {
				currentLevel = levelList.get(level - 1);
				if (level - 2 >= 0) {
					levelBaseExp = levelList.get(level - 2).maxExp;
				} else {
					levelBaseExp = 0;
				}

			} else {
				currentLevel = new ExpLevel();
			}
		} else {
			currentLevel = new ExpLevel();
		}
	}
	/**
	 * 加载积分增加的规则
	 */
	private void loadAddRules(){
		addRules = SdkManager.getInstance().userManager.cloudManager.getAddRules();
		if(addRules == null){
			// An empty list lets applyRules and computeGainedExp run without null checks.
			addRules = Collections.emptyList();
		}
	}

	private void loadPrivileges() {
		privileges = SdkManager.getInstance().userManager.cloudManager
				.getPrivileges();
		if (privileges == null) {
			privileges = Collections.emptyList();
		}
	}

	private void loadLevels() {
		levelList = SdkManager.getInstance().userManager.cloudManager
				.getLevels();
		if (levelList == null) {
			levelList = Collections.emptyList();
		}
	}

	/**
	 * 设置，等级，积分，进度数据
	 */
	private void refreshUi() {
		// 设置等级icon
		updateLevelIcon(level);
		// 更新等级，积分，进度
		refreshProgress();
	}

	private void refreshProgress() {

		updateLevelProgress();

		updateWeeklyCircle();

		updateDailyCircle();
	}

	private void updateLevelProgress() {
		// For example, base 100, maxExp 300 and experience 250 give 75. Only the upper bound is
		// clamped.
		double progress = (experience - levelBaseExp)
				/ (currentLevel.maxExp - levelBaseExp) * 100;
		if (progress > 100) {
			progress = 100;
		}
		levelProgress.setLevel(level);
		levelProgress.setLevelProgress((int) progress);
	}

	private void updateDailyCircle() {

		int[] progress = computeProgress(dailyExpRate);
		int progressPct = progress[0];
		int timeLeft = progress[1];
		timeLeft = timeLeft >= 0 ? timeLeft : 0;
		progressPct = progressPct <= 100 ? progressPct : 100;
		dailyCircle.setText(timeLeft);
		dailyCircle.setMaxProgress(progressPct);
	}

	private void updateWeeklyCircle() {
		int[] progress = computeProgress(weeklyExpRate);
		int progressPct = progress[0];
		int timeLeft = progress[1];
		timeLeft = timeLeft >= 0 ? timeLeft : 0;
		progressPct = progressPct <= 100 ? progressPct : 100;
		weeklyCircle.setText(timeLeft);
		weeklyCircle.setMaxProgress(progressPct);
	}

	private int[] computeProgress(double rateBase) {
		// The rate cancels out of the percent, so both circles show the same percent as the level
		// bar. For example, base 100, max 300, experience 250 and rate 12 give timeDone 12.5 and
		// timeTotal 16.67, so the result is 75% with 4 left, since the cast truncates.
		double expLevelUp = currentLevel.maxExp - levelBaseExp;
		double doneExp = experience - levelBaseExp;
		double timeDone = doneExp / rateBase;
		double timeTotal = expLevelUp / rateBase;
		double progress = timeDone / timeTotal * 100;
		int timeLeft = (int) (timeTotal - timeDone);
		return new int[] { (int) progress, timeLeft };
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			showLevelUpIfNeeded();
		}
	}

	/**
	 * 更新等级图标
	 */
	private void updateLevelIcon(int level) {
		// The experience text is set here too, truncated to an int. Levels outside 1..10 fall back
		// to the first icon.
		expText.setText(String.format(getString(R.string.level_experience),
				(int) experience));
		switch (level) {
		case 1:
			levelIcon.setImageResource(R.drawable.level_icon1);
			break;
		case 2:
			levelIcon.setImageResource(R.drawable.level_icon2);
			break;
		case 3:
			levelIcon.setImageResource(R.drawable.level_icon3);
			break;
		case 4:
			levelIcon.setImageResource(R.drawable.level_icon4);
			break;
		case 5:
			levelIcon.setImageResource(R.drawable.level_icon5);
			break;
		case 6:
			levelIcon.setImageResource(R.drawable.level_icon6);
			break;
		case 7:
			levelIcon.setImageResource(R.drawable.level_icon7);
			break;
		case 8:
			levelIcon.setImageResource(R.drawable.level_icon8);
			break;
		case 9:
			levelIcon.setImageResource(R.drawable.level_icon9);
			break;
		case 10:
			levelIcon.setImageResource(R.drawable.level_icon10);
			break;
		default:
			levelIcon.setImageResource(R.drawable.level_icon1);
			break;
		}

	}

	private void showLevelUpIfNeeded() {
		if (SdkManager.getInstance().userManager.cloudManager.isLevelUpPending()) {
			showLevelUpDialog();
			// The pending flag is cleared after the dialog is shown, so later focus changes do not
			// show it again.
			SdkManager.getInstance().userManager.cloudManager
					.setLevelUpPending(false);
		}
	}

	private void bindListeners() {
		levelTitle.setOnClickListener(this);
	}

	private void findViews() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		levelIcon = (ImageView) findViewById(R.id.level_icon);
		levelTitle = (TextView) findViewById(R.id.level_title);
		expText = (TextView) findViewById(R.id.level_exp);
		levelProgress = (LevelProgressView) findViewById(R.id.level_progress);
		dailyCircle = (CircleCompletedView) findViewById(R.id.circlePrg);
		weeklyCircle = (CircleCompletedView) findViewById(R.id.circlePrg01);
		privilegeGrid = (NoScrollGridView) findViewById(R.id.my_level_privilege);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.level_title: {
			Intent intent = new Intent(this, LevelTipActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putParcelableArrayListExtra("level_max_explist",
					(ArrayList<? extends Parcelable>) levelList);
			
			//把获取经验的 规则存进去
			if(addRules instanceof ArrayList<?>){
				intent.putParcelableArrayListExtra("gain_exp_rule", (ArrayList<? extends Parcelable>) addRules);
			}else{
				intent.putParcelableArrayListExtra("gain_exp_rule", new ArrayList());
			}
			startActivity(intent);
			break;
		}
		}
	}

	private void showLevelUpDialog() {
		if (levelUpHandler == null) {
			levelUpHandler = new LevelUpHandler(this);
		}
		// Calling this while the dialog is showing hides it instead of showing it again.
		if (levelUpHandler.isDialogShowing()) {
			levelUpHandler.hideDialog();
		} else {
			levelUpHandler.setLevel(level);
			levelUpHandler.showDialog();
		}
	}

	public void logRunningTime(){}
	
	private double computeGainedExp(long appRuntime, List<AddRule> rules){
		if(rules == null){
			return 0;
		}
		AddRule runtimeRule = null;
		// Only the first rule with code 21 is used for runtime experience.
		for(AddRule r : rules){
			if(r.code == 21){
				runtimeRule = r;
				break;
			}
		}
		if(runtimeRule == null){
			return 0;
		}
		long lastLoginTime = SdkManager.getInstance().userManager.getCurrentUser().lastLoginDate;
		// appRuntime/1000 is integer division into seconds. For example, 7,200,000 ms gives 7200
		// s, and a rule of 300 gives 24.
		double totalTimeGained = appRuntime/1000/runtimeRule.rule;
		// A non-empty list is read as [timestamp, amount already credited], so it needs at least
		// two elements.
		List<Double> stamps = user.grade.getExtraGradeInfo();
		double runtimeGained;
		if (!stamps.isEmpty()) {
			double timestamp = stamps.get(0);
			double stampedRt = stamps.get(1);
			boolean isToday = DateUtils.isToday((long) timestamp);
			if(isToday){
				runtimeGained = clampExp(runtimeRule, stampedRt, totalTimeGained);
			}else{
				runtimeGained = computeDailyExp(runtimeRule, lastLoginTime, totalTimeGained);
			}
		} else {
			runtimeGained = computeDailyExp(runtimeRule, lastLoginTime, totalTimeGained);
		}
		return runtimeGained;
	}
	
	private double clampExp(AddRule runtimeRule, double stampedRt, double getRt){
		// This keeps the daily total within maxNumber. For example, with maxNumber 30, stamped 20
		// and new 15, the result is 10. With stamped 35, the result is 0.
		if(stampedRt + getRt > runtimeRule.maxNumber){
			getRt = runtimeRule.maxNumber - stampedRt;
			if(getRt > 0){
				
			}else{
				getRt = 0;
			}
		}
		return getRt;
	}
	
	private double computeDailyExp(AddRule runtimeRule, long lastLoginTime, double totalTimeGained){
		long currentTime = System.currentTimeMillis();
		long timeDelta = currentTime - lastLoginTime;
		// Whole days since the last login, plus one. For example, 30 hours gives 2 days, so with
		// maxNumber 30 the cap is 60.
		long days = timeDelta / DateUtils.DAY_IN_MILLIS + 1;
		double dailyCap = days * runtimeRule.maxNumber;
		if(dailyCap < totalTimeGained){
			totalTimeGained = dailyCap;
		}else{
			
		}
		return totalTimeGained;
	}

	void bindPrivilegeLevel(MyLevelViewHolder viewHolder,
			PrivilegeInfo item) {
		// Callers parse the result with Integer.parseInt, so the condition's "level" value must be
		// numeric text.
		String lvRequired = parseRequiredLevel(item);
		viewHolder.extraView.setText(String.format(
				getString(R.string.privilege_f), Integer.parseInt(lvRequired)));
	}

	void updatePrivilegeLock(PrivilegeInfo item,MyLevelViewHolder viewHolder) {
		String lvRequired = parseRequiredLevel(item);
		// The arrow is hidden once the user's level meets the requirement.
		if(level >= Integer.parseInt(lvRequired)){
			viewHolder.arrowView.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.arrowView.setVisibility(View.VISIBLE);
		}
	}

	private String parseRequiredLevel(PrivilegeInfo priv) {
		// The result is "1" when the condition is null, is not valid JSON, or lacks a "level" key.
		String lvRequired = "1";
		String condition = priv.condition;
		if (condition == null) {
			return lvRequired;
		}
		try {
			JSONObject json = new JSONObject(condition);
			String lvl = json.optString("level", lvRequired);
			lvRequired = lvl;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lvRequired;
	}

	
}
