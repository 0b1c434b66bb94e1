/*
 * Shows the album thumbnail list in an AlbumListDisplay, with a custom action-bar header whose
 * buttons switch the list between browsing and edit mode. onCreate reads the intent extras,
 * registers for device connection changes and for one config event, builds the header, and passes
 * the intent to the list. onDestroy undoes both registrations. onHidden redraws the header from
 * the list's edit state and picks the title from the delete-mode extras. Back and the cancel
 * button leave edit mode first, and a device disconnect shows a toast and closes the screen.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.ui.handlerview.AlbumListDisplay;
import com.bririrex.app.ui.helper.ToastUtils;

import java.text.MessageFormat;

public class AlbumThumbActivity2New extends AbsActionbarActivity implements View.OnClickListener, DeviceConnectionListener, EventListener{

    TextView titleText;
    
    AlbumListDisplay albumList;
    
    
    private View headerView;
    private TextView actionButton;
    private TextView editButton;
    private RelativeLayout selectLayout;
    /** true:全部选择,false:全部取消选择 */
    boolean allSelected = false;
    
    boolean editing = false;
    
    private ActionBar actionBar;
    /** Intent传递过来的参数特殊处理 */
    private boolean hasDeleteModeId = false;
    /** 是否从我的设备跳转过来的 */
    private boolean fromCameras = false;
    /**
     * Read from key_delete_mode_type with a default of 0. It is only used when hasDeleteModeId is
     * set.
     */
    private int deleteModeType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumList = new AlbumListDisplay(this);
        setContentView(albumList);
        // Removed again in onDestroy, so a disconnect that happens while this screen is alive
        // reaches onDeviceDisconnected.
        SdkManager.getInstance().settingsManager.addConnectionListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Only the key's presence is checked; its value is never read here.
            hasDeleteModeId = bundle.containsKey(
                    "key_delete_mode_id");
            fromCameras = bundle.getBoolean(
                    "is_from_camerasfragment", false);
            deleteModeType = bundle.getInt("key_delete_mode_type", 0);
        }
        
        // Paired with unregister in onDestroy. Events arrive in onEvent and only trigger a
        // refresh when fromCameras is set.
        SdkManager.getInstance().configManager.register(197635, this);
        // The header is inflated without a parent and later installed as the action bar's custom
        // view in onHidden. The select-all button starts hidden and selectLayout visible, which
        // matches browse mode.
        headerView = View.inflate(this, R.layout.local_thumb_selection_header_new, null);
        actionButton = (TextView) headerView.findViewById(R.id.edit);
        editButton = (TextView) headerView.findViewById(R.id.select);
        titleText = (TextView) headerView.findViewById(R.id.title);
        selectLayout = (RelativeLayout) headerView.findViewById(R.id.selectLayout);
        editButton.setVisibility(View.GONE);
        selectLayout.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        albumList.setOnFileSelectListener(new ScrollStateListener(this));
        // Runs after the header views are found, so onHidden can set their text and visibility.
        initActionBar();
        albumList.handleIntent(getIntent());
    }
    
    private void initActionBar() {
        actionBar = getSupportActionBar();
        onHidden();
    }
    
    @Override
    public void onHidden() {
        // Edit mode shows the select-all button, hides selectLayout and turns the action button
        // into Cancel. Browse mode reverses this and resets the title.
        if (albumList.isEditMode()) {
            editButton.setVisibility(View.VISIBLE);
            selectLayout.setVisibility(View.GONE);
            if (hasDeleteModeId) {
                // deleteModeType 0 (photos) picks title_journey; any other value (videos) picks title_vjourney.
                String deleteFragmentTitle = deleteModeType == 0 ? getString(R.string.title_journey) : getString(R.string.title_vjourney);
                titleText.setText(deleteFragmentTitle);
            }
            actionButton.setText(R.string.cancel);
        } else {
            if (hasDeleteModeId) {
                String deleteFragmentTitle = deleteModeType == 0 ? getString(R.string.title_journey) : getString(R.string.title_vjourney);
                titleText.setText(deleteFragmentTitle);
            } else {
                titleText.setText(R.string.album_title);
            }
            editButton.setVisibility(View.GONE);
            selectLayout.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.edit);
        }
        
        // Replaces the default title with the custom header, stretched to full width and centered
        // horizontally.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        actionBar.setCustomView(headerView, layoutParams);
        
        // toolbar 有默认padding，去掉
        if (headerView.getParent() instanceof Toolbar) {
            Toolbar tb = (Toolbar) headerView.getParent();
            tb.setPadding(0, 0, 0, 0);
            tb.setContentInsetsAbsolute(0, 0);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected boolean requiresDevice() {
        return false;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (hasDeleteModeId) {
            // When the screen was opened in delete mode, each resume posts a
            // ClearSelectionRunnable to the application's main handler with a 20 ms delay.
            VApplication.getInstance().mainHandler.postDelayed(new ClearSelectionRunnable(this), 20);
        }
    }
    
    
    
    @Override
    protected void onPause() {
        super.onPause();
        albumList.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        albumList.onDestroy();
        SdkManager.getInstance().configManager.unregister(this);
        SdkManager.getInstance().settingsManager.removeConnectionListener(this);
    }
    
    @Override
    public boolean finishIfNeeded(boolean back, int nav) {
        boolean isFinished = false;
        // Closes only for a back request outside edit mode. nav is not used, and the return value
        // reports whether finish was called.
        if (null != albumList && !albumList.isEditMode()) {
            if (back) {
                finish();
                isFinished = true;
            }
            
        }
        return isFinished;
    }
    
    /*-------------------------EVENT---------------------*/
    @Override
    public boolean onEvent(int eventType, Object data) {
        switch (eventType) {
        case 197635:
            // The event is ignored unless the screen was opened from the cameras list; in that
            // case the list reloads with loadData(false).
            if (fromCameras) {
                albumList.loadData(false);
            }
            break;
        }
        return false;
    }
    
    /*--------------------------Listener-------------------*/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.selectLayout:
            // selectLayout is shown only outside edit mode, and tapping it closes the screen.
            this.finish();
            break;
        case R.id.select:
            // Chooses clear or select-all from allSelected; this method does not change the flag
            // itself.
            if(allSelected){
                albumList.clearSelection();
            } else {
                albumList.selectAll();
            }
            break;
        case R.id.edit:
            // The same button enters or leaves edit mode; enterEditMode is given null.
            if (albumList.isEditMode()) {
                albumList.exitEditMode();
            } else {
                albumList.enterEditMode(null);
            }
            break;
        }
    }
    
    final void updateSelectAllButton() {
        // The label changes only in edit mode and reflects the current allSelected value.
        if(albumList.isEditMode()){
            if (allSelected) {
                editButton.setText(R.string.btn_unselect);
            } else {
                editButton.setText(R.string.btn_select_all);
            }
        }
        
    }
    
    
    
    @Override
    public void onBackPressed() {
        // Back leaves edit mode before it would close the screen.
        if(albumList.isEditMode()) {
            albumList.exitEditMode();
        } else {
            finish();
        }
    }

    @Override
    public void onDeviceConnected(DeviceInfo info) {

    }

    @Override
    public void onDeviceDisconnected(DeviceInfo info) {
        // The device's display name is formatted into the toast message. The screen closes even
        // when info is null.
        if (info != null) {
            ToastUtils.show(MessageFormat.format(getString(R.string.muti_remove_cam_fail), info.getDisplayName()));
        }
        finish();

    }
}
