/*
 * Shows the task rules in two expandable lists and sends each task button to a matching screen.
 * onCreate inflates the layout and binds the views. It then builds two UserTaskAdapter instances
 * that share one taskProgressList but get separate rule lists, which filterRules fills once from
 * the cloud manager's add rules by code range. Each onResume runs UserTaskQueryTask in the
 * background. When taskInfo has been set, finish hands its gold back to the caller.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.grade.AddRule;
import com.bririrex.app.sdk.bz.usermgr.model.task.TaskInfo;
import com.bririrex.app.sdk.bz.usermgr.model.task.TaskProgress;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class UserTaskActivity extends AbsActionbarActivity {
    private ActionBar actionBar;
    private ExpandableListView leftRuleList;
    private ExpandableListView rightRuleList;
    UserTaskAdapter leftRuleAdapter;
    UserTaskAdapter rightRuleAdapter;
    /**
     * Both adapters share this list, so a change to it shows in both lists once each adapter is
     * notified.
     */
    List<TaskProgress> taskProgressList = new ArrayList<>();
    private List<AddRule> lowerGradeRules = new ArrayList<>();
    private List<AddRule> higherGradeRules = new ArrayList<>();
    TextView goldTextView;
    /**
     * Stays null until something outside onCreate sets it; finish sets a result only when it is
     * non-null.
     */
    TaskInfo taskInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_task);
        initActionBar();
        bindViews();
        // Must run after bindViews, because initRuleLists sets adapters on the list views that
        // bindViews looks up; in the other order the lists would still be null.
        initRuleLists();
    }
    
    @Override
    protected void onResume() {
        // The task query runs again on every resume, not just on first creation.
        super.onResume();
        // 获取任务信息
        fetchTaskInfo();
    }
    
    private void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.experience_task);
    }
    
    @Override
    protected boolean requiresDevice() {
        return false;
    }
    
    private void initRuleLists() {
        leftRuleAdapter = new UserTaskAdapter(this, this, lowerGradeRules, taskProgressList);
        rightRuleAdapter = new UserTaskAdapter(this, this, higherGradeRules, taskProgressList);
        leftRuleList.setAdapter(leftRuleAdapter);
        rightRuleList.setAdapter(rightRuleAdapter);
        updateRuleLists();
    }
    
    private void updateRuleLists() {
        filterRules();
    }
    
    /**
     * Adds rules without clearing the lists first, so it relies on running once, from
     * initRuleLists. Bounds are exclusive: code 1500 goes left, 2500 goes right, and 1000, 2000,
     * 3000 or 3500 go to neither list. A null rule list leaves both lists empty but still notifies
     * both adapters.
     */
    private void filterRules() {
        List<AddRule> allRules = SdkManager.getInstance().userManager.cloudManager.getAddRules();
        if (allRules != null) {
            for (AddRule rule : allRules) {
                if (rule.code > 1000 && rule.code < 2000) {
                    lowerGradeRules.add(rule);
                } else if (rule.code > 2000 && rule.code < 3000) {
                    higherGradeRules.add(rule);
                }
            }
        }
        leftRuleAdapter.notifyDataSetChanged();
        rightRuleAdapter.notifyDataSetChanged();
    }
    
    private void fetchTaskInfo() {
        // The task is handed this activity and runs through TaskExecutor rather than on the
        // calling thread.
        TaskExecutor.execute(new UserTaskQueryTask(this));
    }
    
    private void bindViews() {
        goldTextView = (TextView) findViewById(R.id.gold_text_view);
        leftRuleList = (ExpandableListView) findViewById(R.id.left_expand_list_view);
        rightRuleList = (ExpandableListView) findViewById(R.id.right_expand_list_view);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void finish() {
        // With no task info no result is set, so the caller gets the default RESULT_CANCELED;
        // otherwise it gets RESULT_OK with the gold under the "gold" extra. Because finish is
        // overridden, this covers the home button as well as back.
        if (taskInfo != null) {
            Intent it = new Intent();
            it.putExtra("gold", taskInfo.gold);
            setResult(RESULT_OK, it);
        }
        
        super.finish();
    }

    /**
     * 跳转到相应页面
     */
    void onTaskButtonClick(View v) {
        // The clicked view must carry a TaskRewardHolder as its tag; the switch goes on the code
        // of that holder's rule, and codes not listed do nothing.
        TaskRewardHolder taskRewardHolder = (TaskRewardHolder) v.getTag();
        switch (taskRewardHolder.rule.code) {
            case 1028: {
                if (!ShareUtils.checkAndShare(this, new VideoSharingCallback(this))) {

                }
                break;
            }
            case 1037: {
                if (!ShareUtils.checkAndShare(this, new ImageSharingCallback(this))) {

                }
                break;
            }
            case 2024:{
                // Opens phone binding with an empty number and area code, so VerfyPhoneActivity
                // leaves both fields blank. Bind type 3 is not 2, so leaving that screen returns a
                // cancel result instead of logging out.
                Intent intent = new Intent(this, VerfyPhoneActivity.class);
                intent.putExtra("extra_number", "");
                intent.putExtra("extra_area_code", "");
                intent.putExtra("extra_bind_phone_type", 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            }
            // Three codes share one target, the user info screen, which is reused if it is already
            // on top.
            case 2025:
            case 2026:
            case 2027:{
                Intent intent = new Intent(getSafeContext(), UserInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }
}
