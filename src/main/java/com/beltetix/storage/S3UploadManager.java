/*
 * Builds an S3 client authenticated through an Amazon Cognito identity pool and hands upload
 * requests to S3Uploader. Bad input is reported to the callback instead of being uploaded.
 * uploadFile checks the token, then the file, and wraps the single file in a one-element list, so
 * both entry points end in uploadAll.
 */
package com.beltetix.storage;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.beltetix.upload.s3.S3UploadRequest;
import com.beltetix.upload.s3.S3Uploader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class S3UploadManager {

    private Context context;
    private S3Uploader s3Uploader;

    private String identityPoolId;
    private Regions region;

    public S3UploadManager(Context context,  String identityPoolId, String region){
        this.context = context;

        this.identityPoolId = identityPoolId;

        // Matches the region string exactly and case-sensitively against Regions constant names
        // such as "US_EAST_1". If none matches, this.region stays null and null goes to the
        // credentials provider; a null region string throws NullPointerException.
        Regions[] regions = Regions.values();
        for(Regions rs : regions){
            if(region.equals(rs.name())){
                this.region = rs;
                break;
            }
        }

        // Takes the application context, not the one passed in, for the cached credentials.
        CognitoCachingCredentialsProvider credentials = new CognitoCachingCredentialsProvider(context.getApplicationContext(),
                identityPoolId,  this.region);

        AmazonS3Client client = new AmazonS3Client(credentials);

        s3Uploader = new S3Uploader(client);
    }

    /**
     * A null or empty list starts no upload; the callback, if any, gets code 256 with an
     * IllegalArgumentException.
     */
    public void uploadList(List<S3UploadRequest> requests, UploadCallback callback) {
        if (requests != null && !requests.isEmpty()) {
            s3Uploader.uploadAll(requests, callback);
        } else {
            if (callback != null) {
                callback.onError(256, new IllegalArgumentException("List<VPupObjectRequest> not exists: " + requests));
            }
        }
    }

    /**
     * The token is checked before the file, so when both are bad only the token error is reported.
     * Each failure uses code 256.
     */
    public void uploadFile(S3Token token, File file, UploadCallback callback) {
        if(token == null || !token.isValid()) {
            if(callback != null) {
                callback.onError(256, new IllegalArgumentException("tonken is null or is invalid. VTokenS3:" + token));

            }

        }else if(file == null || !file.exists()){
            if(callback != null) {
                callback.onError(256, new IllegalArgumentException("file not exists:" + file));

            }

        }else{
            List<S3UploadRequest> pups = new ArrayList<>();
            S3UploadRequest pup = S3UploadRequest.fromFile(token, file);

            pups.add(pup);

            s3Uploader.uploadAll(pups, callback);
        }
    }
}
