/*
 * Static screen helpers that work independently of each other. They convert dp to pixels, read
 * orientation, set system-bar and window flags, and measure the navigation bar. They also compose
 * a filtered image with its overlay panel and probe whether a video can be decoded. The methods
 * that take an Activity change that activity's window flags.
 */
package com.bririrex.app.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 屏幕尺寸、单位换算与窗口显示方式
 */
public class DisplayUtil {

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
     * 0.5, which becomes 28 px.
     */
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Uses the system Resources, so no Context is needed.
     */
    public static boolean isLandscape() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 是否支持隐藏状态栏和导航栏的沉浸模式
     */
    public static boolean supportsImmersive() {
        // The immersive flags used by setImmersive exist only from API 19.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 进入或退出沉浸模式
     * @param hide true 隐藏状态栏和导航栏
     * @param sticky true 从边缘滑动时系统栏只暂时出现
     */
    public static void setImmersive(Activity activity, View view, boolean hide, boolean sticky) {
        // The layout flags let content lie behind the system bars in both states, so showing or
        // hiding the bars does not resize the view.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (hide) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | (sticky ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        view.setSystemUiVisibility(flags);
        if (hide) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * @param fullscreen true 全屏（隐藏状态栏）
     */
    public static void applyWindowStyle(Activity activity, boolean fullscreen) {
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void keepScreenOn(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 虚拟导航栏占去的像素：横屏时在右侧（宽度），竖屏时在底部（高度）
     */
    public static int getVirtualBarHeight(Activity activity, boolean landscape) {
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        // Real metrics include the bar and usable metrics exclude it: in landscape, a real width
        // of 2340 and a usable width of 2214 give 126 px. The max keeps the result from going
        // negative.
        int bar = landscape ? real.widthPixels - usable.widthPixels : real.heightPixels - usable.heightPixels;
        return Math.max(0, bar);
    }

    /**
     * 滤镜图片与其上的贴图面板合成一张图
     * @param panelView 面板，null 时只有图片
     * @param width 图片显示区的宽
     * @param height 图片显示区的高
     * @param bottomBarVisible 底栏显示时面板贴在图片底部，否则按面板在显示区中的位置
     */
    public static Bitmap captureBitmap(Context context, View panelView, Bitmap image, int width, int height,
            boolean bottomBarVisible) {
        // Bitmap.createBitmap throws for a zero or negative size, so an empty area returns null
        // instead.
        if (image == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // A null source rect scales the whole image to fill width by height, so its aspect ratio
        // is not kept.
        canvas.drawBitmap(image, null, new Rect(0, 0, width, height), null);
        if (panelView != null && panelView.getWidth() > 0 && panelView.getHeight() > 0) {
            // With the bottom bar visible, the panel is pinned to the bottom edge: a height of
            // 1000 and a panel height of 200 draw it from y 800. The save and restore calls undo
            // the translate.
            float top = bottomBarVisible ? height - panelView.getHeight() : panelView.getTop();
            canvas.save();
            canvas.translate(panelView.getLeft(), top);
            panelView.draw(canvas);
            canvas.restore();
        }
        return result;
    }

    /**
     * 系统能否从这个本地视频取出缩略图，即系统播放器能否解码
     */
    public static boolean canExtractThumbnail(String path) {
        // The mini thumbnail is decoded only as a test and is recycled at once to free its memory.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumb == null) {
            return false;
        }
        thumb.recycle();
        return true;
    }
}
