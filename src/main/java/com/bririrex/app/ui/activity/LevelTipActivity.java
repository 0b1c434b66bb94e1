/*
 * Shows the level rules screen. It reads two parcelable lists from the launching intent, turns the
 * experience-gain rules into hour and minute figures, and writes those figures and the experience
 * range of each of ten levels into text views. onCreate runs its steps in a fixed order: layout,
 * extras, action bar, view binding, then filling the texts, because the fill step writes into
 * views that bindViews looks up.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.model.grade.AddRule;
import com.bririrex.app.sdk.bz.usermgr.model.grade.ExpLevel;

import java.util.ArrayList;

public class LevelTipActivity extends AbsActionbarActivity{
    /**
     * Starts empty, but readExtras replaces it with the intent extra, which is null when the extra
     * is absent; updateLevelTexts checks for that.
     */
    private ArrayList<ExpLevel> expLevels = new ArrayList<>();
    /**
     * Replaced by readExtras in the same way and may become null; parseGainRules checks for that.
     */
    private ArrayList<AddRule> addRules = new ArrayList<>();
    private TextView hoursText, minutesText, level1Text, level2Text, level3Text, level4Text, level5Text, level6Text, level7Text, level8Text, level9Text, level10Text;
    private ActionBar actionBar;
    /**
     * Filled only by parseGainRules and stay 0 when no rule with the matching code is present.
     */
    private double ruleHours, ruleMinutes, ruleMaxNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_user_level_tip);
        readExtras();
        setupActionBar();
        // Must run before showGainRules, or the setText calls would hit null views.
        bindViews();
        showGainRules();
    }

    private void readExtras() {
        expLevels = this.getIntent().getParcelableArrayListExtra("level_max_explist");
        addRules = this.getIntent().getParcelableArrayListExtra("gain_exp_rule");
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    private void showGainRules() {

        // Must run before updateRuleTexts, which reads the fields it sets; with no rules those
        // fields stay 0 and the texts show 0.
        parseGainRules();
        // The (int) casts truncate: a code 22 rule of 5400 seconds gives 1.5 hours and shows as
        // "1".
        updateRuleTexts();
        updateLevelTexts();
    }

    private void updateRuleTexts() {
        hoursText.setText(String.format(this.getString(R.string.ilevel_signin_msg1), (int) ruleHours + ""));
        // A code 21 rule of 600 seconds with maxNumber 5 shows as "10" minutes and "5".
        minutesText.setText(String.format(this.getString(R.string.ilevel_signin_msg2), (int) ruleMinutes + "", (int) ruleMaxNumber + ""));
    }

    private void updateLevelTexts() {
        // A non-empty list is read at indices 0 to 9, so it needs at least ten entries.
        if (expLevels == null || expLevels.isEmpty())
            return;
        // Level n runs from one past the previous level's maxExp to its own maxExp; with maxExp
        // 100 and 300, level 1 shows 0 to 100 and level 2 shows 101 to 300. The (int) cast and +1
        // are evaluated as numbers before the string concatenation.
        level1Text.setText(String.format(getString(R.string.ilevel_level_tip), 0 + "", (int) expLevels.get(0).maxExp + ""));
        level2Text.setText(String.format(getString(R.string.ilevel_level_tip), (int) expLevels.get(0).maxExp + 1 + "", (int) expLevels.get(1).maxExp + ""));
        level3Text.setText(String.format(getString(R.string.ilevel_level_tip), (int) expLevels.get(1).maxExp + 1 + "", (int) expLevels.get(2).maxExp + ""));
        level4Text.setText(String.format(getString(R.string.ilevel_level_tip), (int) expLevels.get(2).maxExp + 1 + "", (int) expLevels.get(3).maxExp + ""));
        level5Text.setText(String.format(getString(R.string.ilevel_level_tip), (int) expLevels.get(3).maxExp + 1 + "", (int) expLevels.get(4).maxExp + ""));
        level6Text.setText(String.format(getString(R.string.ilevel_level_tip), (int) expLevels.get(4).maxExp + 1 + "", (int) expLevels.get(5).maxExp + ""));
        level7Text.setText(String.format(getString(R.string.ilevel_level_tip), (int) expLevels.get(5).maxExp + 1 + "", (int) expLevels.get(6).maxExp + ""));
        level8Text.setText(String.format(getString(R.string.ilevel_level_tip), (int) expLevels.get(6).maxExp + 1 + "", (int) expLevels.get(7).maxExp + ""));
        level9Text.setText(String.format(getString(R.string.ilevel_level_tip), (int) expLevels.get(7).maxExp + 1 + "", (int) expLevels.get(8).maxExp + ""));
        level10Text.setText(String.format(getString(R.string.ilevel_level_tip), (int) expLevels.get(8).maxExp + 1 + "", (int) expLevels.get(9).maxExp + ""));


    }

    private void bindViews() {
        hoursText = (TextView) findViewById(R.id.txt_hours);
        minutesText = (TextView) findViewById(R.id.txt_minutes);
        level1Text = (TextView) findViewById(R.id.txt_level1);
        level2Text = (TextView) findViewById(R.id.txt_level2);
        level3Text = (TextView) findViewById(R.id.txt_level3);
        level4Text = (TextView) findViewById(R.id.txt_level4);
        level5Text = (TextView) findViewById(R.id.txt_level5);
        level6Text = (TextView) findViewById(R.id.txt_level6);
        level7Text = (TextView) findViewById(R.id.txt_level7);
        level8Text = (TextView) findViewById(R.id.txt_level8);
        level9Text = (TextView) findViewById(R.id.txt_level9);
        level10Text = (TextView) findViewById(R.id.txt_level10);
    }

    private void setupActionBar() {
        actionBar = getSupportActionBar();
        // The up arrow sends android.R.id.home, which onOptionsItemSelected answers by closing the
        // screen.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.ilevel_rule);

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


    /**
     * Rule values are in seconds: code 22 is divided into hours and code 21 into minutes. Other
     * codes are ignored, and a later rule with the same code overwrites an earlier one.
     */
    private void parseGainRules() {
        if (addRules == null || addRules.isEmpty())
            return;
        for (AddRule rule : addRules) {
            switch (rule.code) {
                case 22:
                    ruleHours = rule.rule / 3600d;
                    break;
                case 21:
                    ruleMinutes = rule.rule / 60d;
                    ruleMaxNumber = rule.maxNumber;
                    break;
                default:
                    break;
            }
        }
    }


}
