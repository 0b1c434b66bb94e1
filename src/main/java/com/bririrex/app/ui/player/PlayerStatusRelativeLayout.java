/*
 * Builds the top bar of the player, with a back button and a title. The layout is inflated into
 * this view in the constructor. The title comes either from a device's display name or from any
 * given string. A tap on the back button calls onBackPressed on the hosting Activity.
 */
package com.bririrex.app.ui.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;

/**
 * 播放器顶部的状态栏：返回按钮和标题(设备名或正在播放的文件)
 */
public class PlayerStatusRelativeLayout extends RelativeLayout implements View.OnClickListener {
    private TextView titleText;
    private ImageView backButton;
    DeviceInfo device;

    public PlayerStatusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating before the findViewById calls means both fields are set from construction on,
        // so the setters can be used right away.
        inflate(context, R.layout.player_status_bar, this);
        titleText = (TextView) findViewById(R.id.player_status_title);
        backButton = (ImageView) findViewById(R.id.player_status_back);
        backButton.setOnClickListener(this);
    }

    /**
     * The title shows the device's name; null leaves it empty.
     */
    public void setDevice(DeviceInfo device) {
        this.device = device;
        titleText.setText(device == null ? "" : device.getDisplayName());
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setBackVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // If the context is not itself an Activity, a wrapper around one for example, the tap does
        // nothing instead of failing the cast.
        if (v.getId() == R.id.player_status_back && getContext() instanceof Activity) {
            ((Activity) getContext()).onBackPressed();
        }
    }
}
