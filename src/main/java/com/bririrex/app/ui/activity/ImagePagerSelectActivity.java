/*
 * Pages through images one at a time; the user ticks images, up to maxSelectNum, and the chosen
 * paths go back to the caller, or, in share-edit mode, edits each shared image's description.
 * onCreate reads the extras, builds resObjs, and sets the starting page and currentResObj before
 * the title, tick and description are drawn. selectedPaths is the state shared by the tick box,
 * the confirm button's count and the result Intent. toggleUi, hideControls and the handler show
 * the action bar and bottom bar and hide them again after a delay; onDestroy clears the handler
 * and releases each page's PhotoView.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.media.share.MediaManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.InputDialog;
import com.bririrex.app.ui.widget.photoviewer.PhotoTouchListener;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;
import com.bririrex.app.ui.widget.photoviewer.PhotoViewPager;
import com.bririrex.app.ui.widget.photoviewer.TouchRegion;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 图片选择浏览：逐张查看待选图片，勾选或取消，确定后返回所选图片；从分享编辑页进入时编辑图片描述。
 * Extras: select_max_num, external_select_list (paths selected so far), all_res_list (all paths),
 * start_position, stem_from (2: the images being shared, with descriptions), select_video_cover.
 * The result carries select_result_list: RESULT_OK from the confirm button, RESULT_FIRST_USER
 * when the user goes back.
 */
public class ImagePagerSelectActivity extends AbsMediaPageActivity implements View.OnClickListener, PhotoTouchListener {
    /** Opened from the share editor on the images being shared. */
    static final int STEM_FROM_SHARE_EDIT = 2;

    /**
     * In share-edit mode this is the same list object as MediaManager's selectedResObjs, so
     * changes to its items are seen there too.
     */
    List<ResObj> resObjs = new ArrayList<ResObj>();
    /**
     * The item on screen. It stays null when resObjs is empty, and toggleSelection,
     * showDescriptionDialog and the display methods then do nothing or show blanks.
     */
    ResObj currentResObj;
    /** Positions whose image could not be decoded. */
    Set<Integer> failedPositions = new HashSet<Integer>();
    DisplayMetrics displayMetrics;
    View currentView;
    InputDialog confirmDialog;

    /** Last system UI visibility flags reported to the root view. */
    int systemUiVisibility = 0;
    /**
     * True while the action bar and bottom bar are shown; toggleUi keeps it in step.
     */
    boolean controlsVisible = true;

    /**
     * Paths in the order they were ticked, compared with equals. In share-edit mode nothing fills
     * it, so the result there is an empty array.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    /**
     * Used when the extras give no select_max_num.
     */
    private int maxSelectNum = 9;
    private int stemFrom;
    private PhotoViewPager viewPager;
    private ActionBar actionBar;
    private View bottomBar;
    private CheckBox selectCheck;
    private Button confirmButton;
    private TextView desText;
    /**
     * Delay in milliseconds between showing the controls and hiding them again.
     */
    private long hideDelayMillis = 4000l;

    public WeakHandler<ImagePagerSelectActivity> handler = new ImagePagerSelectHandler(this, this);
    View.OnClickListener clickListener = new ImagePagerSelectClickListener(this);
    private Runnable hideControlsRunnable = new ImagePagerSelectShowRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager_select);
        displayMetrics = DisplayUtil.getDisplayMetrics(this);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        maxSelectNum = bundle.getInt("select_max_num", maxSelectNum);
        stemFrom = bundle.getInt("stem_from", 0);
        if (bundle.getBoolean("select_video_cover", false)) {
            // A video cover is a single image.
            maxSelectNum = 1;
        }
        // In this mode all_res_list and external_select_list are not read.
        if (stemFrom == STEM_FROM_SHARE_EDIT) {
            resObjs = MediaManager.getInstance().selectedResObjs;
        } else {
            String[] allPaths = bundle.getStringArray("all_res_list");
            if (allPaths != null) {
                for (String path : allPaths) {
                    // Each path becomes an item holding only its local path.
                    ResObj resObj = new ResObj();
                    resObj.localPath = path;
                    resObjs.add(resObj);
                }
            }
            String[] selected = bundle.getStringArray("external_select_list");
            if (selected != null) {
                for (String path : selected) {
                    selectedPaths.add(path);
                }
            }
        }
        int position = bundle.getInt("start_position", 0);
        // An out-of-range start falls back to the first page: start_position 5 with 3 images gives
        // 0, and an empty list also gives 0.
        if (position < 0 || position >= resObjs.size()) {
            position = 0;
        }

        bottomBar = findViewById(R.id.select_bottom_bar);
        selectCheck = (CheckBox) findViewById(R.id.select_check);
        confirmButton = (Button) findViewById(R.id.select_confirm_btn);
        desText = (TextView) findViewById(R.id.select_des_text);
        selectCheck.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        desText.setOnClickListener(this);
        if (stemFrom == STEM_FROM_SHARE_EDIT) {
            selectCheck.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        } else {
            desText.setVisibility(View.GONE);
        }
        findViewById(R.id.select_root_view).setOnSystemUiVisibilityChangeListener(
                new ImagePagerSelectUiVisibilityListener(this));

        viewPager = (PhotoViewPager) findViewById(R.id.select_pager);
        viewPager.setAdapter(new ImagePagerSelectAdapter(this));
        viewPager.setOnPageChangeListener(new ImagePagerSelectPageListener(this));
        viewPager.setOnInterceptTouchListener(this);
        viewPager.setCurrentItem(position);

        if (!resObjs.isEmpty()) {
            currentResObj = resObjs.get(position);
        }
        // These run after currentResObj is set, since all three read it.
        updateTitle();
        updateCheckState();
        applyDescription();
    }

    final void updateTitle() {
        // The page number is 1-based: on item index 2 of 5 images the format gets 3 and 5.
        actionBar.setTitle(MessageFormat.format(getString(R.string.image_select_title),
                viewPager.getCurrentItem() + 1, resObjs.size()));
    }

    /**
     * Shows whether the current image is selected, and the count on the confirm button.
     */
    final void updateCheckState() {
        selectCheck.setChecked(currentResObj != null && selectedPaths.contains(currentResObj.localPath));
        confirmButton.setText(MessageFormat.format(getString(R.string.image_select_confirm),
                selectedPaths.size(), maxSelectNum));
    }

    /**
     * Shows the description of the current image.
     */
    final void applyDescription() {
        // A null item or an empty description both show an empty text.
        desText.setText(currentResObj == null || StringUtils.isEmpty(currentResObj.des) ? "" : currentResObj.des);
    }

    private void toggleSelection() {
        if (currentResObj == null) {
            return;
        }
        String path = currentResObj.localPath;
        // With a limit of 9 and 9 paths ticked, tapping an unticked image only shows the toast and
        // the list is unchanged.
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        } else if (maxSelectNum == 1) {
            // A single choice replaces the previous one.
            selectedPaths.clear();
            selectedPaths.add(path);
        } else if (selectedPaths.size() >= maxSelectNum) {
            ToastUtils.show(MessageFormat.format(getString(R.string.select_img_count_out_of_limmit), maxSelectNum));
        } else {
            selectedPaths.add(path);
        }
        // Run on every path, so after a refused tick the check box, which toggled itself on click,
        // is set back to match selectedPaths.
        updateCheckState();
    }

    private void showDescriptionDialog() {
        if (currentResObj == null) {
            return;
        }
        // Kept in a field, replacing any earlier dialog, and created on each tap.
        confirmDialog = DialogFactory.createInputDialog(this, getString(R.string.image_select_des_title));
        confirmDialog.allowEmpty = true;
        confirmDialog.setConfirmListener(new ImagePagerSelectConfirmListener(this));
        confirmDialog.show();
    }

    private void setSelectResult(int resultCode) {
        Intent data = new Intent();
        // Selection order is kept; with nothing ticked the extra is an empty array, not null.
        data.putExtra("select_result_list", selectedPaths.toArray(new String[selectedPaths.size()]));
        setResult(resultCode, data);
    }

    /**
     * A tap on the image shows the controls, or hides them when they are shown.
     */
    final void onImageClick() {
        // Passing controlsVisible as hide makes the tap a toggle: shown controls hide, hidden
        // controls show and then hide after hideDelayMillis.
        toggleUi(controlsVisible, true);
    }

    /**
     * With hide set the action bar and the bottom bar are hidden; otherwise they are shown, and
     * with autoHide hidden again after a delay.
     */
    final void toggleUi(boolean hide, boolean autoHide) {
        // Cancels a pending delayed hide so it cannot undo the state set here.
        handler.removeCallbacks(hideControlsRunnable);
        controlsVisible = !hide;
        if (hide) {
            actionBar.hide();
            bottomBar.setVisibility(View.GONE);
        } else {
            actionBar.show();
            bottomBar.setVisibility(View.VISIBLE);
            if (autoHide) {
                hideControls();
            }
        }
    }

    final void showControls() {
        // No auto-hide, so the controls stay until the next toggle.
        toggleUi(false, false);
    }

    /**
     * Hides the controls after a delay.
     */
    final void hideControls() {
        handler.removeCallbacks(hideControlsRunnable);
        // Removing first restarts the delay, so each call pushes the hide back by the full 4000
        // ms.
        handler.postDelayed(hideControlsRunnable, hideDelayMillis);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_check:
                toggleSelection();
                break;
            case R.id.select_confirm_btn:
                // The result is set before finish so the caller receives it.
                setSelectResult(RESULT_OK);
                finish();
                break;
            case R.id.select_des_text:
                showDescriptionDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public TouchRegion getTouchRegion(float x, float y) {
        // The current page's PhotoView is kept in its view's tag. Without a current view both
        // flags stay false and the answer is NONE.
        boolean atLeft = false;
        boolean atRight = false;
        if (currentView != null) {
            atLeft = ((PhotoView) currentView.getTag()).atLeftEdge(x, y);
            atRight = ((PhotoView) currentView.getTag()).atRightEdge(x, y);
        }
        if (atLeft) {
            // An image at both edges at once, such as one not wider than the screen, reports BOTH.
            return atRight ? TouchRegion.BOTH : TouchRegion.LEFT;
        }
        return atRight ? TouchRegion.RIGHT : TouchRegion.NONE;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes through onBackPressed, so it returns the same result as the back
            // key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Going back still returns the current selection, marked with RESULT_FIRST_USER so the
        // caller can tell it from a confirm.
        setSelectResult(RESULT_FIRST_USER);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages, including a delayed hide, so none runs against the destroyed
        // views.
        handler.removeAllMessages();
        if (viewPager != null) {
            // Each pager child's PhotoView is released before the children are removed.
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                Object tag = viewPager.getChildAt(i).getTag();
                if (tag instanceof PhotoView) {
                    ((PhotoView) tag).release();
                }
            }
            viewPager.removeAllViews();
        }
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }
}
