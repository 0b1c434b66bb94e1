/*
 * Shows one of four load states in one slot: 0 shows the ic_download_div icon, 1 shows the
 * progress bar, 2 shows the finish icon and 3 shows the error icon. The XML constructor reads the
 * starting state from the first attribute of the VLoadStatusView styleable, defaulting to 0,
 * before inflating. initViews then applies that state.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bririrex.app.R;

/**
 * 加载状态动画显示
 */
public class VLoadStatusView extends FrameLayout {
    private ImageView statusImage;
    private ProgressBar progressBar;
    private int status = 0;


    public VLoadStatusView(Context context) {
        super(context);
        initViews(context);
    }

    public VLoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute must be read before initViews, because initViews applies the stored
        // status.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VLoadStatusView);
        status = a.getInt(0, status);
        a.recycle();
        initViews(context);
    }

    void initViews(Context context){
        inflate(context, R.layout.view_loadstatus, this);
        statusImage = findViewById(R.id.statusImage);
        progressBar = findViewById(R.id.progressBar);
        setStatus(status);
    }

    public void setStatus(int status){
        // Values other than 0 to 3 return at once, leaving the stored status and the views
        // unchanged.
        switch (status){
            case 0:
            case 1:
            case 2:
            case 3:
                this.status = status;
                break;
            default:
                return;
        }
        switch (status){
            // Only one of the two views is visible at a time: the progress bar for state 1, the
            // icon for the others.
            case 0:
                statusImage.setImageResource(R.drawable.ic_download_div);
                statusImage.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                break;
            case 1:
                statusImage.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                break;
            case 2:
                statusImage.setImageResource(R.drawable.icon_download_finish);
                statusImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(GONE);
                break;
            case 3:
                statusImage.setImageResource(R.drawable.icon_download_error);
                statusImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(GONE);
                break;
        }
    }
}
