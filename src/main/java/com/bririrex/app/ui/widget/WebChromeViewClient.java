package com.bririrex.app.ui.widget;

import android.app.Activity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;

/**
 * Shows page-load progress in the activity's progress bar with id pb, which must exist when this
 * client is created. It also confirms before-unload prompts automatically. Progress below 100
 * makes the bar visible and sets its value, and 100 hides it.
 */
public class WebChromeViewClient extends WebChromeClient {
    private ProgressBar progressBar;
    private Activity activity;
    private String tag = "VWebChromeViewClient";

    public WebChromeViewClient(Activity act){
        this.activity = act;
        progressBar = (ProgressBar)activity.findViewById(R.id.pb);
    }

    @Override
    public boolean onJsBeforeUnload(WebView arg0, String arg1, String arg2,
                                    JsResult arg3) {
        System.out.println("");
        // Confirming the result and returning true means no prompt is shown and the page unloads.
        arg3.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setMax(100);
        Logger.debug(tag, "onProgressChanged newProgress:"+newProgress);
        //设置当前进度
        if(newProgress < 100) {
            if(progressBar.getVisibility() == View.GONE) {
                //设置progressBar是否显示
                progressBar.setVisibility(View.VISIBLE);
            }
            //设置进度条的进度
            progressBar.setProgress(newProgress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        super.onProgressChanged(view, newProgress);
    }
}
