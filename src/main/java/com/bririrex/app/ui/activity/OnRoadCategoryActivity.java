package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.bririrex.app.sdk.bz.paiyouq.model.ResfragCategory;
import com.bririrex.app.ui.fragment.OnRoadFramgent;
import com.bririrex.app.ui.handlerview.OnRoadCategoryView;

/**
 * 分类故事列表：显示 OnRoadFramgent.currentCategory 的故事，置顶故事在前
 */
public class OnRoadCategoryActivity extends AbsActionbarActivity {
    OnRoadCategoryView categoryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResfragCategory category = OnRoadFramgent.currentCategory;
        if (category == null) {
            finish();
            return;
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(category.title);
        categoryView = new OnRoadCategoryView(this, null, category.type, category.topResFrag);
        setContentView(categoryView);
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        categoryView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (categoryView != null) {
            categoryView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (categoryView != null) {
            categoryView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (categoryView != null) {
            categoryView.onDestroy();
        }
    }
}
