/*
 * One gallery folder: bucket id, display name, image count and the path of its cover image.
 */
package com.bririrex.app.ui.activity;

/**
 * 图库分类对象
 */
class ImageBucket {
    int bucketId;
    int count;
    String bucketName;
    String coverPath;

    public ImageBucket(int bucketId, String bucketName) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }
}
