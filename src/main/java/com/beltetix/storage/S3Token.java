/*
 * Describes where a file lives in S3 storage (bucket, download base and object path), builds its
 * public URL, and makes a date-partitioned object path. isValid requires all three parts
 * non-empty.
 */
package com.beltetix.storage;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class S3Token {

    private String bucketName;
    private String downPrePath;
    private String relativePath;

    public S3Token(String bucketName, String downPrePath, String relativePath) {
        this.bucketName = bucketName;
        this.downPrePath = downPrePath;
        this.relativePath = relativePath;

        // Normalises the base to end in "/", so getFullPath never runs base and bucket together. A
        // null downPrePath throws NullPointerException here.
        if (!downPrePath.endsWith("/")) {
            this.downPrePath = downPrePath + "/";
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(bucketName)
                && !TextUtils.isEmpty(downPrePath)
                && !TextUtils.isEmpty(relativePath);
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public String getFullPath() {
        // E.g. base "cdn/", bucket "photos" and path "a/b.jpg" give "cdn/photos/a/b.jpg".
        return downPrePath + bucketName + "/" + relativePath;
    }

    /**
     * Produces snInu/yyyy/MM/dd/remoteName using the current date in GMT, so a device in any time
     * zone files a given instant under the same folder, e.g. "X1/<year>/<month>/<day>/a.jpg".
     */
    public static String buildRemotePath(String snInu, String remoteName) {
        StringBuilder remotePath = new StringBuilder();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));

        remotePath.append(snInu).append("/");
        remotePath.append(sdf.format(new Date())).append("/");
        remotePath.append(remoteName);
        return remotePath.toString();
    }

    @Override
    public String toString() {
        return "VTokenS3 [bucketName=" + bucketName + ", downPrePath=" + downPrePath + ", relativePath=" + relativePath + "]";
    }

}
