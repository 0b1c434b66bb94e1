// The phone's photo gallery: a content provider for content://media that lists the photos on the
// phone (MediaStore images: path, id, date added, bucket; all, or the one with the path asked
// for), adds a photo the app inserts by its path and opens a photo by its content URI. It starts
// with three photos taken on the phone, each a plain coloured picture written to the phone's
// storage the first time the gallery is asked for them.
package stub.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhoneGallery extends ContentProvider {
    private static final int[] COLORS = {0xffcc4444, 0xff44aa44, 0xff4466cc};
    private final List<String> photos = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized List<String> photos() {
        if (photos.isEmpty()) {
            File dir = new File(getContext().getExternalFilesDir(null), "DCIM/Camera");
            dir.mkdirs();
            for (int i = 0; i < COLORS.length; i++) {
                File file = new File(dir, "IMG_" + (i + 1) + ".jpg");
                Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(COLORS[i]);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                photos.add(file.getAbsolutePath());
            }
        }
        return photos;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        List<String> list = photos();
        boolean byPath = selection != null && selection.startsWith(MediaStore.Images.ImageColumns.DATA)
                && selectionArgs != null;
        // newest first, as the gallery sorts by date added
        for (int n = list.size() - 1; n >= 0; n--) {
            if (byPath && !list.get(n).equals(selectionArgs[0])) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                String column = columns[i];
                if (MediaStore.Images.ImageColumns.DATA.equals(column)) {
                    row[i] = list.get(n);
                } else if (MediaStore.Images.ImageColumns._ID.equals(column)) {
                    row[i] = n + 1;
                } else if (MediaStore.MediaColumns.DATE_ADDED.equals(column)) {
                    row[i] = new File(list.get(n)).lastModified() / 1000 + n;
                } else if (MediaStore.Images.ImageColumns.BUCKET_ID.equals(column)) {
                    row[i] = 1;
                } else {
                    row[i] = 0;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> list = photos();
        synchronized (this) {
            list.add(values.getAsString(MediaStore.Images.ImageColumns.DATA));
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(list.size()));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = photos().get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
