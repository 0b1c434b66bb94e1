/*
 * The about screen shows the app version and the current device name, and links to the intro,
 * feedback, help and download pages. onCreate picks the wide or normal layout from
 * SdkConfig.isWideLayout, binds the views and writes the version and device name. Each onResume
 * creates the UpdateCheckHandler panel if it is missing, shows it, queues a SlideAboutLoadTask and
 * sets the item visibility again; onPause hides the panel and onDestroy destroys it. Item
 * visibility depends first on whether each link's string resource is empty and then on per-product
 * rules from SdkConfig.productType.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.handlerview.UpdateCheckHandler;
import com.bririrex.app.ui.helper.DeviceConnector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 关于界面
 */
public class SlideAboutActivity extends AbsActionbarActivity implements View.OnClickListener {
    private TextView               titleText;
    private TextView               versionText;
    ImageView                      logoImage;
    View                           hintLayout;
    /**
     * Created on the first onResume and kept for the activity's life. It is shown on resume,
     * hidden on pause and destroyed in onDestroy.
     */
    private UpdateCheckHandler     aboutPanel;

    /**
     * The layout must be set before any findViewById call, and versionText must be bound before
     * showVersion writes to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.about);
        // The wide layout has no current-device header, which is why updateDeviceName returns
        // early for it.
        setContentView(SdkConfig.isWideLayout() ? R.layout.activity_slide_about_cur : R.layout.activity_slide_about);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        enableGesture(true);
        titleText = (TextView) findViewById(R.id.app_name);
        versionText = (TextView) findViewById(R.id.about_version_label);
        logoImage = (ImageView) findViewById(R.id.logo_image);
        hintLayout = findViewById(R.id.feedback_hint);
        showVersion();
        bindListeners();
        updateDeviceName();
    }

    private void bindListeners() {
        findViewById(R.id.introduce).setOnClickListener(this);
        findViewById(R.id.feedback_tv).setOnClickListener(this);
        findViewById(R.id.download_tv).setOnClickListener(this);
        findViewById(R.id.help_tv).setOnClickListener(this);
        findViewById(R.id.firmware_update_tv).setOnClickListener(this);
    }

    /**
     * The null check keeps one panel across repeated resumes.
     */
    private void initUpdatePanel() {
        if (aboutPanel == null) {
            aboutPanel = new UpdateCheckHandler(this, findViewById(R.id.update_view));
        }
    }

    /**
     * Writes a full-width colon followed by the SdkManager tag; in debug mode the
     * connect_ap_tip_empty string is added after it.
     */
    private void showVersion() {
        String currentName = SdkManager.getInstance().tag;
        String stableStr = SdkConfig.debugMode ? getString(R.string.connect_ap_tip_empty) : "";
        String versionStr = "：" + currentName + stableStr;
        versionText.setText(versionStr);
    }

    /**
     * Runs on every resume. Download is hidden first. The intro is hidden when
     * CapabilityChecker.isSupported(null) is false. Each link item is shown only when its string
     * resource is not empty.
     */
    private void refreshItemVisibility() {
        findViewById(R.id.download_tv).setVisibility(View.GONE);

        if (!CapabilityChecker.isSupported(null)) {
            findViewById(R.id.introduce).setVisibility(View.GONE);
        }
        String feedBackUrl = getString(R.string.about_feedback_url);
        String extralinkUrl = getString(R.string.about_extra_link_url);
        String agreementUrl = getString(R.string.user_agreement_url);
        String policyUrl = getString(R.string.policy_agreement_url);
        String helpUrl = getString(R.string.about_helper_url);
        findViewById(R.id.feedback_link_tv).setVisibility(StringUtils.isEmpty(feedBackUrl) ? View.GONE : View.VISIBLE);
        findViewById(R.id.extra_link_tv).setVisibility((StringUtils.isEmpty(extralinkUrl) || SdkConfig.hideExtraLink) ? View.GONE : View.VISIBLE);
        findViewById(R.id.agreement_tv).setVisibility(StringUtils.isEmpty(agreementUrl) ? View.GONE : View.VISIBLE);
        findViewById(R.id.policy_tv).setVisibility(StringUtils.isEmpty(policyUrl) ? View.GONE : View.VISIBLE);
        findViewById(R.id.help_tv).setVisibility(StringUtils.isEmpty(helpUrl) ? View.GONE : View.VISIBLE);

        // The product rules below only ever set GONE, so they can hide items that the URL checks
        // showed but never show one again. At most one branch runs, and isCustomProduct is checked
        // only when none of the named types matched.
        if (SdkConfig.productType == ProductType.Youmera || SdkConfig.productType == ProductType.Autoculus) {
            findViewById(R.id.download_tv).setVisibility(View.GONE);
            findViewById(R.id.download_divider).setVisibility(View.GONE);
            if (!SdkConfig.isSpecialProduct()) {
                findViewById(R.id.feedback_tv).setVisibility(View.GONE);
            }
        } else if (SdkConfig.productType == ProductType.Custom_kupai) {
            findViewById(R.id.download_tv).setVisibility(View.GONE);
            findViewById(R.id.download_divider).setVisibility(View.GONE);
        } else if (SdkConfig.productType == ProductType.Custom_eroad) {
            findViewById(R.id.download_tv).setVisibility(View.GONE);
            findViewById(R.id.download_divider).setVisibility(View.GONE);
        } else if (SdkConfig.productType == ProductType.Custom_philips) {
            findViewById(R.id.download_tv).setVisibility(View.GONE);
            findViewById(R.id.download_divider).setVisibility(View.GONE);
            findViewById(R.id.update_view).setVisibility(View.GONE);
        } else if (SdkConfig.productType == ProductType.Custom_NE) {
            findViewById(R.id.help_tv).setVisibility(View.GONE);
        } else if (SdkConfig.productType == ProductType.Custom_DOD) {
            findViewById(R.id.download_tv).setVisibility(View.GONE);
            findViewById(R.id.download_divider).setVisibility(View.GONE);
        } else if (SdkConfig.productType == ProductType.Custom_volvo) {
            findViewById(R.id.introduce).setVisibility(View.GONE);
            findViewById(R.id.feedback_tv).setVisibility(View.GONE);
            findViewById(R.id.extra_link_tv).setVisibility(View.GONE);
            findViewById(R.id.agreement_tv).setVisibility(View.GONE);
            findViewById(R.id.feedback_link_tv).setVisibility(View.GONE);
            findViewById(R.id.download_tv).setVisibility(View.GONE);
            findViewById(R.id.firmware_update_tv).setVisibility(View.GONE);
        } else if (SdkConfig.isCustomProduct()) {
            findViewById(R.id.download_tv).setVisibility(View.GONE);
            findViewById(R.id.feedback_tv).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.app_name_container:
                // Opens the device list only when at least one device is stored.
                // FLAG_ACTIVITY_CLEAR_TOP brings an instance already in the task forward and
                // clears the activities above it.
                if (!SdkManager.getInstance().settingsManager.getDevices().isEmpty()) {
                    intent = new Intent(this, CameraListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            case R.id.introduce:
                intent = new Intent(this, IntroActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.feedback_tv:
                // The network is checked, with no callback, before feedback opens.
                DeviceConnector.setConnectCallback((LevelHolder) null);
                intent = new Intent(this, FeedBackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.help_tv:
                // WebActivity gets the page to load as web_url and its heading as title; the help
                // entry is only visible when this URL is not empty.
                intent = new Intent(this, WebActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("web_url", getString(R.string.about_helper_url));
                intent.putExtra("title", getString(R.string.help_title));
                startActivity(intent);
                break;
            case R.id.download_tv: {
                intent = new Intent(this, WebActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("web_url", getString(R.string.product_download_url));
                intent.putExtra("title", getString(R.string.product_download_title));
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // aboutPanel is created only in initUpdatePanel, which is called from onResume.
        aboutPanel.destroy();
    }

    /**
     * The panel must exist before onPageShow, so initUpdatePanel runs first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initUpdatePanel();
        aboutPanel.onPageShow();
        loadAboutData();
        refreshItemVisibility();
    }

    /**
     * Queues a SlideAboutLoadTask built with this activity on every resume.
     */
    private void loadAboutData() {
        SlideAboutLoadTask task = new SlideAboutLoadTask(this);
        TaskExecutor.execute(task);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with aboutPanel.onPageShow in onResume.
        aboutPanel.onPageHide();
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    /**
     * Called once from onCreate, so later changes to the device list are not shown until the
     * activity is created again.
     */
    private void updateDeviceName() {
        // 宽屏手机版头布局无设备信息显示
        if (SdkConfig.isWideLayout()) {
            return;
        }

        if (SdkManager.getInstance().settingsManager.getDevices().isEmpty()) {
            findViewById(R.id.current_dev_info_ly).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.current_dev_info_ly).setVisibility(View.VISIBLE);

        // With one device, the container that opens the device list is hidden; with more it stays
        // visible and clickable.
        if (SdkManager.getInstance().settingsManager.getDevices().size() == 1) {
            findViewById(R.id.app_name_container).setVisibility(View.GONE);
        }
        TextView curDevNameText = (TextView) findViewById(R.id.current_dev_name_tv);
        findViewById(R.id.app_name_container).setOnClickListener(SlideAboutActivity.this);
        DeviceInfo device = SdkManager.getInstance().settingsManager.getCurrentDevice();
        // With no current device, the first device in DescendingRankComparator order is used.
        // Sorting a new ArrayList leaves the order of the getDevices list unchanged, and the list
        // is not empty here because of the check above.
        if (device == null) {
            List<DeviceInfo> allDevs = new ArrayList<>();
            allDevs.addAll(SdkManager.getInstance().settingsManager.getDevices());
            sortDevices(allDevs);
            device = allDevs.get(0);
        }

        // Shows the associated device's name when there is one, otherwise the device's own name.
        curDevNameText.setText("：" + (device.getAssociatedDevice() != null ? device.getAssociatedDevice() : device).name);
    }

    /**
     * Sorts the given list in place with DescendingRankComparator; a null list is left alone.
     */
    public static void sortDevices(List<DeviceInfo> allDev) {
        if (allDev != null) {
            Collections.sort(allDev, new DescendingRankComparator());
        }
    }
}
