package com.lorsavex.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtil {
    /**
     * Writes the snapshot a player saved (a .bmp) as a .jpg of the same name, then removes the
     * .bmp. False when it cannot be read or written.
     */
    public static boolean bitmap2jpeg(String bmpPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(bmpPath);
        if (bitmap == null) {
            return false;
        }
        String jpegPath = bmpPath.replace(".bmp", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpegPath)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return false;
            }
        } catch (IOException e) {
            CLog.v("bitmap2jpeg " + bmpPath + ": " + e);
            return false;
        } finally {
            bitmap.recycle();
        }
        if (!jpegPath.equals(bmpPath)) {
            new java.io.File(bmpPath).delete();
        }
        return true;
    }
}
