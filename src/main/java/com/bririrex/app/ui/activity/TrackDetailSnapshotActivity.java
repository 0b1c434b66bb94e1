/*
 * Shows an exported image in a zoomable view and lets the user save it into the album or share it.
 * The cache path and the local save path come from two intent extras. Loading prefers the cache
 * file, while saving copies the cache file to the local path and registers it. Sharing uses the
 * local file when it exists and the cache file otherwise. Both paths are read in onCreate, and
 * every later file check builds a File from them, so both extras must be present.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.ShareUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;

import java.io.File;
import java.text.MessageFormat;

/**
 * 统计截屏导出界面
 */
public class TrackDetailSnapshotActivity extends AbsActionbarActivity implements View.OnClickListener {

    /**
     * 文件存储的本地路径
     */
    private String localUrl;

    /**
     * 临时文件的缓存路径
     */
    private String cachePath;

    private TextView saveButton;
    private TextView shareButton;
    private ImageView backButton;
    private PhotoView photoView;

    private Bitmap bitmap;

    /**
     * Screen metrics captured in initViews; loadImage uses them as the decode target size.
     */
    private DisplayMetrics metrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_detail_snapshot_activity);
        localUrl = getIntent().getStringExtra("bitmap_save_local_url");
        cachePath = getIntent().getStringExtra("bitmap_cache_path");
        initViews();

        // Must run after initViews, which binds photoView and sets metrics used for decoding.
        loadImage();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_layout);
        saveButton = (TextView) findViewById(R.id.save_text);
        shareButton = (TextView) findViewById(R.id.share_text);
        photoView = (PhotoView) findViewById(R.id.photo_view);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        photoView.setMaxInitialScale(1.0f);
        photoView.setZoomEnabled(true);

        metrics = DisplayUtil.getDisplayMetrics(this);
    }


    /**
     * 加载并显示图片，优先使用缓存文件
     */
    private void loadImage() {
        String source = null;
        // The cache file wins when it exists; otherwise the local path is decoded without checking
        // that it exists.
        if (cacheFileExists()) {
            source = cachePath;
        } else {
            source = localUrl;
        }
        try {
            // Decodes using the screen's width and height as the target size; the false flag is
            // passed through to ImageUtils unchanged.
            bitmap = ImageUtils.decodeBitmap(source, metrics.widthPixels, metrics.heightPixels, false);
        } catch (OutOfMemoryError oome) {
            // On OutOfMemoryError, any bitmap still held is recycled and a collection is
            // requested. Decoding is then retried once at half the screen size, for example
            // 540x960 for a 1080x1920 screen. A second OutOfMemoryError from that retry is not
            // caught.
            if (null != bitmap) {
                bitmap.recycle();
                bitmap = null;
            }
            System.gc();
            //计算压缩后的尺寸, 单位是像素
            bitmap = ImageUtils.decodeBitmap(source, metrics.widthPixels / 2, metrics.heightPixels / 2);
        }
        photoView.setBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.save_text:
                saveToGallery();
                break;
            case R.id.share_text:
                shareImage();
                break;
            default:
                break;
        }
    }

    /**
     * 本地图片是否存在
     */
    private boolean localFileExists() {
        // Only existence is checked, not whether the path is a readable file.
        File file = new File(localUrl);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 缓存文件是否存在
     */
    private boolean cacheFileExists() {
        File file = new File(cachePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 保存到相册
     */
    private void saveToGallery() {
        if (localFileExists()) {
            // The file name is the text after the last slash, so a path ending in /snap.png gives
            // snap.png. With no slash, lastIndexOf returns -1 and the whole path is used.
            String fileName = localUrl.substring(localUrl.lastIndexOf("/") + 1);
            ToastUtils.show(MessageFormat.format(getString(R.string.photo_exist_message), fileName));
        } else {
            // If the copy fails, nothing is recorded and no message is shown.
            if (FileUtils.copyFile(cachePath, localUrl)) {
                File pngFile = new File(localUrl);
                // Only after a successful copy is the new file recorded with its size and MIME
                // type. It is then inserted into photoDao, passed to scanFiles, and followed by
                // message 196611, in that order, before the toast shows the saved path.
                PhotoItem item = new PhotoItem(pngFile);
                item.downloaded = true;
                item.fileSize = pngFile.length();
                item.mimeType = EventRecord.getMimeType(localUrl);
                SdkManager.getInstance().configManager.photoDao.insert(item);
                SdkManager.getInstance().configManager.scanFiles(new String[]{item.filePath});
                SdkManager.getInstance().configManager.notifyMessage(196611, null);
                ToastUtils.show(MessageFormat.format(getString(R.string.photo_save_album), localUrl));
            }
        }
    }

    /**
     * 分享图片
     */
    private void shareImage() {
        // Shares the saved copy when it exists and the cache file otherwise, in both cases as an
        // image with empty text.
        if (localFileExists()) {
            ShareUtils.getInstance().shareMedia(this, false, "", Uri.parse(PhotoItem.toUriString(localUrl)), ShareUtils.TYPE_IMAGE);
        } else {
            ShareUtils.getInstance().shareMedia(this, false, "", Uri.parse(PhotoItem.toUriString(cachePath)), ShareUtils.TYPE_IMAGE);
        }
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
