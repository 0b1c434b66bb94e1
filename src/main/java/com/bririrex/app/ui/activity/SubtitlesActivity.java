/*
 * Lets the user enter Chinese and English subtitle text, prefilled from the launching intent, and
 * hands it back as the activity result. The query button loads subtitle suggestions and the
 * translate button starts translation of the Chinese text, both as background tasks. The first
 * network-state callback hides the loading view and, if connected, runs one query. Subtitle search
 * areas are hidden, and queries skipped, when the device lacks subtitle support.
 */
package com.bririrex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.manager.SubtitleManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ImgSubtitles;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

public class SubtitlesActivity extends InternetNeedActivity implements View.OnClickListener {

	EmojiconEditText cnEditText;
	EmojiconEditText enEditText;
	
    private Button submitButton;//获取翻译按钮
    private Button queryButton;//查询字幕按钮
    View loadingView;
	
	private ListView suggestionList;//查询得到的字幕列表
	SubtitleAdapter suggestionAdapter;
	
	private Intent resultIntent;//返回的意图携带查询到的字幕数据
	
	SubtitleManager subtitleManager;
	List<ImgSubtitles> subtitles = new ArrayList<ImgSubtitles>();
	/**
	 * Makes onNetStateChanged trigger an automatic query only on its first call.
	 */
	private boolean firstLoad = true;
	int pageIndex = 1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subtitles);
		getSupportActionBar().setTitle(R.string.subtitle_add);
		// The launching intent is reused as the result, so extras other than cn, en and
		// hasSubtitle go back to the caller unchanged.
		resultIntent = getIntent();
		cnEditText = (EmojiconEditText) findViewById(R.id.editText_cn_content);
		enEditText = (EmojiconEditText) findViewById(R.id.editText_en_content);
		String cnContent = resultIntent.getStringExtra("cn");
		String enContent = resultIntent.getStringExtra("en");
		if(!StringUtils.isEmpty(cnContent)){
			cnEditText.setString(cnContent);
		}
		if(!StringUtils.isEmpty(enContent)){
			enEditText.setString(enContent);
		}
		
		submitButton = (Button) findViewById(R.id.button_trans);
		queryButton = (Button) findViewById(R.id.button_query);
		
		loadingView = findViewById(R.id.loading_layout);
		// Stays visible until the first network-state callback hides it.
		loadingView.setVisibility(View.VISIBLE);
		suggestionList = (ListView) findViewById(R.id.listview_suggestion);
		suggestionList.setVerticalScrollBarEnabled(false);
		suggestionAdapter = new SubtitleAdapter(this);
		suggestionList.setAdapter(suggestionAdapter);
		suggestionList.setEmptyView(findViewById(R.id.empty_tip));
		
		initListeners();
		
		subtitleManager = new SubtitleManager();
		// 不支持字幕查询时隐藏相关区域
		if(!CapabilityChecker.isSubtitleSupported(null)){
			findViewById(R.id.fl_marker_subtitle).setVisibility(View.GONE);
			findViewById(R.id.search_tip).setVisibility(View.GONE);
		}
    }

    private void initListeners() {
        queryButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        
        suggestionList.setOnItemClickListener(new SubtitleItemClickListener(this));
    }
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_finish_cancel, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        case R.id.sure_finish:
        	finishWithSubtitles();
        	break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * If both texts are empty, hasSubtitle is false with blank strings; otherwise both texts are
     * returned as they are. Example: cn "你好" with an empty en gives hasSubtitle true and en "".
     */
    private void finishWithSubtitles(){
    	String cn = cnEditText.getString();
		String en = enEditText.getString();
		if(StringUtils.isEmpty(cn) && StringUtils.isEmpty(en)){
			resultIntent.putExtra("hasSubtitle",false);
			resultIntent.putExtra("cn","");
			resultIntent.putExtra("en","");
		}else{
			resultIntent.putExtra("hasSubtitle",true);
			resultIntent.putExtra("cn",cn);
			resultIntent.putExtra("en",en);
		}
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
    }
    
    final void querySubtitles(){
    	if(CapabilityChecker.isSubtitleSupported(null)){
			TaskExecutor.execute((new LoadSubtitlesTask(this)));
		}
    }
    
    /**
     * Only the Chinese text is translated; an empty Chinese field starts no task.
     */
    private void submitSubtitle(){
    	String cn = cnEditText.getString();
    	if(StringUtils.isEmpty(cn)){
    		return;
    	}
    	TaskExecutor.execute(new TranslateTask(this, cn));
    }

	@Override
	protected boolean requiresDevice() {
		return false;
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_query:
			querySubtitles();
			break;
		case R.id.button_trans:
			submitSubtitle();
			break;
		default:
			break;
		}
	}

	/**
	 * The loading view is hidden on every callback. If the first callback reports no network, no
	 * automatic query is ever run, and the user has to press the query button.
	 */
	@Override
	protected void onNetStateChanged(boolean isNetworkConnected) {
		loadingView.setVisibility(View.GONE);
		if(firstLoad){
			firstLoad = false;
			if(isNetworkConnected){
				querySubtitles();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
