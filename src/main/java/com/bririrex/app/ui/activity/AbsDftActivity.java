package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AbsDftActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses override the four getters below to change the open and close animations.
        overridePendingTransition(getOpenEnterAnim(), getOpenExitAnim());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after super.finish(), as the platform requires for a close transition.
        overridePendingTransition(getCloseEnterAnim(), getCloseExitAnim());
    }

    public int getOpenEnterAnim() {
        return 2130968623;
    }

    public int getOpenExitAnim() {
        return 2130968624;
    }

    public int getCloseEnterAnim() {
        return 2130968621;
    }

    public int getCloseExitAnim() {
        return 2130968622;
    }
}
