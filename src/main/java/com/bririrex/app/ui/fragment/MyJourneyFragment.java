/*
 * Shows the user's recorded tracks in a pull-to-refresh list, with an optional header of totals
 * for mileage, time, acceleration, braking and turns. onCreateView builds the list and registers
 * with the TrackManager singleton. It then posts a runnable for the first load. Background tasks
 * and helper objects are built with this fragment and drive the package-private methods. The
 * fragment holds the shared list state: resfrags, focusResfrag, clickedPosition and the header
 * flag. Delete results come either from TrackManager events, re-posted to the main handler, or
 * from the TraceDetailActivity result, and both paths end in handleRemoveResult.
 */
package com.bririrex.app.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackOptResult;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackTotalInfo;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.DeviceUtils;
import com.bririrex.app.sdk.utils.task.TimeFields;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.ui.activity.AutoDownChecker;
import com.bririrex.app.ui.activity.ShareEditActivity;
import com.bririrex.app.ui.activity.TraceDetailActivity;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.helper.ShareUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.DividerDrawable;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 轨迹总界面
 */
public class MyJourneyFragment extends AbsTabFragment implements EventListener {
    /**
     * Request code for TraceDetailActivity. onActivityResult only reacts to this code.
     */
    private final static int REQCODE_TRACE_DETAIL   = 21;

    TrackManager trackManager;
    PullToRefreshListView listView;
    /** 轨迹陈列adapter */
    TrackListAdapter adapter;
    private View headerView;
    private TextView mileageView, timeView, durationView;
    private TextView dateView, weekView;
    private TextView accelerationView, brakesView, turnView;
    /**
     * Read from the intent in onCreateView. When true there is no header and pull is disabled, a
     * tap prompts an upload instead of opening the detail, and the totals task is skipped.
     */
    boolean jumpedFromShare              = false;
    /**
     * Records whether headerView is attached, so updateTotalInfo does not add it twice.
     */
    private boolean headerShown            = false;
    /**
     * Sorted list shown by the adapter. It stays null until applyTrackList gets a non-empty list,
     * so the methods that index or size it assume a load has already happened.
     */
    List<Resfrag> resfrags;
    /** 需要展示详情的数据 */
    private  Resfrag focusResfrag = null;
    /** 点击的轨迹位置 */
    private int clickedPosition = -1;
    boolean refreshEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View mainView = inflater.inflate(R.layout.fragment_my_journey, container, false);
        trackManager = TrackManager.getInstance(getContext());

        // Registers for the same event code that onEvent handles. The matching unregister is in
        // onDestroy.
        trackManager.register(1052673, this);
        listView = (PullToRefreshListView) mainView.findViewById(R.id.play_listview);

        DividerDrawable dividerDrawable = new DividerDrawable(getContext());
        dividerDrawable.setLineColor(getResources().getColor(R.color.journey_divider_line));
        // 分隔线
        listView.getRefreshableView().setBackgroundDrawable(dividerDrawable);
        jumpedFromShare = activity.getIntent().getBooleanExtra("IS_JUMP_FROM_SHARE", false);
        // The header and pull-from-end refresh are set up only outside the share flow and only
        // when login is required. Otherwise headerView stays null and pulling is disabled.
        if(!jumpedFromShare && SdkConfig.isLoginRequired()) {
            // 增加列表头
            headerView = inflater.inflate(R.layout.my_journey_header, null);
            bindHeaderViews(headerView);
            listView.getRefreshableView().addHeaderView(headerView);
            listView.setMode(PullMode.PULL_FROM_END);
            listView.setOnRefreshListener(new JourneyRefreshListener(this));
        } else
            listView.setMode(PullMode.DISABLED);
        adapter = new TrackListAdapter(getContext(), this);
        listView.setAdapter(adapter);
        // Posting queues the initial load on the view's message queue, so it runs after
        // onCreateView has returned the view.
        mainView.post(new JourneyLoadRunnable(this));
        return mainView;
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call, so the singleton stops dispatching track events to this
        // fragment once it is destroyed.
        trackManager.unregister(this);
        super.onDestroy();
    }

    /**
     * If checkLogin returns true, the reload is skipped. Otherwise JourneyReloadRunnable is posted
     * to the UI thread.
     */
    final void checkLoginAndReload() {
        LoginCheckClickListener checkClickListener = new LoginCheckClickListener(this);
        if(LoginRedirect.checkLogin(activity, checkClickListener))
            return;
        postToUi(new JourneyReloadRunnable(this));
    }

    /**
     * When not logged in, the work is deferred by registering a callback that carries the id. When
     * logged in, it goes straight to confirmDelete. handleRemoveResult passes the removed track's
     * createTime as the id.
     */
    private void requireLoginThen(long trackId) {
        if(!AutoDownChecker.isLoggedIn()) {
            AutoDownChecker.register(new TrackDeleteCallback(this, trackId));
        } else {
            confirmDelete(trackId);
        }
    }

    /**
     * In offline mode nothing happens. Otherwise the login check runs with a callback carrying the
     * track id.
     */
    final void confirmDelete(long trackId) {
        if(SdkConfig.isOffline()) {
            /** 离线模式，不从服务器加载 */
        } else {
            RefreshTracksCallback refreshTracksCallback = new RefreshTracksCallback(this, trackId);
            LoginRedirect.checkLogin(activity, refreshTracksCallback);
        }
    }

    /**
     * Shows at most one dialog. It picks the first track lacking GPS data, and only while a device
     * is current, uploading is not possible, login is required and the session flag is unset. The
     * flag is set before show, so later calls skip the dialog.
     */
    final void showGpsLackDialog(List<Resfrag> resfrags) {
        if(null == resfrags) {
            return;
        }
        for(int i = 0; i < resfrags.size(); i++) {
            Resfrag resfrag = resfrags.get(i);
            // 视频缺少gps轨迹数据
            if(resfrag.track.isGpsTrackLack() && SdkManager.getInstance().settingsManager.getCurrentDevice() != null
                    && !SdkManager.getInstance().fileManager.canUpload() && !SdkConfig.gpsWarningShown
                    && SdkConfig.isLoginRequired()) {
                ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(getContext(), getStringRes
                        (R.string.gps_track_lack_hint));
                dialog.cancelable = true;
                dialog.setConfirmListener(new GpsWarningConfirmListener(this, dialog));
                SdkConfig.gpsWarningShown = true;
                dialog.show();
                return;
            }
        }
    }

    private void bindHeaderViews(View headerView) {
        mileageView = (TextView) headerView.findViewById(R.id.total_mileage_tv);
        timeView = (TextView) headerView.findViewById(R.id.total_time_tv);
        durationView = (TextView) headerView.findViewById(R.id.total_duration_tv);
        dateView = (TextView) headerView.findViewById(R.id.date_tv);
        weekView = (TextView) headerView.findViewById(R.id.week_tv);
        accelerationView = (TextView) headerView.findViewById(R.id.total_acceleration_num_tv);
        brakesView = (TextView) headerView.findViewById(R.id.total_brakes_num_tv);
        turnView = (TextView) headerView.findViewById(R.id.total_turn_num_tv);
    }

    /**
     * Taps on non-GPS tracks are ignored. The position is kept in clickedPosition so a delete
     * reported by the detail screen removes the same row.
     */
    final void openTrackDetail(int position) {
        Resfrag resfrag = resfrags.get(position);
        if(!resfrag.track.isGpsTrack()) {
            return;
        }
        if(jumpedFromShare) {
            promptUpload(position);
        } else {
            clickedPosition = position;
            if(resfrag.track != null) {
                Intent intent = new Intent(getContext(), TraceDetailActivity.class);
                intent.putExtra("from_which_activity", "MyJourneyFragment");
                intent.putExtra("extra_resfrag", (Parcelable) resfrag);
                startActivityForResult(intent, REQCODE_TRACE_DETAIL);
            }
        }
    }

    /**
     * GPS tracks get a two-item menu (upload, delete) when login is required. Everything else gets
     * delete only, handled by a different listener that receives the same index.
     */
    final void showItemMenu(int index) {
        DialogInterface.OnClickListener listener;
        String[] operates;
        Resfrag resfrag =resfrags.get(index);
        if(resfrag.track.isGpsTrack() && SdkConfig.isLoginRequired()) {
            listener = new DialogChoiceListener(this, index);
            operates = new String[] {getString(R.string.menu_upload_track), getString(R.string.menu_delete)};
        } else {
            listener = new DialogSingleChoiceListener(this, index);
            operates = new String[] {getString(R.string.menu_delete)};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(operates, listener);
        builder.show();
    }

    // 删除确认
    final void confirmRemove(int index) {
        // The index is passed to the confirm listener, so it must still match resfrags when the
        // user confirms.
        ConfirmCancelDialog removeDialog = DialogFactory.createWaitingDialog(activity,
                getString(R.string.confirm_delete));
        // 确认删除
        removeDialog.setConfirmListener(new DeleteTrackClickListener(this, removeDialog, index));
        removeDialog.cancelable = true;
        removeDialog.show();
    }

    // 删除结果
    final void handleRemoveResult(int result, int index) {
        // Results 0 and 4 both remove the row, and 4 also queues it in pendingFrags. Result 1
        // shows a failure toast and other codes are ignored. Example: with three rows, index 1 and
        // result 4, rows 0 and 2 remain, and pendingFrags is created if null and gets the removed
        // item. index must be inside resfrags, or remove throws.
        switch (result) {
            // 删除成功
            case 0:
            case 4:
                // Clears the focus when its item is removed, so the adapter is not asked to select
                // a row that is gone.
                if(resfrags.get(index) == focusResfrag) {
                    focusResfrag = null;
                }
                Resfrag srcRfrag = resfrags.remove(index);
                synchronized (this) {
                    // 从RecentFrags删除
                    if (trackManager.recentFrags != null && srcRfrag.id == -1) {
                        trackManager.recentFrags.remove(srcRfrag);
                    }
                }
                adapter.setItems(resfrags);
                // Emptying the list starts the login-then-confirmDelete path.
                if (resfrags.isEmpty()) {
                    requireLoginThen(srcRfrag.track.createTime);
                }

                if (result == 4) {
                    if (trackManager.pendingFrags == null) {
                        trackManager.pendingFrags = new ArrayList<>();
                    }
                    trackManager.pendingFrags.add(srcRfrag);
                }

                break;
            // 删除失败
            case 1:
                ToastUtils.show(R.string.track_delete_failed);
                break;
            default:
        }
    }

    // 轨迹在云端没有GPS数据，无法分享
    final void showNoGpsDialog(Resfrag resfrag) {
        // Uses the same GPS-lack hint as showGpsLackDialog, but with no confirm listener and no
        // session flag.
        ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(getContext(), getStringRes(R.string.gps_track_lack_hint));
        dialog.cancelable = true;
        dialog.show();
    }

    // 提示轨迹需要上传
    final void promptUpload(int index) {
        // Used in place of the detail screen when the fragment was opened from the share flow.
        ShareUtils.checkAndShare(activity, new JourneyOpenCallback(this, index));
    }

    final void saveTrackAsync(Resfrag resfrag) {
        // Runs SaveTrackTask on TaskExecutor rather than on the calling thread.
        TaskExecutor.execute(new SaveTrackTask(this, resfrag));
    }

    /**
     * 启动分享编辑
     */
    final void startShareEdit(Parcelable resfrag) {
        // Uses the same "extra_resfrag" key that TraceDetailActivity receives.
        Intent intent = new Intent(activity, ShareEditActivity.class);
        intent.putExtra("extra_resfrag", resfrag);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with a non-null data Intent is handled.
        if(Activity.RESULT_OK != resultCode) {
            return;
        }
        if(null == data) {
            return;
        }
        switch (requestCode) {
            case REQCODE_TRACE_DETAIL:
                Resfrag resfrag = (Resfrag) data.getParcelableExtra("extra_resfrag");
                // 本地删除，刷新数据
                if (null != resfrag && resfrag.isDeleted) {
                    handleRemoveResult(0, clickedPosition);
                }
                break;
            default:
                break;
        }
    }

    /** 应用轨迹陈列列表 */
    final void applyTrackList(List<Resfrag> fragList) {
        // A null or empty list is ignored, so the previous rows stay on screen.
        if(fragList == null || fragList.size() <= 0) {
            return;
        }
        // 更新陈列列表
        resfrags = sortTracks(fragList);
        for(int i = 0; i < fragList.size(); i++) {
            if(fragList.get(i).track.isGpsTrack()) {
                focusResfrag = fragList.get(i);
                break;
            }
        }
        // 更新UI
        adapter.setItemsAndSelect(resfrags, focusResfrag);
    }

    /**
     * Track loading always runs in the background. The totals task is added only outside the share
     * flow.
     */
    final void loadTracks() {
        // 从本地加载
        TaskExecutor.execute(new LoadTracksBySourceTask(this));
        if (!jumpedFromShare) {
            // 只拉取总里程和总时间
            TaskExecutor.execute(new LoadLastTrackInfoTask(this));
        }
    }

    /**
     * A null input becomes a new empty list. Otherwise the input is sorted in place with
     * TrackCreateTimeComparator and the same instance is returned.
     */
    final List<Resfrag> sortTracks(List<Resfrag> srcTracks) {
        if(srcTracks == null) {
            srcTracks = new ArrayList<>();
        } else {
            // 按时间排序
            Collections.sort(srcTracks, new TrackCreateTimeComparator(this));
        }
        return srcTracks;
    }

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.my_journey_title);
    }

    final void updateTotalInfo(TrackTotalInfo totalInfo) {
        // The header is always detached first and the flag cleared, so the code below re-adds it
        // only when the totals are valid.
        listView.getRefreshableView().removeHeaderView(headerView);
        headerShown = false;
        // A zero strat or end leaves the header detached, and no text is updated.
        if (totalInfo.strat == 0 || totalInfo.end == 0) {
            if(headerShown) {
                listView.getRefreshableView().removeHeaderView(headerView);
                headerShown = false;
            }
            return;
        }
        if(!headerShown) {
            listView.getRefreshableView().addHeaderView(headerView);
            headerShown = true;
        }
        mileageView.setText(MapUtils.formatMileage(totalInfo.totalMileage));
        ((TextView) headerView.findViewById(R.id.unit_tv))
                .setText(DeviceUtils.getUnitString(R.string.unit_km, R.string.unit_mile));

        // splitDuration returns two parts: the first fills timeView, and the second is inserted
        // into the duration format string.
        String[] tmp = TimeUtils.splitDuration(totalInfo.totalTime);
        timeView.setText(tmp[0]);
        durationView.setText(getContext().getString(R.string.duration_unit_format, tmp[1]));
        accelerationView.setText(String.valueOf(totalInfo.totalAccelerationNum));
        brakesView.setText(String.valueOf(totalInfo.totalBrakesNum));
        turnView.setText(String.valueOf(totalInfo.totalTurnNum));

        // The year and month come from the strat time. The year is shown with its unit, and the
        // month is inserted into the month format.
        TimeFields timeF = new TimeFields(totalInfo.strat);
        dateView.setText(String.valueOf(timeF.year) + getStringRes(R.string.unit_year));
        weekView.setText(getContext().getString(R.string.month_of_year_format, String.valueOf(timeF.month) + getStringRes(R.string.unit_month)));
    }

    @Override
    public boolean onEvent(int what, Object arg) {
        // Event 1052673 is re-posted to the application's main handler, so list changes run there.
        // The method always returns false.
        switch (what) {
            case 1052673:
                VApplication.getInstance().mainHandler.post(new TrackOptResultRunnable(this, arg));
                break;
        }
        return false;
    }

    /**
     * Tracks are matched by reference, not by value. For each row whose track is the same object,
     * that row's index and result code go to handleRemoveResult.
     */
    final void onTrackOptResult(TrackOptResult result){
        MotionTrack srcTrack = result.track;
        for(int i = 0; i < resfrags.size(); i++) {
            Resfrag resfrag = resfrags.get(i);
            if(resfrag.track != srcTrack) {
                continue;
            }
            handleRemoveResult(result.result, i);
        }
    }
}
