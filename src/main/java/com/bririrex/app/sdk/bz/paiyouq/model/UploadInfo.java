/*
 * Describes one file to upload: its resource type, local and cloud paths, compression settings,
 * and total and current values. Static helpers map a type to its cloud folder and tell whether it
 * is an image.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import java.io.Serializable;

/**
 * @ClassName UploadInfo
 * @Description 上传到云端的一个文件
 */
public class UploadInfo implements Serializable {
	private static final long serialVersionUID = -6604133911585315113L;

	/**<p>资源类型：1 图片，2 视频，3 gps数据，4 轨迹图，5 驾驶数据，6 头像，7 其他设备的驾驶数据，8 日志
	 */
	public int resType;
	public String localPath;
	/**<p>上传后的云端地址
	 */
	public String remotePath;
	public String des;
	public long createTime;
	/**<p>视频时长，毫秒
	 */
	public long duration;
	public boolean isAllowCompress;
	/**<p>压缩后的最大字节数
	 */
	public long compressMaxLenght;
	/**<p>图片的平均颜色
	 */
	public String imageAve;
	public long total;
	public long current;

	/**
	 * The cloud folder of a resource type.
	 */
	public static String getTypePath(int resType) {
		// Types 1 to 8 each have their own folder; any other value, including 0, goes to "file".
		switch (resType) {
			case 1:
				return "image";
			case 2:
				return "video";
			case 3:
				return "gps";
			case 4:
				return "trackimg";
			case 5:
				return "drive";
			case 6:
				return "avatar";
			case 7:
				return "drivedata";
			case 8:
				return "applog";
			default:
				return "file";
		}
	}

	public static boolean isImageFile(int resType) {
		// The image types are 1, 4 and 6; isVideoFile accepts only type 2.
		return resType == 1 || resType == 4 || resType == 6;
	}

	public boolean isImageFile() {
		return isImageFile(resType);
	}

	public boolean isVideoFile() {
		return resType == 2;
	}

	@Override
	public String toString() {
		return "UploadInfo{" +
				"resType=" + resType +
				", localPath='" + localPath + '\'' +
				", remotePath='" + remotePath + '\'' +
				", total=" + total +
				", current=" + current +
				'}';
	}
}
