package com.beltetix.storage;

/**
 * Names of the buckets files are stored in, by kind of file.
 */
public class BucketType {

    public static final String IMAGE_BUCKET = "image";

    public static final String VIDEO_BUCKET = "video";

    public static final String FILE_BUCKET = "data";
}
