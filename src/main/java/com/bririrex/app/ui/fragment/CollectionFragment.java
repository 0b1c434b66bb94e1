/*
 * Shows the signed-in user's collected Resfrag items in a pull-to-refresh grid and keeps the
 * hosting PersonalHomePageActivity's collection count in step. onCreateView wires the views, sizes
 * the grid items, registers for event 17825810 and calls showCacheAndLoad, which seeds remoteFrags
 * from the cache for a self-logged-on user before loadCollections hands fetching to
 * CollectionLoadTask on TaskExecutor. Item changes arrive three ways: onEvent, onActivityResult
 * request code 5 and onResume. All three pass into onResFragChanged, which adds, removes or
 * re-sorts the entry in remoteFrags and moves collectNum by one. onDestroy writes at most ten
 * items and the count back to the cache and unregisters the listener.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.PaiyouqManager;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.PersonalHomePageActivity;
import com.bririrex.app.ui.helper.CacheUtils;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 收藏片段Fragment
 */
public class CollectionFragment extends AbsTabFragment implements EventListener {
    
    /**
     * Outer pull-to-refresh widget; gridView is its inner refreshable GridView, which gets the
     * adapter and the click listener.
     */
    PullToRefreshGridView pullToRefreshGridView;
    GridView gridView;
    
	private AccountService userManager;
    PaiyouqManager resManager;
    
    View rootView;
    LinearLayout containerLayout;
    
    /**
     * Both item sizes are computed once in onCreateView from the shorter screen side.
     */
    int itemHeight = 0;
    int itemWidth = 0;
    
    /**
     * In-memory list behind the grid; every add in this class checks contains first, so an item
     * equal to one already present is not added twice.
     */
    List<Resfrag> remoteFrags = new ArrayList<Resfrag>();
    
    private boolean isFirstLoad = true;
    /**
     * Starts true, and loadCollections only stops early while this is false.
     */
    boolean noMoreData = true;
    /**
     * Total collection count, which can be larger than remoteFrags.size(); onResFragChanged moves
     * it by one per add or remove.
     */
    int collectNum = 0;
    /**
     * Written by checkSelfLogon; while false, neither the cache nor onResFragChanged touches the
     * list.
     */
    boolean isSelfLogon = false;
    
    private LinearLayout emptyLayout;
    private ImageView emptyImageView;
    private TextView emptyTextView;
    
    /**
     * Compared with the returned item in onActivityResult, and set back to null at the end of
     * every onResFragChanged call that gets past the null check.
     */
    Resfrag clickedResfrag;
    
    /**收藏适配器*/
    CollectionAdapter gridAdapter;
    
    /**
     * After onCreateView, widthPixels holds the shorter side and heightPixels the longer one,
     * whatever the orientation.
     */
    private DisplayMetrics displayMetrics;
    int screenWidth;
    /**
     * 16:9 height for the screen width: 1080 * 9 / 16 = 9720 / 16 = 607 in integer division.
     */
    int videoHeight;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    super.onCreateView(inflater, container, savedInstanceState);
	    // Inflated with a null parent, so the layout root's own layout params are not applied
	    // here.
	    rootView = inflater.inflate(R.layout.fragment_collection, null);
	    // 创建控件
	    containerLayout = (LinearLayout)rootView.findViewById(R.id.ll_container);
        pullToRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.grid_fragment_collection);
        pullToRefreshGridView.setOnRefreshListener(new CollectionRefreshListener(this));
        gridView = pullToRefreshGridView.getRefreshableView();
        emptyLayout = (LinearLayout)containerLayout.findViewById(R.id.layout_empty);
        emptyImageView = (ImageView)containerLayout.findViewById(R.id.image_empty);
        emptyImageView.setImageResource(R.drawable.empty_collection);
		emptyTextView = (TextView)containerLayout.findViewById(R.id.text_empty);
		emptyTextView.setText(R.string.no_collections);
        // The grid shows emptyLayout, with the empty-collection image and text, whenever the
        // adapter reports no items.
        gridView.setEmptyView(emptyLayout);
        
	    // 初始化定义尺寸
	    displayMetrics = DisplayUtil.getDisplayMetrics(activity);
	    // Portrait normalisation: 1920x1080 in landscape becomes width 1080 and height 1920, so
	    // item sizes do not change on rotation.
	    int baseSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
	    displayMetrics.heightPixels = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
	    displayMetrics.widthPixels = baseSize;
	    
	    // Two columns with three horizontal margins: baseSize 1080 and margin 30 give (1080 - 90)
	    // / 2 = 495 wide, then 495 * 0.6666667 gives 330 high, a 3:2 ratio.
	    itemWidth = (baseSize - getResources().getDimensionPixelSize(R.dimen.grid_item_horizontal_margin) * 3) / 2;
	    itemHeight = (int)(itemWidth*0.6666667f);
	    screenWidth = displayMetrics.widthPixels;
        videoHeight = screenWidth*9/16;
	    userManager = SdkManager.getInstance().userManager;
	    resManager = userManager.paiyouqManager;
        // The adapter must exist before showCacheAndLoad runs, because that method calls
        // notifyDataSetChanged on it.
        gridAdapter = new CollectionAdapter(this);
       
	    // 设置内容Adapter
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(gridAdapter);
        
        // Paired with unregister in onDestroy; onEvent handles only this id.
        SdkManager.getInstance().paiyouqManager.register(17825810, this);
        
	    showCacheAndLoad();
	    return rootView;
	}

	private void showCacheAndLoad() {
	    // Must run first: it sets isSelfLogon, which decides whether the cache may be read at all,
	    // and it may refresh currentUser.
	    checkSelfLogon();
	    // 显示缓存的收藏集锦信息
        if(isSelfLogon) {
            Object collectionList = CacheUtils.get("cache_obj_mine_enshrine");
            // The cache returns an untyped object; the instanceof check guards the cast to List,
            // but the element type is not checked.
            if (null != collectionList && collectionList instanceof List) {
                List<Resfrag> frags0 = new ArrayList<Resfrag>();
                frags0.addAll((List<Resfrag>)collectionList);
                if (frags0.size() > 0) {
                    // The count is read under the same key with getLong; the activity is only told
                    // about it when it is positive.
                    collectNum = (int) CacheUtils.getLong("cache_obj_mine_enshrine");
                    if(collectNum > 0)
                        ((PersonalHomePageActivity)activity).setCollectionCount(collectNum);
                    // Merges the cached items in their cached order, skipping any that an earlier
                    // load already put in remoteFrags.
                    for(Resfrag f : frags0) {
                        if(!remoteFrags.contains(f))
                            remoteFrags.add(f);
                    }
                    gridAdapter.notifyDataSetChanged();
                }
            }
        }
        // Runs whether or not the cache was used, so a network load always follows the cached
        // display.
        loadCollections();
	}
	
	@Override
	public boolean onEvent(int id, Object event) {
	    // Returns false for every id, including the one it handles.
	    switch (id) {
        case 17825810:
            if(event instanceof Resfrag){
                Resfrag fg = (Resfrag)event;
                // isPost true lets the remove branch run even when list membership alone
                // would skip it.
                onResFragChanged(fg, true);
            }
            break;

        default:
            break;
        }
        return false;
    }

	/**
	 * 加载收藏列表；已无更多数据时给出提示并结束刷新
	 */
	final void loadCollections(){
        // Stops early only when the list already holds collectNum items and noMoreData is false.
        // With 12 items, collectNum 12 and noMoreData false, it toasts and closes the refresh
        // spinner. On the first call (0 items, count 0, noMoreData true) it goes on to load.
        if (remoteFrags.size() >= collectNum && !noMoreData) {
            ToastUtils.show(R.string.no_more_items);
            pullToRefreshGridView.onRefreshComplete();
            return;
        } else if(currentUser == null){
            Logger.warn("CollectionFragment", "user==null");
        } else{
            TaskExecutor.execute(new CollectionLoadTask(this));
        }
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // The result is applied only when it equals clickedResfrag. The returned copy then
        // replaces it, so the flags set by the other screen are the ones onResFragChanged reads.
        case 5:
            Resfrag resFrag = (Resfrag)data.getParcelableExtra("extra_resfrag");
            if(null != resFrag && resFrag.equals(clickedResfrag)) {
                clickedResfrag = resFrag;
                onResFragChanged(clickedResfrag, false);
            }
            break;

        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume(){
        // A null clickedResfrag is ignored. Android delivers onActivityResult before onResume, so
        // after a handled result the field is already null and this call does nothing.
        onResFragChanged(clickedResfrag, false);
        super.onResume();
    }
    
	@Override
    public void onVisibilityChanged(boolean visible){
    }

	/**检测用户是否自己登录，自己登录的用户才有存取集锦缓存的权限*/
	private boolean checkSelfLogon() {
	    if(null == this.currentUser) {
            isSelfLogon = false;
        } else {
            // Only a phone self-logon counts; any other logon leaves isSelfLogon false and
            // disables cache use.
            isSelfLogon = currentUser.isPhoneSelfLogon();
            if (isSelfLogon) {
                // 拿到有改变的用户再返回
                currentUser = SdkManager.getInstance().userManager.getCurrentUser();
            }
        }

        return isSelfLogon;
    }

    /**
     * 收藏集锦变化后，更新本地列表和收藏数
     */
	private void onResFragChanged(Resfrag resfrag, boolean isPost) {
		// Null input returns before the adapter is touched and leaves clickedResfrag unchanged.
		if(null == resfrag) {
            return;
        }
	    
	    gridAdapter.notifyDataSetInvalidated();
	    // For users who are not self-logged-on, the method only refreshes the adapter and clears
	    // clickedResfrag.
	    if(isSelfLogon){
	        if (null != clickedResfrag) {
                Logger.verbose("CollectionFragment", "clickedRes:" + clickedResfrag.toString());
            }
	        // 添加
	        if (resfrag.enshrineByMe && !resfrag.isDeleted && !remoteFrags.contains(resfrag)){
	            remoteFrags.add(0, resfrag);
	            collectNum = collectNum + 1;
	            Collections.sort(remoteFrags);
	            ((PersonalHomePageActivity)activity).setCollectionCount(collectNum);
	        }
	        // 删除
	        else if ((!resfrag.enshrineByMe || resfrag.isDeleted)
	                && (remoteFrags.contains(resfrag) || isPost)){
	            Logger.verbose("CollectionFragment", "resfrag=" + resfrag.toString());
	            if(remoteFrags.remove(resfrag)) {
	                collectNum = collectNum - 1;
	                ((PersonalHomePageActivity)activity).setCollectionCount(collectNum);
	            }
	            Logger.verbose("CollectionFragment", "collectNum = " + collectNum
	                    + ", remoteFrags.size() = "
	                    + (remoteFrags == null ? null
	                            : remoteFrags.size()));
	            // If removals empty the list while the server count is still positive, another
	            // page is fetched so the grid does not show the empty view wrongly.
	            if (remoteFrags == null || remoteFrags.isEmpty()) {
	                if (collectNum > 0) {
	                    loadCollections();
	                }
	            }
	        }
	        // 查看图标列表顺序变更
	        else if (remoteFrags.contains(resfrag) && !isPost) {
	            if (remoteFrags.remove(resfrag)) {
	                remoteFrags.add(resfrag);
	                Collections.sort(remoteFrags);
	            }
	        }
	    }
	    gridAdapter.notifyDataSetChanged();
	    // Clearing here stops onResume from applying the same item a second time.
	    clickedResfrag = null;
    }
    
    @Override
    public void onDestroy(){
	    super.onDestroy();
	    // Writes back only for a self-logged-on user who still has a current user, matching the
	    // rule in showCacheAndLoad.
	    if (isSelfLogon && userManager.getCurrentUser() != null) {
            List<Resfrag> temp = remoteFrags;
            if (remoteFrags.size() > 10) {
                // subList is a view of the first ten items, so at most ten are cached.
                temp = remoteFrags.subList(0, 10);
            }
            // The list and the count are both put under the key that showCacheAndLoad reads with
            // get and getLong.
            CacheUtils.put("cache_obj_mine_enshrine", temp);
            CacheUtils.put("cache_obj_mine_enshrine", collectNum);
        }
	    SdkManager.getInstance().paiyouqManager.unregister(this);
    }

	@Override
	protected boolean needsLiveData(){
        return false;
	}
    
	@Override
    public String getTitle() {
	    return getStringRes(R.string.my_collections);
    }
}
