/*
 * Builds thumbnail URLs for a requested size by rewriting an image URL according to the host it
 * points at. getThumbnailUrl picks one of three schemes from substrings of the URL. Only the
 * ".amazonaws.com/" branch uses VideoQuality widths and CLOUD_PATH to choose a file-name suffix.
 * Null or empty input gives null.
 */
package com.bririrex.app.sdk.utils;

import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.upload.VideoQuality;

/**
 * 云相关辅助类
 *
 */
public class RemoteUtils {
    /**云端路径*/
    public static final String CLOUD_PATH =  "/"+ UploadInfo.getTypePath(6) + "/";
    
    /** 获取不同分辨的缩略图地址 */
    public static String getThumbnailUrl(String url, int width, int height) {
    	String newUrl = null;
    	if (!StringUtils.isEmpty(url)) {
    		if (url.contains(".amazonaws.com/")) {
    			newUrl = getQualityUrl(url, width , height);
    		} else if(url.contains(".cloud.example")) { 
        		newUrl = getAliyunImageName(url,width, height);
        	} else {
        		// Any other host gets a query string appended; width 200 and height 100 give
        		// url?imageView2/0/w/200/h/100.
        		newUrl = url + "?imageView2/0/w/"+width+"/h/"+height;
        	}
        } 
    	return newUrl;
    }
    
    /** 获取阿里云缩略图地址 */
    private static String getAliyunImageName(String url, int width, int height) {
    	// Height comes before width; width 200 and height 100 give url@100h_200w_1e_0c_1l.
    	String aliyunImgname = url + "@"+height+"h_" + width + "w_1e_0c_1l";
    	Logger.log("RemoteUtils", "getALiYunImgName : " + aliyunImgname);
    	return aliyunImgname;
    }
    
    /** 获取按质量区分的缩略图地址 */
    private static String getQualityUrl(String url, int width, int height) {
        String newUrl = url;
        /* 云端路径或宽度超过HIGH时保持原地址；其他按宽度选择对应质量的缩略图 */
        if (!url.contains(CLOUD_PATH) && width <= VideoQuality.HIGH.width) {
            String quality;
            // Width is bucketed at the midpoints between quality widths: above the HIGH/MIDDLE
            // midpoint picks HIGH, above the MIDDLE/LOW midpoint picks MIDDLE, otherwise LOW. The
            // suffix goes before the extension.
            if (width > (VideoQuality.HIGH.width + VideoQuality.MIDDLE.width) / 2) {
                quality = VideoQuality.HIGH.suffix;
            } else if(width > (VideoQuality.MIDDLE.width + VideoQuality.LOW.width) / 2){
                quality = VideoQuality.MIDDLE.suffix;
            } else {
                quality = VideoQuality.LOW.suffix;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(FileUtils.getPathWithoutExtension(url)).append(quality).append("."+FileUtils.getExtension(url));
            newUrl = sb.toString();
        }
        return newUrl;
    }
}
