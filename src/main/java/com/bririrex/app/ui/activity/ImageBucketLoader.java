/*
 * Scans all external images newest first on a worker thread, grouping them by bucket id into
 * folders that count their images and take the newest image as cover. The same pass sets
 * activity.currentFolder to an all-photos entry with id -1. On the UI thread updateAdapter
 * rebuilds activity.folderList as that entry followed by the folders, then tells the adapter.
 */
package com.bririrex.app.ui.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.bririrex.app.R;

class ImageBucketLoader extends AsyncTask<Object, Void, SparseArray<ImageBucket>> {
    final SharingImageSelectActivity activity;
    final ImageBucketAdapter adapter;
    
    String[] projection = new String[] { MediaStore.Images.Media._ID, // 多媒体在数据库中的ID
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, // 多媒体文件所在的文件夹名称
            MediaStore.Images.Media.DATE_ADDED };
    
    SparseArray<ImageBucket> buckets = new SparseArray<ImageBucket>();

    ImageBucketLoader(SharingImageSelectActivity activity, ImageBucketAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    protected SparseArray<ImageBucket> doInBackground(Object... params) {
        return queryBuckets(params);
    }

    @Override
    protected void onPostExecute(SparseArray<ImageBucket> result) {
        updateAdapter(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected SparseArray<ImageBucket> queryBuckets(Object... params) {
        Cursor cursor = activity.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, "date_added desc");
        
        // Cleared first so the first row rebuilds it; with no rows it stays null and updateAdapter
        // leaves it out.
        activity.currentFolder = null;
        if (cursor != null && cursor.moveToFirst()) {
            int photoIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int folderIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            do {
                String path = cursor.getString(photoIdx);
                String name = cursor.getString(folderIdx);
                String bucket = cursor.getString(bucketIdx);

                if (activity.currentFolder == null) {
                    activity.currentFolder = new ImageBucket(-1, activity.getString(R.string.pv_photo_gallery));
                    activity.currentFolder.coverPath = path;
                    // Capped at 100: 250 images give 100, 37 give 37.
                    activity.currentFolder.count = cursor.getCount()<100 ? cursor.getCount() : 100;
                }
                
                // Rows come newest first, so the first row of each bucket supplies its cover.
                ImageBucket b = buckets.get(Integer.parseInt(bucket));
                if (b == null) {
                    b = new ImageBucket(Integer.parseInt(bucket), name);
                    b.coverPath = path;
                    buckets.put(b.bucketId, b);
                }
                // Runs for the row that created the folder too, so a new folder starts at 1.
                b.count++;
            } while (cursor.moveToNext());
        }
        if (cursor != null) 
            cursor.close();
            
        return buckets;
    }

    protected void updateAdapter(SparseArray<ImageBucket> buckets) {
        if (adapter != null) {
            // Invalidated before the shared list is cleared and refilled, then marked changed once
            // it is full.
            adapter.notifyDataSetInvalidated();
        }
        
        activity.folderList.clear();
        if(activity.currentFolder!=null)
            activity.folderList.add(activity.currentFolder);
        // SparseArray values come in ascending key order, so folders follow bucket id, not date.
        for(int i=0; i<buckets.size(); i++)
            activity.folderList.add(buckets.valueAt(i));
        
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
