/*
 * Bitmap helpers for Android: decoding files with power-of-two subsampling, scaling, rotating by
 * the EXIF orientation, drawing drawables and views into bitmaps, and saving to PNG or JPEG.
 * compressImage chains these steps: it decodes near the target size, scales down, rotates, lowers
 * the JPEG quality until the bytes fit, then writes the file into the temp directory.
 */
package com.bririrex.app.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.view.View;

import com.bririrex.app.sdk.network.wifi.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片解码、缩放、保存工具类
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    public static Bitmap decodeBitmap(String path) {
        if (!FileUtils.exists(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 按目标尺寸采样解码，图片完整显示在 width x height 内
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        return decodeBitmap(path, width, height, false);
    }

    /**
     * 按目标尺寸采样解码
     * @param fill true: 图片铺满 width x height（用于裁剪显示的封面、缩略图），false: 完整显示在其中
     */
    public static Bitmap decodeBitmap(String path, int width, int height, boolean fill) {
        if (!FileUtils.exists(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass: only outWidth and outHeight are filled and no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // If the bounds could not be read, outWidth stays non-positive and computeSampleSize falls
        // back to 1.
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, width, height, fill);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns the largest power of two not above the ratio, so the decoded image never drops below
     * the target on the side that matters. Example 4000x3000 into 1000x1000: fit takes max(4, 3)=4
     * and gives 1000x750; fill takes min(4, 3)=3, so the sample is 2 and gives 2000x1500, which
     * covers the box. A ratio under 2 gives 1.
     */
    private static int computeSampleSize(int srcWidth, int srcHeight, int width, int height, boolean fill) {
        if (srcWidth <= 0 || srcHeight <= 0 || width <= 0 || height <= 0) {
            return 1;
        }
        float ratioW = (float) srcWidth / width;
        float ratioH = (float) srcHeight / height;
        float ratio = fill ? Math.min(ratioW, ratioH) : Math.max(ratioW, ratioH);
        int sample = 1;
        while (sample * 2 <= ratio) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * 等比缩放，长边不超过maxSize
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int longSide = Math.max(w, h);
        if (longSide <= maxSize) {
            // The same instance comes back when no scaling is needed, so the caller cannot tell
            // from the result whether a new bitmap was made.
            return bitmap;
        }
        // Example: 2000x1500 with maxSize 1000 gives scale 0.5 and 1000x750. The max(1, …) keeps
        // very thin images valid: 3000x1 would round its height to 0 and becomes 1.
        float scale = (float) maxSize / longSide;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // 0, 360 and -360 all return the input itself; any other angle creates a new bitmap and
        // leaves the input as it is.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 读取照片exif中的旋转角度
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Only the three pure rotations are mapped; flipped or transposed orientations, and a
            // missing tag, give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
            }
        } catch (IOException e) {
            Logger.error(TAG, e);
            return 0;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable's own bitmap is returned, not a copy, so recycling it affects the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1 and are drawn into a 1x1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 把view当前的显示画成图片
     */
    public static Bitmap viewToBitmap(View view) {
        if (view == null) {
            return null;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        // A view that has not been laid out yet has no size. It is measured unconstrained and laid
        // out at its wanted size, which changes the view's own layout.
        if (w <= 0 || h <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            w = Math.max(1, view.getMeasuredWidth());
            h = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 保存图片，扩展名为png时存为PNG，否则存为JPEG
     * @return 保存成功
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // The mkdirs result is not checked; if the folder is missing, opening the stream fails and
        // false is returned.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The quality of 90 below only affects JPEG; PNG is lossless and ignores it.
        Bitmap.CompressFormat format = "png".equalsIgnoreCase(FileUtils.getExtension(path))
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The compress result is returned; flushing first means buffered bytes reach the file
            // before closeQuietly.
            boolean ok = bitmap.compress(format, 90, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            Logger.error(TAG, "saveBitmap " + path, e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * 保存图片到dir下的name
     * @param overwrite false时已存在的文件不覆盖
     */
    public static boolean saveBitmap(String dir, String name, Bitmap bitmap, boolean overwrite) {
        File file = new File(dir, name);
        // An existing file counts as saved without looking at its contents.
        if (file.exists() && !overwrite) {
            return true;
        }
        return saveBitmap(bitmap, file.getAbsolutePath());
    }

    /**
     * 压缩图片：长边不超过maxSide，文件不超过maxLength字节，存入临时目录
     * @return 压缩后的文件路径，失败返回null
     */
    public static String compressImage(String path, int maxSide, long maxLength) {
        // Decodes with fit mode, so the image is at most about twice maxSide before the exact
        // scaling below.
        Bitmap bitmap = decodeBitmap(path, maxSide, maxSide, false);
        if (bitmap == null) {
            return null;
        }
        // Scaling comes before rotating so the rotation works on the smaller bitmap. The degree is
        // read from the source file because BitmapFactory does not apply the EXIF orientation.
        bitmap = rotateBitmap(readPictureDegree(path), scaleBitmap(bitmap, maxSide));
        int quality = 90;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Quality steps 90, 80, …, 10 and stops at 10 even if the data still exceeds maxLength, so
        // the result can stay larger than asked.
        while (bos.size() > maxLength && quality > 10) {
            quality -= 10;
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        FileUtils.createDir(StoragePaths.tempDir);
        // tempDir is joined without a separator. Compressing the same source again overwrites the
        // earlier output.
        String outPath = StoragePaths.tempDir + FileUtils.getNameWithoutExtension(path) + "_compress.jpg";
        OutputStream out = null;
        try {
            out = new FileOutputStream(outPath);
            bos.writeTo(out);
            out.flush();
            return outPath;
        } catch (IOException e) {
            Logger.error(TAG, "compressImage " + path, e);
            return null;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
