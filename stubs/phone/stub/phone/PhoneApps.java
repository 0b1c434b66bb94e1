// The phone's own apps that the app hands work to by intents without a component: the gallery's
// picker (ACTION_PICK or GET_CONTENT of images: it picks the newest photo PhoneGallery lists), the
// camera (ACTION_IMAGE_CAPTURE: a plain picture written to EXTRA_OUTPUT) and the crop screen (an
// intent carrying "crop": the middle of the source at aspectX:aspectY, scaled to outputX x outputY
// and written as a JPEG to "output"). Each answers the activity that asked with RESULT_OK, as the
// real apps do once the user has picked, shot or cropped. The camera is listed in the phone's
// package manager, where the app looks for one before taking a photo. The viewer of a file's type
// (ACTION_VIEW of a file, not a web address, with a type) reads the file the app hands it and says so.
// Messages, listed in the package manager as the app that takes a shared video (ACTION_SEND of
// video/*, which the app then addresses to it), reads the video the app sends it and says so.
package stub.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PhoneApps {
    private PhoneApps() {
    }

    /**
     * Lists the camera and Messages in the phone's package manager, as the app asks it before
     * taking a photo or listing where a video can be shared.
     */
    public static void install(Context app) {
        ResolveInfo camera = new ResolveInfo();
        camera.isDefault = true;
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ResolveInfo messages = new ResolveInfo();
        messages.nonLocalizedLabel = "Messages";
        messages.activityInfo = new ActivityInfo();
        messages.activityInfo.packageName = "com.android.messaging";
        messages.activityInfo.name = "com.android.messaging.ShareActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND)
                .addCategory(Intent.CATEGORY_DEFAULT).setType("video/*"), messages);
    }

    /** Does what the intent asks and answers the activity; false when no app of the phone takes it. */
    public static boolean answer(Activity from, Intent intent) throws IOException {
        String action = intent.getAction();
        if (intent.hasExtra("crop")) {
            crop(from, intent);
            shadowOf(from).receiveResult(intent, Activity.RESULT_OK, new Intent());
            return true;
        }
        if ((Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action))
                && intent.getType() != null && intent.getType().startsWith("image/")) {
            Uri photo = newestPhoto(from);
            if (photo == null) {
                return false;
            }
            shadowOf(from).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(photo));
            return true;
        }
        if (Intent.ACTION_VIEW.equals(action) && intent.getType() != null && intent.getData() != null
                && !String.valueOf(intent.getData().getScheme()).startsWith("http")) {
            System.out.println("   the phone's viewer shows " + intent.getData() + " (" + intent.getType() + ", "
                    + size(from, intent.getData()) + " bytes)");
            return true;
        }
        if (Intent.ACTION_SEND.equals(action) && String.valueOf(intent.getType()).startsWith("video/")) {
            Uri video = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            System.out.println("   the phone's Messages receives " + video + " (" + intent.getType() + ", "
                    + size(from, video) + " bytes)");
            return true;
        }
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            shot.eraseColor(0xffcc8833);
            write(from, intent.getExtras().get(MediaStore.EXTRA_OUTPUT), shot);
            shadowOf(from).receiveResult(intent, Activity.RESULT_OK, new Intent());
            return true;
        }
        return false;
    }

    private static long size(Activity from, Uri file) throws IOException {
        long size = 0;
        try (InputStream in = from.getContentResolver().openInputStream(file)) {
            for (int n; (n = in.read(new byte[8192])) > 0; ) {
                size += n;
            }
        }
        return size;
    }

    private static Uri newestPhoto(Activity from) {
        try (Cursor cursor = from.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return Uri.fromFile(new File(cursor.getString(0)));
        }
    }

    private static void crop(Activity from, Intent intent) throws IOException {
        Bitmap source;
        Uri data = intent.getData();
        try (InputStream in = "file".equals(data.getScheme()) ? new FileInputStream(data.getPath())
                : from.getContentResolver().openInputStream(data)) {
            source = BitmapFactory.decodeStream(in);
        }
        Bundle extras = intent.getExtras();
        int aspectX = extras.getInt("aspectX", 1);
        int aspectY = extras.getInt("aspectY", 1);
        int width = source.getWidth();
        int height = width * aspectY / aspectX;
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * aspectX / aspectY;
        }
        Bitmap middle = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
                width, height);
        Bitmap cropped = Bitmap.createScaledBitmap(middle, extras.getInt("outputX", width),
                extras.getInt("outputY", height), true);
        write(from, extras.get("output"), cropped);
    }

    /** Writes a JPEG to where the app asked: a Uri (file or content) or a File. */
    private static void write(Activity from, Object target, Bitmap bitmap) throws IOException {
        if (target instanceof Uri && "file".equals(((Uri) target).getScheme())) {
            target = new File(((Uri) target).getPath());
        }
        try (OutputStream out = target instanceof File ? new FileOutputStream((File) target)
                : from.getContentResolver().openOutputStream((Uri) target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
