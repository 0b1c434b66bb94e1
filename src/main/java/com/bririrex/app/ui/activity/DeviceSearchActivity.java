/*
 * Lists nearby Wi-Fi access points whose SSIDs pass the device model rules and that are not
 * already saved devices, and lets the user pick one and connect. onCreate takes the cached list
 * from device.wifiHelper, sorts it and filters it, then runs initViews, bindListeners and scanWifi
 * in that order. Choosing a row goes through showPermissionDialog, which updates selectedSsid and
 * selectedPosition; showScanResults reads and clamps the same fields. startConnect runs
 * HotspotConnectTask only when connecting is false. Event 132353, received through onEvent,
 * dismisses connectDialog while a connection is in progress.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.CancelableLoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 无线网列表搜索界面。
 * 
 * @see {@link WifiListAdapter}
 */
public class DeviceSearchActivity extends AbsActionbarActivity implements EventListener{

	LayoutInflater inflater;
	EditText searchInput;
	ListView devsListView;
	WifiListAdapter resultAdapter;
	List<CloudFile> scanResults;
	private InputMethodManager inputMethodManager;
	private Button searchButton;
	private View clearButton;
	private TextView hintText;
    private boolean jumpHome = true;
	private ActionBar actionBar = null;
	private View tabA, tabB;
	TextView emptyText;
	String selectedSsid = "";
	/**
	 * Index into scanResults of the highlighted row. showScanResults clamps it whenever the list
	 * shrinks.
	 */
	int selectedPosition = 0;
	int pendingIndex = 0;
	int visibleItemNum = 0;
	
	private View topPanel, topBar;
	
	/**
	 * Set by startConnect. While it is true, further connect requests are ignored and onEvent may
	 * dismiss the dialog.
	 */
	boolean connecting = false;
    CancelableLoadingDialog connectDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);
        // 默认隐藏键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(SdkConfig.isCustomSearchUi() ? R.layout.activity_device_search_vyou : R.layout.activity_device_search);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

      // The title is set even when the custom UI then hides the action bar.
      getSupportActionBar().setTitle(R.string.device_search_title);     
      if(SdkConfig.isCustomSearchUi()){
          getSupportActionBar().hide();
      }
      inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // 列表显示扫描结果
      List<CloudFile> results = device.wifiHelper.getCloudFiles();
      
      // Collections.sort reorders the returned list in place by CloudFile's natural ordering, so
      // CloudFile must be Comparable.
      Collections.sort(results);
      
      // The filter keeps input order, so the sorted order carries over to the list.
      scanResults = filterScanResults(results, SdkManager.getInstance().settingsManager.getDevices());
      inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
      // The extra is optional and defaults to true when absent.
      jumpHome = getIntent().getBooleanExtra("isjumpHome", true);
      actionBar = getSupportActionBar();
      
      // Order matters. initViews finds the views and shows the first list, bindListeners then
      // attaches listeners to those views, and scanWifi refreshes asynchronously.
      initViews();
      bindListeners();
	  scanWifi();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_card, menu);
        return super.onCreateOptionsMenu(menu);
    }
	
	 @Override
     public boolean onOptionsItemSelected(MenuItem item) {
         boolean handled = true;
         switch (item.getItemId()) {
         case android.R.id.home:
        	 setResult(RESULT_CANCELED, new Intent());
        	 finish();
             break;
		case R.id.menu_search_card:
			scanWifi();
			break;
         default:
             handled = super.onOptionsItemSelected(item);
             break;
         }
         return handled;
     }
	
	private void initViews(){
	    searchButton = (Button) findViewById(R.id.device_search_connect_button);
        clearButton = findViewById(R.id.search_clear_button);
        hintText = (TextView)findViewById(R.id.hint_text_view);
        searchInput = (EditText)findViewById(R.id.search_input_view);
      //最多只能输入32个字符
		InputFilter[] filters={new InputFilter.LengthFilter(32)};
		searchInput.setFilters(filters);		
        devsListView = (ListView)findViewById(R.id.search_result_list);
        devsListView.setVerticalScrollBarEnabled(false);
        // Rows draw no press highlight.
        devsListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        
        if (SdkConfig.isCustomSearchUi()) {
            devsListView.setDivider(new ColorDrawable(getResources().getColor(R.color.depth_gray_deep)));
            devsListView.setDividerHeight(1);
        }
        
        resultAdapter = new WifiListAdapter(this);
        devsListView.setAdapter(resultAdapter);

        emptyText = (TextView) findViewById(R.id.device_search_empty_hint);
        
        // Prevents the full-screen extract editor from covering the screen while typing in
        // landscape.
        searchInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        
        // These views are found only under the custom UI flag. bindListeners uses them under the
        // same flag, so the two checks must stay in step.
        if (SdkConfig.isCustomSearchUi()) {
            topPanel = findViewById(R.id.input_panel);
            topBar = findViewById(R.id.search_bar);
            topBar.setVisibility(View.VISIBLE);
            tabA = findViewById(R.id.second_tab_layout);
            tabB = findViewById(R.id.third_tab_layout);	
        }
        showScanResults();
	}
	
	/**
	 * 过滤设备
	 */
	public List<CloudFile> filterScanResults(List<CloudFile> scanResults, List<DeviceInfo> deviceList) {
	    List<CloudFile> validList = new ArrayList<CloudFile>();
	    for (CloudFile scanResult : scanResults) {
	        if (DevModelRules.stripPrefixOrNull(scanResult.ssid, null) == null) {
	            continue;
	        }

	        boolean validItem = true;
	        // The inner loop does not stop at the first match. Any match marks the item invalid.
	        for (DeviceInfo deviceInfo : deviceList) {
	            if (scanResult.bssid.equals(deviceInfo.bssid)) {
	                validItem = false;
	            }
	        }

	        if (validItem) {
	            validList.add(scanResult);
	        }
	    }
	    return validList;
	}
	
	final void showScanResults() {
	    // 列表显示扫描结果
        if (scanResults.size() > 0) {
            // A list whose only entry has an all-zero BSSID is treated as empty. It is cleared,
            // and the adapter is told so it stops showing the entry.
            if (scanResults.size() == 1 && scanResults.get(0).bssid.equals("00:00:00:00:00:00")) {
                devsListView.setVisibility(View.GONE);
                hintText.setText(getString(R.string.no_available_results));
                scanResults.clear();
                resultAdapter.notifyDataSetChanged();
                emptyText.setVisibility(View.VISIBLE);
                return;
            }
            // Keeps the selection in range. For example, position 5 with 3 results becomes 2.
            if (selectedPosition >= scanResults.size())
                selectedPosition = scanResults.size() - 1;
            
            devsListView.setVisibility(View.VISIBLE);
            devsListView.setSelection(selectedPosition);
            // Reapplies the selection, which also refreshes the hint, the password prefill and the
            // adapter.
            showPermissionDialog(selectedPosition);
            emptyText.setVisibility(View.GONE);
        } else {
            devsListView.setVisibility(View.GONE);
            hintText.setText(getString(R.string.no_available_results));
        }
	}
	
	private void bindListeners(){
		// Event id 132353 must match the case in onEvent. It is unregistered in onDestroy.
		SdkManager.getInstance().taskManager.register(132353, this);
        devsListView.setOnItemClickListener(new DeviceSearchItemClickListener(this));
        clearButton.setOnClickListener(new HelpLinkClickListener(this));
        searchButton.setOnClickListener(new ConnectClickListener(this));
        
        DeviceSearchClickListener featureClickListener = new DeviceSearchClickListener(this);
        
        // Relies on initViews having assigned these views under the same flag. Otherwise they
        // would be null.
        if (SdkConfig.isCustomSearchUi()) {
            topPanel.setOnClickListener(featureClickListener);
            topBar.setOnClickListener(featureClickListener);
            tabA.setOnClickListener(featureClickListener);
            tabB.setOnClickListener(featureClickListener);
        }
	}
	
	final void scanWifi() {
		TaskExecutor.execute(new WifiScanTask(this));
	}

	void showPermissionDialog(int pos) {
		// pos must be a valid index into scanResults, or get throws.
		CloudFile result = scanResults.get(pos);
		
		// The input error is cleared only when the choice moves to a different SSID, so
		// reselecting the same row keeps the message.
		if (!selectedSsid.equals(result.ssid)) {
			searchInput.setError(null);
		}
		hintText.setText(DevModelRules.stripCustomPrefix(result.ssid, null));

		// The password field is filled from the scan result only when this rule is enabled.
		if (DevModelRules.isVyApiDevEnabled()) {
			searchInput.setText(result.password);
		}

		selectedSsid = result.ssid;
		selectedPosition = pos;
		resultAdapter.notifyDataSetChanged();
	}
	
	final void clearSearchInput() {
		searchInput.setError(null);
		inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}

	void startConnect(CloudFile ap) {
	    // Blocks a second connect while one is running. Only one HotspotConnectTask is started
	    // until connecting is reset.
	    if (connecting) return;
	    connecting = true;
		TaskExecutor.execute(new HotspotConnectTask(this, ap));
	}
	
	void showInputError(String messageId) {
		searchInput.setError(messageId);
		// An empty message clears the error without moving focus. A non-empty one also focuses the
		// field so the user sees it.
		if (!StringUtils.isEmpty(messageId)) {
			searchInput.requestFocus();
		}
	}
		
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Pairs with the register call in bindListeners, so the destroyed activity stops receiving
	    // events.
	    SdkManager.getInstance().taskManager.unregister(this);
	}
	
    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    public boolean onEvent(int eventId, Object eventData) {
        switch (eventId) {
        case 132353:
            // The dialog is dismissed only while a connection is in progress and a dialog exists.
            // Any other case ignores the event.
            if (connecting && connectDialog != null) {
                connectDialog.dismiss();
            }
            break;
            default:
                break;
        }
        // Returns false for every event id, including 132353.
        return false;
    }

}
