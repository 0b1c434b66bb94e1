/*
 * Shows one avatar enlarged in a square view sized from the screen, with a close button that
 * finishes the screen. A local file is loaded when it exists; otherwise the remote URL is used.
 */
package com.bririrex.app.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.widget.CircleNetworkImageView;

import java.io.File;

/**
 * 显示大头像
 */
public class AvataActivity extends AbsMediaPageActivity implements View.OnClickListener {
    
    private CircleNetworkImageView avatarView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avata);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        
        avatarView = (CircleNetworkImageView) findViewById(R.id.avatar_view);
        ViewGroup.LayoutParams linearParams = avatarView.getLayoutParams();
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(this);
        // The side of the square is five eighths of the shorter screen edge, multiplied before
        // dividing to keep integer precision. For example, 1080×1920 gives 1080*5/8 = 675 px.
        linearParams.width = Math.min(dm.widthPixels, dm.heightPixels)*5 / 8;
        linearParams.height = linearParams.width;
        String avataUrl = getIntent().getStringExtra("avata_remote");
        String avataPath = getIntent().getStringExtra("avata_local");
        // The local file wins only when the path is non-empty and the file exists. If neither
        // source is usable, the view keeps its layout default.
        if (!StringUtils.isEmpty(avataPath) && new File(avataPath).exists()) {
            avatarView.setImageDrawable(Drawable.createFromPath(avataPath));
        } else if (!StringUtils.isEmpty(avataUrl)) {
            avatarView.setImageUrl(avataUrl);
        }
        findViewById(R.id.iv_close).setOnClickListener(this);
    }
    
    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_close:
            finish();
            break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
