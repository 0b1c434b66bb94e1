/*
 * Shows a pull-to-refresh list of events. When the list is empty at creation, it loads events
 * through tasks handed to TaskExecutor. The adapter calls bindTypeBadge and bindEventStatus to
 * fill each row's type badge and status label on a UserCardHolder. The create action first goes
 * through LoginRedirect.checkLogin with an ActiveMainToggleListener, and openCreateEvent,
 * hasContact and openVerifyPhone are package-visible helpers on that path. An edited event
 * returned under request code 100 replaces its row through the adapter, and on destroy a
 * CacheActivityTask is started under a fixed cache key.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.handlerview.EventHandlerView;
import com.bririrex.app.ui.handlerview.TypeHandler;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActiveMainActivity extends AbsActionbarActivity {
    /**
     * Package-visible, like the other list fields, and reachable by the tasks and listeners that
     * are built with this activity; onDestroy starts the cache save only while this is non-null.
     */
    List<EventInfo> eventCache = new ArrayList<>();
    List<EventInfo> events = new ArrayList<>();
    ActiveMainEventAdapter eventAdapter;
    boolean firstLoad = true;
    /**
     * Set true by prepareLoad before the first load is considered.
     */
    boolean loading;
    private int page = 1;
    PullToRefreshListView refreshListView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_main);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // initViews must run before bindListeners, which attaches listeners to the refreshListView
        // that initViews finds; the initial load check also runs before any listener is attached.
        initData();
        initViews();
        loadEventsIfEmpty();
        initActionBar();
        bindListeners();
    }

    private void initActionBar() {
        getSupportActionBar().setTitle(getString(R.string.active_main_title));
    }

    private void bindListeners() {
        refreshListView.setOnItemClickListener(new EventItemClickListener(this));
        refreshListView.setOnRefreshListener(new ActiveMainRefreshListener(this));
    }

    private void loadEventsIfEmpty() {
        prepareLoad();
        // events starts as an empty list, so a refresh with userRefresh true is requested unless
        // something has filled it by this point; null is treated the same as empty.
        if (events == null || events.size() == 0) {
            loadEvents(true);
        }
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.refreshListView);
        refreshListView.setMode(PullMode.BOTH);
        eventAdapter = new ActiveMainEventAdapter(this);
        refreshListView.setAdapter(eventAdapter);
    }

    private void initData() {
    }

    void loadEvents(boolean userRefresh) {
        // The refresh runs as an EventListRefreshTask handed to TaskExecutor, with userRefresh
        // passed through unchanged; it is true on the creation path.
        TaskExecutor.execute(new EventListRefreshTask(this, userRefresh));
    }

    private void prepareLoad() {
        loading = true;
        new EventListLoadTask(this);
    }

    @Override protected boolean requiresDevice() {
        return false;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Android displays the inflated menu only when onCreateOptionsMenu returns true.
        getMenuInflater().inflate(R.menu.active_main, menu);
        return true;
    }

    /**
     * Shows the type name in designation and the type icon in extraIcon when TypeHandler knows the
     * type; an unknown type hides designation and leaves extraIcon as it was. The text color comes
     * from showPermissionDialog and is applied only when it is not -1, so type 2 gets
     * event_type_notice while a type outside 0 to 5 keeps the view's current color.
     */
    public void bindTypeBadge(UserCardHolder holder, int type) {
        EventHandlerView eventType = TypeHandler.findType(type);
        if (eventType != null) {
            holder.designation.setVisibility(View.VISIBLE);
            holder.designation.setText(eventType.name);
            if (showPermissionDialog(type) != -1) {
                holder.designation.setTextColor(showPermissionDialog(type));
            }
            holder.extraIcon.setImageResource(eventType.iconRes);
        } else {
            holder.designation.setVisibility(View.GONE);
        }
    }

    /**
     * Maps event type codes 0 to 5 to their color resources and returns -1 for any other code,
     * which bindTypeBadge reads as no color.
     */
    public int showPermissionDialog(int totype) {
        int color;
        switch (totype) {
            case 0:
                color = getResources().getColor(R.color.event_type_help);
                break;
            case 1:
                color = getResources().getColor(R.color.event_type_aid);
                break;
            case 2:
                color = getResources().getColor(R.color.event_type_notice);
                break;
            case 3:
                color = getResources().getColor(R.color.event_type_material);
                break;
            case 4:
                color = getResources().getColor(R.color.event_type_other);
                break;
            case 5:
                color = getResources().getColor(R.color.event_type_collection);
                break;
            default:
                color = -1;
        }
        return color;
    }

    public void bindEventStatus(UserCardHolder holder, EventInfo event) {
        // nickName is made visible for every status, including codes outside 6 to 10, which leave
        // its text and background unchanged.
        holder.nickName.setVisibility(View.VISIBLE);
        Logger.log("ActiveMainActivity", "海报状态" + event.apply);
        // labelText becomes INVISIBLE rather than GONE when apply is not 1, so it keeps its space
        // in the row layout.
        if (event.apply == 1) {
            holder.labelText.setVisibility(View.VISIBLE);
        } else {
            holder.labelText.setVisibility(View.INVISIBLE);
        }
        // Statuses 6 and 7 set only the text and keep the current background; 8, 9 and 10 also set
        // a background color, and 9 and 10 share radio_black.
        switch (event.resfrag.status) {
            case 6:
                String status = getString(R.string.active_status_apply_pay);
                holder.nickName.setText(status);
                break;
            case 7:
                String status1 = getString(R.string.active_status_apply);
                holder.nickName.setText(status1);
                break;
            case 8:
                String status2 = getString(R.string.active_status_onlist);
                holder.nickName.setText(status2);
                holder.nickName.setBackgroundColor(getResources().getColor(R.color.active_detail_card_button_wait_submit_group_color));
                break;
            case 9:
                String status3 = getString(R.string.active_store_suspend);
                holder.nickName.setText(status3);
                holder.nickName.setBackgroundColor(getResources().getColor(R.color.radio_black));
                break;
            case 10:
                String status4 = getString(R.string.active_status_delete);
                holder.nickName.setText(status4);
                holder.nickName.setBackgroundColor(getResources().getColor(R.color.radio_black));
                break;
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_create:
                // Creating an event does not open the screen directly; it goes through
                // LoginRedirect.checkLogin with an ActiveMainToggleListener built on this
                // activity.
                LoginRedirect.checkLogin(this,new ActiveMainToggleListener(this));
                break;
        }
        // Both handled items still fall through to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 打开创建活动界面
     */
    final void openCreateEvent() {
        Intent intent = new Intent(this, CreatEventActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 判断是否联系方式
     * @return true,有联系方式
     */
    final boolean hasContact() {
        // Returns false only when the current user's temporary contact is empty by
        // StringUtils.isEmpty; any other value counts as a contact.
        boolean has = true;
        User user = SdkManager.getInstance().userManager.getCurrentUser();
        if (StringUtils.isEmpty(user.getTemporaryContact())) {
            has = false;
        }
        return has;
    }

    /**
     * 打开手机验证界面
     */
    final void openVerifyPhone() {
        Intent intent = new Intent(this, VerfyPhoneActivity.class);
        intent.putExtra("extra_start_flag", 47);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // Only request code 100 with RESULT_OK is handled: the EventInfo under
                    // bundle_data_info goes to the adapter's updateEvent. Every other result is
                    // ignored and the base class is not called.
                    EventInfo tempEvent = data.getParcelableExtra("bundle_data_info");
                    Logger.log("ActiveMainActivity", tempEvent.toString());
                    eventAdapter.updateEvent(tempEvent);
                }
                break;
            default:
                break;
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The save runs after super.onDestroy on a separately started CacheActivityTask keyed by
        // ActiveMainActivitysave_obj_cache, which differs from the key ActiveMyActivity uses.
        if (eventCache != null) {
            //缓存最新的事件
            new CacheActivityTask(this, "ActiveMainActivitysave_obj_cache").start();
        }
    }
}
