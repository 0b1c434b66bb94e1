/*
 * Pairs an S3 PutObjectRequest with the StorageUploadInfo reported to callbacks and with an
 * uploaded flag that the progress listener sets. Both factories target the token's bucket, use its
 * relative path as the key and make the object publicly readable. Each also records the size and
 * the token's full remote path.
 */
package com.beltetix.upload.s3;

import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.beltetix.storage.S3Token;
import com.beltetix.storage.StorageUploadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class S3UploadRequest{
	StorageUploadInfo info=new StorageUploadInfo();
	PutObjectRequest putRequest;
	boolean uploaded=false;
	private S3UploadRequest(PutObjectRequest putObjectRequest) {
		putRequest=putObjectRequest;
	}
	
	
	public static S3UploadRequest fromFile(S3Token token, File file ){
		PutObjectRequest p = new PutObjectRequest(token.getBucketName(),
				token.getRelativePath(),
				file);
		p.setCannedAcl(CannedAccessControlList.PublicRead);
		S3UploadRequest uploadRequest=new S3UploadRequest(p);
		// The size is taken from the file length at the time the request is built.
		uploadRequest.info.size=file.length();
		uploadRequest.info.remotePath=token.getFullPath();
		uploadRequest.info.localPath=file.getAbsolutePath();
		return uploadRequest;
	}
	
	public static S3UploadRequest fromStream(S3Token token, InputStream stream, String contentType) throws IOException{
			// available() is the number of bytes readable without blocking, and it becomes both
			// the declared content length and info.size.
			int contentLength=stream.available();
			ObjectMetadata md = new ObjectMetadata();
			md.setContentType(contentType) ;
			md.setContentLength(contentLength);
			
			PutObjectRequest p = new PutObjectRequest(token.getBucketName(),
					token.getRelativePath(),
					stream , md);
			p.setCannedAcl(CannedAccessControlList.PublicRead);
			S3UploadRequest uploadRequest=new S3UploadRequest(p);
			uploadRequest.info.size=contentLength;
			uploadRequest.info.remotePath=token.getFullPath();
			// No local path is recorded for a stream upload.
			return uploadRequest;
	}

	
	@Override
	public String toString() {
		return "VPupObjectRequest [loadInfo=" + info + ", request="
				+ putRequest + ", isUploadOk=" + uploaded + "]";
	}
	
	

}
