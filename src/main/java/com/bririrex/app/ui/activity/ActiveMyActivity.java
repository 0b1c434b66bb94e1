/*
 * Lists the current user's events in a pull-to-refresh list with an empty-state view. It first
 * hands a LoadCachedEventsTask to TaskExecutor, then a RefreshEventsTask if events is still empty.
 * The adapter calls bindTypeView and bindStatus to fill each EventViewHolder: every type is drawn
 * in one title color, and each status code gets its own label and background. An event returned
 * under request code 101 replaces its row. On destroy an EventCacheSaveTask is started under a
 * fixed cache key, but only if a current user was found at creation.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.handlerview.EventHandlerView;
import com.bririrex.app.ui.handlerview.TypeHandler;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActiveMyActivity extends AbsActionbarActivity{
    /**
     * eventCache and events are package-visible and reachable by the tasks and listeners that are
     * given this activity.
     */
    List<EventInfo> eventCache = new ArrayList<EventInfo>();
    List<EventInfo> events = new ArrayList<>();
    EventListAdapter adapter;
    PullToRefreshListView  listView;
    boolean needReload = true;
    /**
     * Read once in onCreate from the user manager; within this class it is only checked in
     * onDestroy to decide whether to save the cache.
     */
    User user;
    private ActionBar actionBar;
    private RelativeLayout contentLayout;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_my);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // user is read before anything else so onDestroy can decide whether to save. initViews
        // finds listView, and bindListeners needs it for its listeners, so those two must keep
        // this order.
        loadUser();
        initViews();
        initUserData();
        initActionBar();
        bindListeners();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new ActiveEventItemClickListener(this));
        listView.setOnRefreshListener(new ActiveListRefreshListener(this));
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.active_my_title));
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setMode(PullMode.BOTH);
        adapter = new EventListAdapter(this);
        listView.setAdapter(adapter);
        contentLayout = (RelativeLayout) findViewById(R.id.active_my_content_layout);
        // The empty view is looked up inside active_my_content_layout rather than the whole
        // window, then handed to listView as its empty view.
        LinearLayout emptyView = (LinearLayout)contentLayout.findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
    }

    private void initUserData() {
        // The emptiness check runs straight after the cached-events task is handed to
        // TaskExecutor, so a refresh with userRefresh true is requested unless events already
        // holds items by then.
        fetchEvents();
        if (events == null || events.size() == 0) {
            loadEvents(true);
        }
    }
    private void fetchEvents() {
        TaskExecutor.execute(new LoadCachedEventsTask(this));
    }

    void loadEvents(boolean userRefresh) {
        // The refresh runs as a RefreshEventsTask handed to TaskExecutor, with userRefresh passed
        // through.
        TaskExecutor.execute(new RefreshEventsTask(this, userRefresh));
    }

    @Override protected boolean requiresDevice() {
        return false;
    }

    /**
     * 获得user实体
     */
    private void loadUser() {
        user = SdkManager.getInstance().userManager.getCurrentUser();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen and returns true without calling the base class; every other
        // item is left to the base class and its result is returned.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Shows the type name and icon when TypeHandler knows the type, always in the
     * theme_common_title color whatever the type; an unknown type hides categoryText and leaves
     * typeIcon as it was.
     */
    public void bindTypeView(EventViewHolder holder, int type) {
        EventHandlerView eventType = TypeHandler.findType(type);
        if (eventType != null) {
            holder.categoryText.setVisibility(View.VISIBLE);
            holder.categoryText.setText(eventType.name);
            holder.categoryText.setTextColor(getResources().getColor(R.color.theme_common_title));
            holder.typeIcon.setImageResource(eventType.iconRes);
        } else {
            holder.categoryText.setVisibility(View.GONE);
        }
    }

    public void bindStatus(EventViewHolder holder, Resfrag resfrag) {
        // Only status 9 shows unitText, filled with activeReason. Statuses 6, 7, 8 and 10 hide it,
        // and the default branch leaves its visibility as it was. Status 10 is the only one on the
        // red background.
        switch (resfrag.status) {
            case 6:
                String status1 = getString(R.string.active_status_apply_pay);
                holder.labelText.setTextColor(getResources().getColor(R.color.white));
                holder.labelText.setText(status1);
                holder.labelText.setBackgroundColor(getResources().getColor(R.color.theme_back_list));
                holder.unitText.setVisibility(View.GONE);
                break;
            case 7:
                String status5 = getString(R.string.active_status_apply);
                holder.labelText.setTextColor(getResources().getColor(R.color.white));
                holder.labelText.setText(status5);
                holder.labelText.setBackgroundColor(getResources().getColor(R.color.theme_back_list));
                holder.unitText.setVisibility(View.GONE);
                break;
            case 8:
                // an open event, worded as the events list words it
                holder.labelText.setText(R.string.active_status_onlist);
                holder.labelText.setTextColor(getResources().getColor(R.color.white));
                holder.labelText.setBackgroundColor(getResources().getColor(R.color.theme_back_list));
                holder.unitText.setVisibility(View.GONE);
                break;
            case 9:
                String status2 = getString(R.string.active_store_suspend);
                holder.labelText.setText(status2);
                holder.labelText.setTextColor(getResources().getColor(R.color.white));
                holder.labelText.setBackgroundColor(getResources().getColor(R.color.theme_back_list));
                holder.unitText.setVisibility(View.VISIBLE);
                // The suspend reason comes from the same Resfrag and is drawn in the
                // theme_common_unit color.
                holder.unitText.setText(resfrag.activeReason);
                holder.unitText.setTextColor(getResources().getColor(R.color.theme_common_unit));
                break;
            case 10:
                String status3 = getString(R.string.active_status_delete);
                holder.labelText.setText(status3);
                holder.labelText.setTextColor(getResources().getColor(R.color.white));
                holder.labelText.setBackgroundColor(getResources().getColor(R.color.theme_red_list));
                holder.unitText.setVisibility(View.GONE);
                break;
            // Any status other than 6 to 10 is labelled active_status_finish on the
            // theme_back_list background.
            default:
                String status = getString(R.string.active_status_finish);
                holder.labelText.setText(status);
                holder.labelText.setTextColor(getResources().getColor(R.color.white));
                holder.labelText.setBackgroundColor(getResources().getColor(R.color.theme_back_list));
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 101 with RESULT_OK reads the EventInfo under bundle_data_info and hands
            // it to the adapter's updateEvent; other codes and results are ignored, and the base
            // class is not called.
            case 101:
                if (resultCode == RESULT_OK) {
                    EventInfo tempEvent = data.getParcelableExtra("bundle_data_info");
                    Logger.log("ActiveMyActivity", tempEvent.toString());
                    adapter.updateEvent(tempEvent);
                }
                break;
            default:
                break;
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The save is skipped when no current user was found in onCreate. Otherwise an
        // EventCacheSaveTask keyed by ActiveMyActivitysave_obj_cache is started after
        // super.onDestroy.
        if (user != null) {
            //缓存最新的事件
            new EventCacheSaveTask(this, "ActiveMyActivitysave_obj_cache").start();
        }
    }
}
