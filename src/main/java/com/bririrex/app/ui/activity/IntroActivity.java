package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：图片分页，圆点指示，最后一页显示登录、注册
 */
public class IntroActivity extends AbsActionbarActivity {
    /** 1：从启动页进入，开始后进入主界面；其它：开始后直接关闭 */
    int enterType = 0;
    LinearLayout dotsLayout;
    View accountLayout;
    int pageCount;
    List<Fragment> fragments = new ArrayList<Fragment>();
    List<Integer> imageIds = new ArrayList<Integer>();
    boolean isStarted = false;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_intro);
        enterType = getIntent().getIntExtra("form_splash", 0);

        imageIds.add(R.drawable.intro_page_1);
        imageIds.add(R.drawable.intro_page_2);
        imageIds.add(R.drawable.intro_page_3);
        pageCount = imageIds.size();

        dotsLayout = (LinearLayout) findViewById(R.id.intro_dots);
        accountLayout = findViewById(R.id.intro_account_layout);
        int dotSize = DisplayUtil.dip2px(this, 8);
        for (int i = 0; i < pageCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.leftMargin = dotSize / 2;
            params.rightMargin = dotSize / 2;
            dotsLayout.addView(new ImageView(this), params);
        }

        viewPager = (ViewPager) findViewById(R.id.intro_pager);
        viewPager.setAdapter(new IntroPagerAdapter(this, getSupportFragmentManager()));
        IntroPageChangeListener pageListener = new IntroPageChangeListener(this);
        viewPager.addOnPageChangeListener(pageListener);
        pageListener.onPageSelected(0);

        findViewById(R.id.intro_start).setOnClickListener(new IntroStartClickListener(this));
        findViewById(R.id.intro_logon).setOnClickListener(new IntroLogonClickListener(this));
        findViewById(R.id.intro_regist).setOnClickListener(new IntroRegistClickListener(this));
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    /**
     * 引导页的一页，只显示一张图片
     */
    public static class WelcomeFragment extends Fragment {

        public void setImageResId(int imageResId) {
            Bundle args = new Bundle();
            args.putInt("image_res_id", imageResId);
            setArguments(args);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (getArguments() != null) {
                imageView.setImageResource(getArguments().getInt("image_res_id"));
            }
            return imageView;
        }
    }
}
