/*
 * Shows the points leaderboard in a pull-to-refresh list. Loading starts on every resume and on
 * each pull, and both go through loadPoints, which runs UserPointTopLoadTask on the task executor
 * and uses the loading flag so a second task is not started. When a pull finds the network down,
 * the fragment hands UserPointTopCallback to accountUser.checkNetworkState instead.
 * bindDesignation styles the badge and nickname of a row holder from the user's designation type.
 */
package com.bririrex.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.model.account.Points;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener2;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分排行榜
 */
public class UserPointTopFragment extends AbsFragment implements OnRefreshListener2<ListView> {

    UserPointAdapter adapter;
    /**
     * Leaderboard entries. The list object is created once with the fragment.
     */
    List<Points> points = new ArrayList<Points>();
    PullToRefreshListView pullRefreshList;
    /**
     * True once a load task has been started; it is read and set only inside the synchronized
     * loadPoints here.
     */
    boolean loading = false;
    /**
     * One click listener built per fragment and bound to it.
     */
    View.OnClickListener clickListener = new UserPointClickListener(this);

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.user_point_top_layout, container, false);
        pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);//list
        adapter = new UserPointAdapter(this);
        pullRefreshList.setAdapter(adapter);
        pullRefreshList.setOnRefreshListener(this);
        return view;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bririrex.app.ui.fragment.AbsFragment#needsLiveData()
     */
    @Override
    protected boolean needsLiveData() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bririrex.app.ui.fragment.AbsFragment#getTitle()
     */
    @Override
    public String getTitle() {
        String str = getStringRes(R.string.user_point_top);
        return str;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the refresh indicator, then starts a load. If a load is already running,
        // loadPoints returns at once and only the indicator changes.
        pullRefreshList.setRefreshing();
        loadPoints();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener2#onRefresh(com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase)
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Points are loaded directly only while the network is up. Otherwise the phone's own
        // network is brought back first, and UserPointTopCallback loads them.
        if (!accountUser.isNetworkAvailable()) {
            accountUser.checkNetworkState(new UserPointTopCallback(this));
        }else {
            loadPoints();
        }
    }
    
    void bindDesignation(UserPointViewHolder holder, User user) {
        // -1 means no badge; the check below shows a badge only for values above zero.
        int badgeRes = -1;
        int textColor = R.color.text_title;
        if (user != null) {
            // Only designation type 5 changes the style, setting the red VIP badge and the
            // text_new_user_free color. Any other type, or a null user, hides the badge and leaves
            // the nickname in text_title.
            switch (user.getShowDesignationType()) {
                case 5:
                    badgeRes = R.drawable.vip_badge_red;
                    textColor = R.color.text_new_user_free;
                    break;
                default:
                    break;
            }
        }
        if (badgeRes > 0) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageResource(badgeRes);
        }else {
            holder.badge.setVisibility(View.GONE);
        }
        // getColor turns the color resource id into a color value, since setTextColor expects the
        // color itself.
        holder.nickname.setTextColor(getResources().getColor(textColor));
    }

    /**
     * synchronized plus the loading flag mean at most one UserPointTopLoadTask is started until
     * loading is set back to false.
     */
    final synchronized void loadPoints() {
        if (loading) {
            return;
        }
        loading = true;
        TaskExecutor.execute(new UserPointTopLoadTask(this));
    }
}
