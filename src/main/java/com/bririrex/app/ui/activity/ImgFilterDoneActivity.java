/*
 * Shows the filtered photo whose path arrives as save_img_url, decoded with the screen's width and
 * height as its size limit, along with that path as text. Share hands the file to ShareUtils as an
 * image URI; finish and the home arrow close the screen. img_url is not read here.
 */
package com.bririrex.app.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.ui.helper.ShareUtils;

/**
 * 滤镜完成：显示保存的新照片，可分享。
 * Extras: img_url, the photo filtered; save_img_url, the new photo.
 */
public class ImgFilterDoneActivity extends AbsActionbarActivity implements View.OnClickListener {

    private String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_filter_done);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.filter_done_title);
        // Null when the extra is missing; decoding, the path label and sharing all use this one
        // value.
        savePath = getIntent().getStringExtra("save_img_url");

        DisplayMetrics dm = getResources().getDisplayMetrics();
        ((ImageView) findViewById(R.id.filter_done_image))
                .setImageBitmap(ImageUtils.decodeBitmap(savePath, dm.widthPixels, dm.heightPixels));
        ((TextView) findViewById(R.id.filter_done_path)).setText(savePath);
        findViewById(R.id.filter_done_share).setOnClickListener(this);
        findViewById(R.id.filter_done_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_done_share:
                // The plain path is turned into a URI string by PhotoItem before parsing, since
                // the share call takes a Uri.
                ShareUtils.getInstance().shareMedia(this, false, "", Uri.parse(PhotoItem.toUriString(savePath)),
                        ShareUtils.TYPE_IMAGE);
                break;
            case R.id.filter_done_finish:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }
}
