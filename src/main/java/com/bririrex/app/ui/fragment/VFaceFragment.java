/*
 * Emoji picker panel. Four groups of code strings each become a grid page in a ViewPager, with a
 * row of dots marking the current page. onCreate fills emojiGroups in a fixed order, and
 * onCreateView builds one BanSlipGridView page with its own EmojiGridAdapter per group, plus one
 * dot per page. The pages, page changes and single-item clicks are handled by FacePagerAdapter,
 * FacePageChangeListener and FaceClickListener, each given this fragment.
 */
package com.bririrex.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.emojicon.BanSlipGridView;

import java.util.ArrayList;

/**
 * 表情面板
 * 
 */
public class VFaceFragment extends AbsFragment{

    SpannableCallback callback;
    private ViewPager viewPager;
    float offset;
    private ViewGroup dotContainer;
    int selectedDotRes;
    int unselectedDotRes;
    /**
     * Host package name, read from the activity in onCreate.
     */
    String packageName;
    /**
     * One adapter per page, in the same order as emojiGroups.
     */
    private ArrayList<EmojiGridAdapter> gridAdapters;
    // 滑动页面条目
    ArrayList<View> pageViews;
    /**
     * Capacity 4 matches the four arrays added in onCreate, and a group's index is its page index.
     */
    private ArrayList<String[]> emojiGroups = new ArrayList<String[]>(4);
    // 引导原点图片数组
    ImageView[] dots = null;
    
    /**
     * Each array goes as it is to one EmojiGridAdapter. The first three arrays hold 28 codes each,
     * and itemCodes holds 10.
     */
    String[] smileyCodes = {"263a", "1f603", "1f60a", "1f609", "1f60d", "1f618", "1f61a", "1f633", "1f614", "1f601", "1f61c",
            "1f61d", "1f612", "1f60f", "1f613", "1f60c", "1f61e", "1f616", "1f625", "1f630", "1f628", "1f623", "1f622",
            "1f62d", "1f602", "1f632", "1f631", "1f620"};
    String[] emotionCodes = {"1f621", "1f62a", "1f637", "1f47f", "1f47d", "2764", "1f494", "1f498", "1f4a2", "1f4a4", "1f4a8",
            "1f4a6", "1f525", "274c", "2b55", "1f44c", "1f44d", "1f44e", "270c", "1f44f", "1f64f", "1f48f", "1f491",
            "1f487", "1f486", "1f485", "1f484", "1f444"};
    String[] objectCodes = {"1f463", "26a1", "1f436", "1f42d", "1f437", "1f480", "1f47b", "1f385", "1f384", "1f4b0", "1f460",
            "1f6bd", "1f695", "1f3a7", "1f37b", "1f6ac", "1f48a", "1f339", "1f366", "1f48d", "1f382", "1f3c0", "1f3b1",
            "1f374", "2702", "1f302", "1f6be", "1f4a3"};
    String[] itemCodes = {"1f389", "1f457", "1f459", "1f3ca", "1f381", "1f52b", "1f35e", "1f35a", "1f35c", "1f349"};
    
    // 当前页面
    int pageIndex = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The insertion order fixes the page order: smileyCodes is page 0, then emotionCodes,
        // objectCodes and itemCodes.
        emojiGroups.add(smileyCodes);
        emojiGroups.add(emotionCodes);
        emojiGroups.add(objectCodes);
        emojiGroups.add(itemCodes);
        // getActivity must be non-null here, which holds once the fragment is attached.
        packageName = getActivity().getPackageName();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v_face_layout, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.emotion_pager);
        dotContainer = (ViewGroup) view.findViewById(R.id.emotion_dot_ly);
        
        // dot_blue marks the current page and dot_gray_ring marks the others.
        selectedDotRes = R.drawable.dot_blue;
        unselectedDotRes = R.drawable.dot_gray_ring;
        
        LayoutInflater inflater2 = LayoutInflater.from(getActivity());
        pageViews = new ArrayList<View>();
        gridAdapters = new ArrayList<EmojiGridAdapter>();
        for (int i = 0; i < emojiGroups.size(); i++) {
            // Each page gets its own inflated grid layout. The loop count comes from emojiGroups,
            // so adding a group adds both a page and a dot.
            View nullView = inflater2.inflate(R.layout.v_expression_gridview, null);
            BanSlipGridView gridView = (BanSlipGridView) nullView.findViewById(R.id.gridview);
            EmojiGridAdapter adapter = new EmojiGridAdapter(this ,emojiGroups.get(i));
            gridAdapters.add(adapter);
            gridView.setAdapter(adapter);
            pageViews.add(nullView);
        }

        // Example: four groups give four pages and four dots. Dot 0 starts as dot_blue, and dots 1
        // to 3 start as dot_gray_ring.
        dots = new ImageView[pageViews.size()];
        // 循环取得小点图片
        for (int i = 0; i < dots.length; i++) {
            ImageView iv = new ImageView(getActivity());
            // Each dot is a square v_dimen_18 pixels on a side, with a v_dimen_3 margin on its
            // left and right.
            int imSize = getAppResources().getDimensionPixelOffset(R.dimen.v_dimen_18);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(imSize, imSize);
            int padding = getAppResources().getDimensionPixelOffset(R.dimen.v_dimen_3);
            ll.setMargins(padding, 0, padding, 0);
            iv.setLayoutParams(ll);
            dots[i] = iv;
            if (i == 0) {
                // 默认选中第一张图片
                dots[i].setBackgroundResource(selectedDotRes);
            } else {
                dots[i].setBackgroundResource(unselectedDotRes);
            }
            // 将小点放入到布局中
            dotContainer.addView(iv);
        }
        // The pager adapter and page listener are attached only after pageViews and dots have been
        // built.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new FacePageChangeListener(this));
        return view;
    }
    
    // 数据适配器
    PagerAdapter pagerAdapter = new FacePagerAdapter(this);
    // 单个图片点击事件
    final View.OnClickListener itemClickListener = new FaceClickListener(this);

    @Override
    public void onPause() {
        super.onPause();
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
    
    @Override
    public String getTitle() {
        return null;
    }
}
