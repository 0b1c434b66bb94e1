/*
 * Points detail tab: a pull-to-refresh list whose header shows the current user's weekly points
 * and rank, with PointsAdapter supplying the rows. The header is filled once from the account in
 * onCreateView. List data comes from UserPointInfoTask, started on resume and on each pull, and
 * the loading flag stops a second task from starting while it is true. Each resume also sends
 * message 1 to a PointCountHandler, whose queue is cleared in onDestroy.
 */
package com.bririrex.app.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.Points;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener2;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshListView;

public class UserPointInfoFragment extends AbsTabFragment  implements OnRefreshListener2<ListView> {

    private static String TAG = "UserPointInfoFragment";
    private View headerView;
    PullToRefreshListView listView;
    private PointsAdapter pointsAdapter;
    Points points;
    private View rootView;
    private TextView pointsText;
    TextView nameText;
    private TextView tipText;
    private ImageView rankImage;
    private TextView rankText;
    boolean loading = false;
    protected WeakHandler<UserPointInfoFragment> handler =  new PointCountHandler(this, this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_user_point_info, null);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.points_listview);
        pointsAdapter = new PointsAdapter(this);
        listView.setAdapter(pointsAdapter);
        listView.setOnRefreshListener(this);
        headerView = inflater.inflate(R.layout.user_point_info_header, null);
        // The header is added to the inner ListView so that it scrolls with the point rows.
        listView.getRefreshableView().addHeaderView(headerView);
        //删除listview上下分割线
        listView.getRefreshableView().setDivider(null);
        bindHeader();
        return rootView;
    }

    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.points_detail_title);
    }

    final void bindHeader() {
        nameText = (TextView) headerView.findViewById(R.id.point_name_tv);
        pointsText = (TextView) headerView.findViewById(R.id.point_count_tv);
        rankText = (TextView) headerView.findViewById(R.id.point_rank_tv);
        rankImage = (ImageView) headerView.findViewById(R.id.point_rank_iv);
        tipText = (TextView) headerView.findViewById(R.id.tip_tv);
        // The tip text is HTML; LinkMovementMethod makes any links in it respond to taps.
        tipText.setText(Html.fromHtml(getStringRes(R.string.point_des_tip)));
        tipText.setClickable(true);
        tipText.setMovementMethod(LinkMovementMethod.getInstance());

        AccountService userManager = SdkManager.getInstance().userManager;
        User user = userManager.getCurrentUser();
        if(user != null){
            points = user.point;
        }
        // With no current user or no point record, a new Points object is used so the fields below
        // can still be read.
        if(points == null)points = new Points();
        pointsText.setText(String.valueOf(points.curWeekPoints));
        rankText.setText("");
        // Ranks 1 to 3 show a rank icon with empty text; any other value, including 0, shows the
        // number and clears the image, e.g. rank 7 shows "7".
        int sortIndex = points.curWeekSort;
        if(1 == sortIndex){
            rankImage.setImageResource(R.drawable.point_icon_1);
        }else if(2 == sortIndex){
            rankImage.setImageResource(R.drawable.point_icon_2);
        }else if(3 == sortIndex){
            rankImage.setImageResource(R.drawable.point_icon_3);
        }else{
            rankText.setText(String.valueOf(sortIndex));
            rankImage.setImageBitmap(null);
        }
        pointsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPointInfo();
        // Sent after starting the load on every resume.
        handler.sendEmptyMessage(1);
    }

    private void loadPointInfo() {
       // Nothing in this class resets loading, so later calls start a task only after another
       // class clears it.
       if(!loading){
           loading = true;
           TaskExecutor.execute(new UserPointInfoTask(this));
       }
    }

    @Override
    public void onVisibilityChanged(boolean visable) {

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull made while loading is true starts no new task.
        loadPointInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued handler messages so none reach the fragment after it is destroyed.
        handler.removeAllMessages();
    }
}
