/*
 * Shows a tab with three pages: a pull-to-refresh category list, an attention page and a category
 * page, switched from a three-item tab bar. onCreateView builds the tab bar, then the list header
 * and the two OnRoadCategoryView pages, then the pager and its listener. It then registers this
 * fragment for three event ids, which onDestroy unregisters. selectedPage is the shared state that
 * ties the tab bar, the pager and the two category views together. Loaded data lives in categories
 * and topCategory. handleData patches it when a detail screen returns, and saveCache writes it out
 * on a background task.
 */
package com.bririrex.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.ResfragCategory;
import com.bririrex.app.sdk.bz.paiyouq.model.ResfragMsg;
import com.bririrex.app.sdk.bz.paiyouq.tracks.PaiyouqManager;
import com.bririrex.app.sdk.bz.report.traffic.TrafficService;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.RemoteUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.ui.activity.ActiveMainActivity;
import com.bririrex.app.ui.activity.MsgListActivity;
import com.bririrex.app.ui.activity.NearByActivity;
import com.bririrex.app.ui.activity.WebActivity;
import com.bririrex.app.ui.handlerview.OnRoadCategoryView;
import com.beltetix.filecache.ImageCacheManager;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.widget.MapWrapFrame;
import com.bririrex.app.ui.widget.OnroadViewPager;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener2;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshListView;
import com.bririrex.app.ui.widget.viewflow.CircleFlowIndicator;
import com.bririrex.app.ui.widget.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 互联边看界面
 */
public class OnRoadFramgent extends AbsTabFragment implements View.OnClickListener, EventListener, OnRefreshListener2<ListView>{
	/**
	 * Static, so one value is shared by every instance of this fragment and outlives its views.
	 */
	public static ResfragCategory currentCategory;
    private View youmeraEntry;
	private View activeEntry;
	private View nearbyEntry;
	private View beltetixEntry;
	private View sportEntry;
	private View tabHeaderView;
	private TextView attentionTab;
	private TextView newsTab;
	private TextView plazaTab;

	/**
	 * Handed to MsgListActivity when msg_entry is clicked, and cleared when that activity returns
	 * with request code 7; the click reads it without a null check, while msg_entry starts out
	 * GONE.
	 */
	List<ResfragMsg> messages;
	TextView headerTitle;
	View listContainer;
	public OnRoadCategoryView categoryView;
	public OnRoadCategoryView attentionView;

	PullToRefreshListView refreshListView;
	CategoryListAdapter listAdapter;

	TopResfragAdapter bannerAdapter;
	LinearLayout headerLayout;
	ViewFlow bannerFlow;
	PaiyouqManager paiyouManager;
	private OnRoadPagerAdapter pagerAdapter;
	private OnRoadPageChangeListener pageChangeListener;
	/**
	 * Filled by initIconIds with three string ids in tab order: latest, following, categories.
	 */
	ArrayList<Integer> headerIconIds = new ArrayList<Integer>();
	TrafficService reportManager;
	private DisplayMetrics displayMetrics;
	int screenWidth;
	int bannerHeight;
	CircleFlowIndicator bannerIndicator;
	View msgEntry;
    VNetworkImageView headerImage;
	List<ResfragCategory> categories = new ArrayList<ResfragCategory>();
	/**
	 * Created eagerly, so handleData and saveCache have a non-null head category even before any
	 * load.
	 */
	ResfragCategory topCategory = new ResfragCategory();

	long lastMsgTime = 0;
	private OnroadViewPager viewPager;

	/**
	 * 0 selects the list page with the plaza tab highlighted, 1 the attention view and tab, 2 the
	 * category view and news tab; updateTabStyle treats any other value like 0.
	 */
	private int selectedPage = 0;
	/**
	 * Grid cell sizes set in initListHeader from the screen's short side; itemHeight is 9/16 of
	 * itemWidth.
	 */
	int itemHeight = 0;
	int itemWidth = 0;
	/**
	 * While true, sport entry clicks do not start another login check; nothing in this class sets
	 * it.
	 */
	boolean loginPending;
	/**
	 * While true, the empty-list auto refresh in onResume, onVisibilityChanged and onEvent is
	 * skipped, so the first load is not triggered twice.
	 */
	boolean firstLoad = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.fragment_main_onroad, null);
		setTabView(rootView);

		paiyouManager = SdkManager.getInstance().userManager.paiyouqManager;
		reportManager = SdkManager.getInstance().reportManager;
		// initTabBar must run before updateTabStyle, which styles the three tab views.
		// updateTabStyle runs here before viewPager exists, which is why it null-checks viewPager.
		initTabBar(inflater);
		updateTabStyle();
		initContent(inflater);
		initViewPager(inflater, rootView);
		bindPageListener();
		initHandler();

		// These three ids are the ones handled in onEvent; onDestroy unregisters this listener
		// from userManager.
		SdkManager.getInstance().userManager.register(655617, this);
		SdkManager.getInstance().userManager.register(655361, this);
		SdkManager.getInstance().userManager.register(983041, this);
        return rootView;
	}

	private void bindPageListener() {
		pageChangeListener = new OnRoadPageChangeListener(this);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	private void initViewPager(LayoutInflater inflater, View rootView) {
		viewPager = (OnroadViewPager) rootView.findViewById(R.id.pager);
		pagerAdapter = new OnRoadPagerAdapter(this, inflater);
		viewPager.setAdapter(pagerAdapter);
	}

	private void initContent(LayoutInflater inflater) {
		initIconIds();
		listContainer = inflater.inflate(R.layout.fragment_content_pulltorefresh_listview, null);
		initListHeader(inflater);
		// Both pages start GONE and are shown through the pager; the second constructor argument
		// is passed as stands.
		categoryView = new OnRoadCategoryView(activity, this, -1, null);
		attentionView = new OnRoadCategoryView(activity, this, -2, null);
		attentionView.setVisibility(View.GONE);
		categoryView.setVisibility(View.GONE);
	}

	private void initIconIds() {
		headerIconIds.clear();
		headerIconIds.add(R.string.onroad_tab_latest);
		headerIconIds.add(R.string.onroad_tab_following);
		headerIconIds.add(R.string.onroad_tab_categories);

	}

	private void initTabBar(LayoutInflater inflater) {
		tabHeaderView = inflater.inflate(R.layout.view_onroad_tab_header, null);
		plazaTab = (TextView) tabHeaderView.findViewById(R.id.title_plaza);
		newsTab = (TextView) tabHeaderView.findViewById(R.id.title_news);
		attentionTab = (TextView) tabHeaderView.findViewById(R.id.title_attention);

		plazaTab.setOnClickListener(this);
		attentionTab.setOnClickListener(this);
		newsTab.setOnClickListener(this);
	}

	/**
	 * Builds the list header, shows or hides its feature entries according to SdkConfig, and sizes
	 * the banner, grid items and map frame from the screen's short side. Example with a 1080x1920
	 * screen and view_16dp at 48px: itemWidth = (1080 - 144) / 2 = 468, itemHeight = 263 (263.25
	 * truncated), bannerHeight = 1080 * 9 / 16 = 607, map frame height = 360.
	 */
	private void initListHeader(LayoutInflater inflater) {
		refreshListView = (PullToRefreshListView)listContainer.findViewById(R.id.list_phrase);
		refreshListView.setVerticalScrollBarEnabled(false);
		listAdapter = new CategoryListAdapter(this);

		headerLayout = (LinearLayout) inflater.inflate(R.layout.view_onroad_listview_header, null);
		headerTitle = (TextView) headerLayout.findViewById(R.id.header_title);
		headerImage = (VNetworkImageView)headerLayout.findViewById(R.id.category_iconimg);
		msgEntry = headerLayout.findViewById(R.id.msg_entry);
		msgEntry.setOnClickListener(this);
		msgEntry.setVisibility(View.GONE);

        youmeraEntry = headerLayout.findViewById(R.id.youmera_entry);

		activeEntry = headerLayout.findViewById(R.id.active_entry);
		nearbyEntry = headerLayout.findViewById(R.id.nearby_entry);
		beltetixEntry = headerLayout.findViewById(R.id.beltetix_entry);
		sportEntry = headerLayout.findViewById(R.id.sport_entry);
		activeEntry.setOnClickListener(this);
		nearbyEntry.setOnClickListener(this);
		beltetixEntry.setOnClickListener(this);
		sportEntry.setOnClickListener(this);
		if (SdkConfig.isFeatureEnabled()) {
			activeEntry.setVisibility(View.VISIBLE);
			sportEntry.setVisibility(View.VISIBLE);
		} else {
			activeEntry.setVisibility(View.GONE);
			sportEntry.setVisibility(View.GONE);
		}
		if (SdkConfig.productType == ProductType.BelteTix) {
			beltetixEntry.setVisibility(View.VISIBLE);
		} else {
			beltetixEntry.setVisibility(View.GONE);
		}
		if (SdkConfig.productType == ProductType.Youmera) {
			youmeraEntry.setVisibility(View.GONE);
		}

		displayMetrics = DisplayUtil.getDisplayMetrics(getActivity());
		// Taking the min and max makes width the short side in either orientation; writing them
		// back means every later use of displayMetrics sees portrait values.
		int width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
		int height = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
		displayMetrics.heightPixels = height;
		displayMetrics.widthPixels = width;
		itemWidth = (width - getAppResources().getDimensionPixelSize(R.dimen.view_16dp) * 3) / 2;
		itemHeight = (int) (itemWidth  * 9f / 16f);
		screenWidth = displayMetrics.widthPixels;
		bannerHeight = (screenWidth * 9 / 16);
		MapWrapFrame mapWrapFrame = (MapWrapFrame)headerLayout.findViewById(R.id.map_frame);
		// The map frame is given the inner ListView as its parent view.
		mapWrapFrame.setParentView((ViewGroup)refreshListView.getRefreshableView());
		refreshListView.getRefreshableView().addHeaderView(headerLayout);
		refreshListView.setMode(PullMode.PULL_FROM_START);

		mapWrapFrame.setLayoutParams(new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels * 1 / 3));
		bannerFlow = (ViewFlow)headerLayout.findViewById(R.id.banner_flow);
		bannerAdapter = new TopResfragAdapter(this);
		bannerFlow.setAdapter(bannerAdapter);
		bannerFlow.setmSideBuffer(3);
		// The indicator is looked up in listContainer, not in headerLayout like the banner itself.
		bannerIndicator = (CircleFlowIndicator)listContainer.findViewById(R.id.banner_indigator);
		bannerFlow.setFlowIndicator(bannerIndicator);
		// Banner pages auto-advance every 6000 ms; onResume starts the auto flow and onPause stops
		// it.
		bannerFlow.setTimeSpan(6 * 1000);

		refreshListView.setAdapter(listAdapter);
		refreshListView.setOnRefreshListener(this);
	}

	@Override
	public View getTabMenuView() {
		return tabHeaderView;
	}

	@Override
	public int getTabIndex() {
	    // Returns a menu resource id rather than a position.
	    return R.menu.onroad_tab_menu;
	}

	@Override
	public void onPrepareTabMenu(Menu menu, boolean shown) {
		menu.findItem(R.id.tab_remove).setVisible(false);
	}

	/**
	 * onDestroy clears its pending messages so none run after the fragment is gone.
	 */
	private WeakHandler<OnRoadFramgent> handler = new OnRoadFragmentCallback(this, this);

	private void initHandler() {
	    // The loader is created without keeping a reference, so all its work starts from its
	    // constructor.
	    new CategoryCacheLoader(this);
    }

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!accountUser.isNetworkAvailable()) {
			accountUser.checkNetworkState(new OnRoadActionCallback(this));
		} else {
			refreshData();
		}
	}

	final void refreshData() {
		TaskExecutor.execute(new OnRoadDataLoadTask(this));
	}

	@Override
	protected boolean needsLiveData() {
		return false;
	}

	@Override
	public String getTitle() {
		return getStringRes(R.string.go);
	}

	/**
	 * Example: url "u" with 0 and 0 gives "#W0#H0u"; the capacity of 12 plus the url length covers
	 * the markers and short numbers.
	 */
	private String buildThumbKey(String url, int width, int height) {
		return new StringBuilder(12 + url.length()).append("#W").append(width).append("#H").append(height).append(url).toString();
	}

	/**
	 * Only acts when isHeadline is true, and then sizes with screenWidth by bannerHeight. Each
	 * item takes its first resobj's remotePath, else its track thumbUrl; items with neither add no
	 * key. Keys use 0,0 because the size is already in the thumbnail URL, and the collected keys
	 * are pinned in ImageCacheManager.
	 */
	final void cacheThumbnails(List<Resfrag> items, boolean isHeadline) {
		if (isHeadline) {
			int width = isHeadline ? screenWidth : itemWidth;
			int height = isHeadline ? bannerHeight : itemHeight;
			List<String> keys = new ArrayList<String>(items.size());
			for (Resfrag item : items) {
				if (item.resobjs.size() > 0 && !StringUtils.isEmpty(item.resobjs.get(0).remotePath)) {
					String url = RemoteUtils.getThumbnailUrl(item.resobjs.get(0).remotePath, width, height);
					String key = buildThumbKey(url, 0, 0);
					keys.add(key);
				} else if (item.track != null && !StringUtils.isEmpty(item.track.thumbUrl)) {
					String url = RemoteUtils.getThumbnailUrl(item.track.thumbUrl, width, height);
					String key = buildThumbKey(url, 0, 0);
					keys.add(key);
				}
			}
			ImageCacheManager.getInstance().pinKeys(keys);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both category views see every result, cancelled ones included, because this runs before
		// the cancel check.
		categoryView.onActivityResult(requestCode, resultCode, data);
		attentionView.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
		case 5:
			handleData(data);
			break;
		case 7:
			// Resetting to 0 makes the notify call below pass false.
			lastMsgTime = 0;
			if (messages != null) {
				messages.clear();
			}
			msgEntry.setVisibility(View.GONE);
			SdkManager.getInstance().userManager.paiyouqManager.notifyMessage(786433, lastMsgTime > 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// The list adapter is only refreshed when there is data. With network, an empty list
		// triggers a visible refresh after the first load, and the category view is always
		// force-refreshed.
		super.onResume();
		bannerFlow.startAutoFlow();
		if (!categories.isEmpty()) {
			listAdapter.notifyDataSetChanged();
		}
		if (accountUser.isNetworkAvailable()) {
		    if (!firstLoad && categories.isEmpty()) {
				Logger.debug("OnRoadFramgent", "empty refresh... onResume");
                refreshListView.setRefreshing();
            }
            categoryView.forceRefresh();
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		categoryView.onPause();
		bannerFlow.stopAutoFlow();
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (visible && isVisible()) {
			if (visible && accountUser.isNetworkAvailable()) {
				if (!firstLoad && categories.isEmpty()) {
					Logger.debug("OnRoadFramgent", "empty refresh... on tabFragmentAppear");
					refreshListView.setRefreshing();
				}
				categoryView.forceRefresh();
			}
			// 非推荐页隐藏等待动画
			categoryView.setRefreshing(visible && selectedPage == 0);
		}
	}

	@Override
	public boolean isBackEnabled() {
		return !visible || selectedPage != 2;
	}

	@Override
	public void handleData(Object data) {
		if (data != null) {
			Intent intent = (Intent)data;
			Resfrag extra_resfrag = intent.getParcelableExtra("extra_resfrag");
			if (extra_resfrag != null) {
				for (ResfragCategory category : categories) {
					if (category.topResFrag != null) {
						int index = category.topResFrag.indexOf(extra_resfrag);
						if (index >= 0) {
							category.topResFrag.remove(index);
							if (!extra_resfrag.isDeleted) {
								category.topResFrag.add(index, extra_resfrag);
							}
						}
					}
				}
				if (topCategory != null) {
					int index = topCategory.topResFrag.indexOf(extra_resfrag);
					if (index >= 0) {
						topCategory.topResFrag.remove(index);
						if (!extra_resfrag.isDeleted) {
							topCategory.topResFrag.add(index, extra_resfrag);
						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters from both managers, then releases both category views and drops pending
		// handler messages.
		super.onDestroy();
		SdkManager.getInstance().userManager.unregister(this);
		SdkManager.getInstance().taskManager.unregister(this);

        categoryView.onDestroy();
		attentionView.onDestroy();
        handler.removeAllMessages();
	}

	/**
	 * topCategory is written first, then every loaded category, under the key
	 * "OnRoadFramgentsave_obj_cache".
	 */
	final void saveCache() {
	    List<Object> cacheObjs = new ArrayList<Object>();
	    cacheObjs.add(topCategory);
	    cacheObjs.addAll(categories);
        new CategoryCacheSaveTask(this, "OnRoadFramgent" + "save_obj_cache", cacheObjs).start();
	}

	/**
	 * Highlights exactly one tab for selectedPage and dims the other two, then moves the pager
	 * without animation only when its current item differs.
	 */
	private void updateTabStyle() {
		switch (selectedPage) {
		case 1:
			plazaTab.setBackgroundDrawable(null);
			plazaTab.setTextColor(activity.getResources().getColor(R.color.color_252627_a));
			attentionTab.setBackgroundResource(R.drawable.skin_tab_item_right_selector);
			attentionTab.setTextColor(activity.getResources().getColor(R.color.white));
			newsTab.setBackgroundDrawable(null);
			newsTab.setTextColor(activity.getResources().getColor(R.color.color_252627_a));
			break;
		case 2:
			plazaTab.setBackgroundDrawable(null);
			plazaTab.setTextColor(activity.getResources().getColor(R.color.color_252627_a));
			attentionTab.setBackgroundDrawable(null);
			attentionTab.setTextColor(activity.getResources().getColor(R.color.color_252627_a));
			newsTab.setBackgroundResource(R.drawable.skin_tab_item_right_selector);
			newsTab.setTextColor(activity.getResources().getColor(R.color.white));
			break;
		default:
			plazaTab.setBackgroundResource(R.drawable.skin_tab_item_right_selector);
			plazaTab.setTextColor(activity.getResources().getColor(R.color.white));
			attentionTab.setBackgroundDrawable(null);
			attentionTab.setTextColor(activity.getResources().getColor(R.color.color_252627_a));
			newsTab.setBackgroundDrawable(null);
			newsTab.setTextColor(activity.getResources().getColor(R.color.color_252627_a));
			break;
		}
		if (viewPager != null && viewPager.getCurrentItem() != selectedPage) {
			viewPager.setCurrentItem(selectedPage, false);
		}
	}

	 @Override
	public boolean onEvent(int what, Object arg) {
		switch (what) {
		case 655361:
			VThreadPool.submit(new ResfragCountLoadTask(this, "update_frag_msg_count"));
			break;
		case 655617:
			getActivity().runOnUiThread(new RemoveResfragRunnable(this, arg));
			break;
		case 983041:
			switch (getSelectedPage()) {
			case 0:
				if (!firstLoad) {
					Logger.debug("OnRoadFramgent", "empty refresh... on msgID:" + what);
					refreshListView.setRefreshing();
				}
				break;
			case 1:
				attentionView.refreshListView();
				break;
			case 2:
				categoryView.refreshListView();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_plaza:// 广场
		    selectPlaza();
			break;
		case R.id.title_attention:// 关注
		    selectAttention();
			break;
		case R.id.title_news:// 消息
		    selectNews();
			break;
		case R.id.msg_entry: {
			Intent intent = new Intent(activity, MsgListActivity.class);
			intent.putExtra("extra_msg_list", (Parcelable[]) messages.toArray(new ResfragMsg[messages.size()]));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, 7);
			break;
		}
		case R.id.active_entry: {// 活动图标
			Intent intent = new Intent(getActivity(), ActiveMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		}
		case R.id.nearby_entry: {
			Intent intent = new Intent(getActivity(), NearByActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
		case R.id.beltetix_entry: {
			Intent intent = new Intent(getActivity(), WebActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("web_url", getStringRes(R.string.beltetix_ddpdt_url));
			intent.putExtra("title", getStringRes(R.string.web_title_ddpdt));
			startActivity(intent);
			break;
		}
		case R.id.sport_entry:
			showLoginPrompt();
			break;
		default:
			break;
		}
	}

	private void showLoginPrompt() {
		// Skipped while a login check is pending; PublishCarCheckListener receives the outcome.
		if (!loginPending) {
			LoginRedirect.checkLogin(activity, new PublishCarCheckListener(this));
		}
	}

	/**
	 * Does nothing if page 0 is already selected. Otherwise the banner adapter is invalidated and
	 * refreshed so the banner redraws, and both category views stop their loading animation.
	 */
	final void selectPlaza() {
		Logger.debug("OnRoadFramgent", "doPlazaOnClick");
		if (selectedPage != 0) {
			selectedPage = 0;
			updateTabStyle();
			viewPager.resetLimitArea();
			bannerAdapter.notifyDataSetInvalidated();
			bannerAdapter.notifyDataSetChanged();
			attentionView.setRefreshing(false);
			categoryView.setRefreshing(false);
		}
	}

	final void selectAttention() {
		Logger.debug("OnRoadFramgent", "doAttentionOnClick");
		if (selectedPage != 1) {
			selectedPage = 1;
			updateTabStyle();
			viewPager.resetLimitArea();
			attentionView.setRefreshing(true);
			// The stories of the people followed are asked for again each time the page is picked.
			attentionView.getListView().setRefreshing();
			categoryView.setRefreshing(false);
		}
	}

	final void selectNews() {
		Logger.debug("OnRoadFramgent", "doNewsOnclick");
		// Does nothing if page 2 is already selected; otherwise only the category view shows its
		// loading animation.
		if (selectedPage != 2) {
			selectedPage = 2;
			updateTabStyle();
			viewPager.resetLimitArea();
			attentionView.setRefreshing(false);
			categoryView.setRefreshing(true);
		}
	}

    public int getSelectedPage() {
		return selectedPage;
	}
}
