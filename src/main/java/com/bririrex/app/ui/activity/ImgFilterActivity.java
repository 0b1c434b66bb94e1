/*
 * Loads the photo named by the intent, lets the user pick one of six colour matrices, and saves
 * the filtered preview as a new file. onCreate builds the matrices and the filter row, then hands
 * loading, layout, selection and saving to helper classes that work through this activity's
 * package-visible fields and static helpers. previewBitmap is the state they share: resizePreview,
 * getFilteredBitmap and the save button all do nothing until it is set. onSaveComplete and
 * notifyResult both read savePath, so it must hold the written file's path before either runs.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.widget.LinearLayoutForListView.LinearLayoutForListView;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片滤镜：对图片应用一个颜色矩阵滤镜，可叠加时间水印，保存为新照片。
 * Extras: img_url, the photo to filter. The result carries save_img_url, the new photo.
 */
public class ImgFilterActivity extends AbsActionbarActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /** The photo filtered. */
    String imageUrl;
    /** Where the filtered photo was saved. */
    String savePath;
    /** The photo at preview size, the one filtered and saved. */
    Bitmap previewBitmap;
    /** Share of the screen size the preview is decoded at. */
    float previewScale = 1.0f;
    /** Size change, in pixels, below which the preview is not resized again. */
    int threshold;

    View previewLayout;
    /**
     * The view whose layout size resizePreview sets to fit the photo.
     */
    ImageView gpuImageView;
    /** Watermark drawn over the photo when showPanel is set. */
    View panelView;
    /**
     * Shows the photo file's modification date; sizeLabelAlt shows its time of day.
     */
    TextView sizeLabel;
    TextView sizeLabelAlt;
    View bottomBar;
    /**
     * Only read in this class; onDestroy dismisses it so it is not left showing once the screen
     * goes.
     */
    LoadingDialog loadingDialog;

    /** The colour matrix of each filter, in the order of the filter list. */
    List<ColorMatrix> filterList = new ArrayList<ColorMatrix>();
    /**
     * The matrix getFilteredBitmap applies; it starts as filterList.get(selectedIndex).
     */
    ColorMatrix selectedFilter;
    /**
     * Index into filterList and into the filter row's children, which share one order.
     */
    int selectedIndex = 0;
    /**
     * The row currently drawn with selectedColor as its background.
     */
    View selectedView;
    int selectedColor;

    /**
     * Mirrors the panel switch; onCheckedChanged keeps it and the panel's visibility in step.
     */
    boolean showPanel = false;
    boolean showDoneScreen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_filter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.filter_title);
        imageUrl = getIntent().getStringExtra("img_url");
        // Ten density-independent pixels in real pixels; on a screen of density 3 this is 30.
        threshold = (int) (10 * getResources().getDisplayMetrics().density);
        selectedColor = getResources().getColor(R.color.filter_item_selected);

        previewLayout = findViewById(R.id.filter_preview_layout);
        gpuImageView = (ImageView) findViewById(R.id.filter_image_view);
        panelView = findViewById(R.id.filter_panel_view);
        sizeLabel = (TextView) findViewById(R.id.filter_size_label);
        sizeLabelAlt = (TextView) findViewById(R.id.filter_size_label_alt);
        bottomBar = findViewById(R.id.filter_bottom_bar);
        // File.lastModified gives 0 when the file does not exist, so the labels then show the
        // epoch.
        long time = new File(imageUrl).lastModified();
        sizeLabel.setText(TimeUtils.formatDate(time, true));
        sizeLabelAlt.setText(TimeUtils.formatShortTime(time, true));
        ((SeekBar) findViewById(R.id.filter_size_seekbar)).setOnSeekBarChangeListener(new ImgFilterSeekBarListener(this));
        ((CompoundButton) findViewById(R.id.filter_panel_switch)).setOnCheckedChangeListener(this);
        findViewById(R.id.filter_save_btn).setOnClickListener(this);

        // Sets selectedFilter, which getFilteredBitmap reads, before the layout listener and load
        // task are set up.
        initFilters();
        previewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ImgFilterGlobalLayoutListener(this));
        new ImgFilterLoadTask(this, imageUrl);
    }

    private void initFilters() {
        List<FilterItem> items = new ArrayList<FilterItem>();
        // Position 0 is the identity matrix, so the original photo is unchanged; filterList and
        // items are filled in the same order so list position i maps to filterList.get(i).
        filterList.add(new ColorMatrix());
        items.add(new FilterItem(R.drawable.filter_icon_original, getString(R.string.filter_original)));

        ColorMatrix mono = new ColorMatrix();
        // Saturation 0 maps every pixel to its grey value.
        mono.setSaturation(0);
        filterList.add(mono);
        items.add(new FilterItem(R.drawable.filter_icon_mono, getString(R.string.filter_mono)));

        ColorMatrix sepia = new ColorMatrix();
        sepia.setSaturation(0);
        ColorMatrix tone = new ColorMatrix();
        tone.setScale(1.0f, 0.89f, 0.71f, 1.0f);
        // postConcat applies tone after the greying, so a grey pixel of 200 becomes red 200, green
        // 178 and blue 142.
        sepia.postConcat(tone);
        filterList.add(sepia);
        items.add(new FilterItem(R.drawable.filter_icon_sepia, getString(R.string.filter_sepia)));

        ColorMatrix warm = new ColorMatrix();
        // Red up and blue down by 15 percent: a channel of 200 gives red 230 and blue 170, results
        // above 255 being clamped.
        warm.setScale(1.15f, 1.0f, 0.85f, 1.0f);
        filterList.add(warm);
        items.add(new FilterItem(R.drawable.filter_icon_warm, getString(R.string.filter_warm)));

        ColorMatrix cool = new ColorMatrix();
        // The mirror of warm: blue up and red down by 15 percent.
        cool.setScale(0.85f, 1.0f, 1.15f, 1.0f);
        filterList.add(cool);
        items.add(new FilterItem(R.drawable.filter_icon_cool, getString(R.string.filter_cool)));

        ColorMatrix vivid = new ColorMatrix();
        // A saturation above 1 pushes each colour further from its grey value.
        vivid.setSaturation(1.6f);
        filterList.add(vivid);
        items.add(new FilterItem(R.drawable.filter_icon_vivid, getString(R.string.filter_vivid)));

        // selectedIndex starts at 0, so the screen opens on the original.
        selectedFilter = filterList.get(selectedIndex);
        LinearLayoutForListView listView = new LinearLayoutForListView(this);
        listView.setOrientation(LinearLayoutForListView.HORIZONTAL);
        listView.setOnItemClickListener(new ImgFilterItemClickListener(this));
        listView.setAdapter(new FilterListAdapter(this, items));
        ((ViewGroup) findViewById(R.id.filter_list_container)).addView(listView);
        // Relies on setAdapter having added one child per entry, in list order, so the child at
        // selectedIndex is the selected row.
        selectedView = listView.getChildAt(selectedIndex);
        selectedView.findViewById(R.id.filter_item_bg).setBackgroundColor(selectedColor);
    }

    /**
     * The filter of the list entry at position, as the preview applies it.
     */
    static ColorMatrixColorFilter createFilter(ImgFilterActivity activity, int position) {
        // position must lie within filterList, 0 to 5 here.
        return new ColorMatrixColorFilter(activity.filterList.get(position));
    }

    /**
     * The size the photo is decoded at for the preview: {height, width}.
     */
    static int[] computeTargetSize(ImgFilterActivity activity, float scale) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Height comes first: a 1080 by 1920 screen at scale 0.5 gives {960, 540}.
        return new int[]{(int) (dm.heightPixels * scale), (int) (dm.widthPixels * scale)};
    }

    /**
     * Fits the preview image into width x height, keeping the photo's proportions.
     */
    static void resizePreview(ImgFilterActivity activity, int width, int height) {
        Bitmap bitmap = activity.previewBitmap;
        // Nothing to fit before the photo is decoded or before the layout has a size.
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        // The smaller ratio keeps the whole photo inside the box: 1000 by 500 into 800 by 800
        // gives min(0.8, 1.6) = 0.8, so 800 by 400.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        ViewGroup.LayoutParams params = activity.gpuImageView.getLayoutParams();
        params.width = (int) (bitmap.getWidth() * scale);
        params.height = (int) (bitmap.getHeight() * scale);
        activity.gpuImageView.setLayoutParams(params);
    }

    /**
     * The preview photo with the selected filter applied, or null while there is none.
     */
    static Bitmap getFilteredBitmap(ImgFilterActivity activity) {
        Bitmap source = activity.previewBitmap;
        if (source == null) {
            return null;
        }
        // A new bitmap of the same size leaves previewBitmap unfiltered, so another filter can be
        // applied to it later.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(activity.selectedFilter));
        // Drawing through the paint's colour filter applies the matrix to every pixel.
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * A new file among the phone's own photos, named after the photo filtered and the time.
     */
    static String createSavePath(ImgFilterActivity activity, String url) {
        String name = new File(url).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot whole, instead of cutting it to
        // nothing.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // The millisecond time makes each save a new file: IMG_01.jpg gives
        // IMG_01_filter_<millis>.jpg.
        return StoragePaths.getDeviceDir((String) null, 0) + name + "_filter_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Runs on the saving thread once the file is written: the new photo joins the album.
     */
    final void onSaveComplete() {
        SdkManager.getInstance().configManager.addFile(new File(savePath), false, null);
    }

    /**
     * Both extras are set whatever the outcome, so a cancelled result still carries the original
     * path and whatever savePath holds.
     */
    final void notifyResult(boolean saved) {
        Intent data = new Intent();
        data.putExtra("img_url", imageUrl);
        data.putExtra("save_img_url", savePath);
        setResult(saved ? RESULT_OK : RESULT_CANCELED, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_save_btn:
                // Saving waits until the preview is decoded, since the saved picture is the
                // filtered preview.
                if (previewBitmap != null) {
                    new ImgFilterSaveTask(this).execute();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        showPanel = isChecked;
        // GONE also frees the panel's space in the layout.
        panelView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Any result notifyResult set earlier stays with the caller.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the reference after dismissing makes a second pass here do nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }
}
