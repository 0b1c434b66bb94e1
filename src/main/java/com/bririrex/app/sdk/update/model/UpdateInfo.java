/*
 * Holds what is known about one model's firmware update in two parallel field sets: one for the
 * full package and one for the part (small) package, marked by part in the name. Download
 * callbacks fill in sizes, status and resume data. resetByType and isReady clear a set and delete
 * its local file when it is no longer usable. Instances are ordered by updateType.
 */
package com.bririrex.app.sdk.update.model;

import java.io.File;

/**
 * @ClassName: UpdateInfo
 * @Description: 待更新固件的信息
 */

public class UpdateInfo implements Comparable {
    public int infoId;

    public String model; // 型号
    /** 网络下载链接 */
    public String downloadUrl;
    /**
     * Fields with part in the name mirror the matching field above for the part package; the same
     * holds for the other pairs below.
     */
    public String downPartLoadUrl;
    /** 本地文件路径 */
    public String localFilePath = "";
    public String localPartFilePath = "";
    /**
     * 文件名称
     */
    public String fileName;
    public String filePartName;
    /**
     * 固件版本
     */
    public String version = "";
    public String partVersion = "";
    /** 断点被服务器认可的第一个数据块长度 */
    public String blockId;
    public String blockPartId;
    /** 断点后继续下载，保存各个线程下载起始位置数据 */
    public String blockDownSize;
    public String blockPartDownSize;

    public String md5Code = "";
    public String md5PartCode = "";
    /** 文件是否完成下载 */
    public boolean isDownload;
    public boolean isPartDownload;
    /** 文件大小 */
    public long fileSize = 0;
    public long partFileSize = 0;
    /** 固件描述大小 */
    public long descSize = 0;
    public long descPartSize = 0;
    /** 大版本或升级版本时间 */
    public long bigUpdateTime = 0;
    /** 小版本升级时间 */
    public long smallUpdateTime = 0;
    /** 更新类型 */
    public int updateType = -1;

    /**
     * 描述
     */
    public String des;
    public String desEn;
    public String desFr;
    public String desCn;
    public String desCnt;
    public String desIt;
    public String desPt;
    public String desEs;
    public String desRu;
    public String desDe;

    /** 当前下载的大小 */
    public long curDownloadSize;
    public long curPartDownloadSize;

    public int downErrcode = 0;// 下载错误码
    public int partDownErrcode = 0;// 下载错误码

    /**
     * Both statuses start at 4; the download callback sets 3 when a download fails.
     */
    public int downLoadStatus = 4;// 下载状态
    public int partDownLoadStatus = 4;

    public boolean isNeedUpdate = false; // 是否需要更新
    public String modelVersion = ""; // 型号和版本信息

    /**
     * Returns -1, 0 or 1 as this updateType is less than, equal to or greater than the other
     * one's.
     */
    public int compareTo(Object another) {
        // Example: updateType 1 against 2 gives -1, and two equal types give 0; another must be an
        // UpdateInfo or the cast throws ClassCastException.
        int otherType = ((UpdateInfo) another).updateType;
        return updateType < otherType ? -1 : (updateType == otherType ? 0 : 1);
    }

    /**
     * 按类型重置固件包信息
     */
    public void resetByType(int type) {

        // Type 1 clears only the full package and 2 only the part package; any other value, such
        // as 0, clears both.
        if (type == 1) {
            resetFile();
        } else if (type == 2) {
            resetPartFile();
        } else {
            resetFile();
            resetPartFile();
        }
    }

    private void resetFile() {
        // Resume data, the done flag and progress go back to empty values together, so the next
        // download of this set starts from zero.
        blockId = "";
        blockDownSize = "";
        // localFilePath must not be null here, since new File(null) throws NullPointerException;
        // the part variant checks for null first.
        File localFile = new File(localFilePath);
        if (localFile.exists()) localFile.delete();

        isDownload = false;
        curDownloadSize = 0;
    }

    private void resetPartFile() {
        blockPartId = "";
        blockPartDownSize = "";
        File localFile = null;
        if (localPartFilePath != null) {
            localFile = new File(localPartFilePath);
        }
        if (localFile != null && localFile.exists()) localFile.delete();

        isPartDownload = false;
        curPartDownloadSize = 0;
    }

    /**
     * 判断升级包是否准备好
     * 
     * @param type 1只判断大升级包，2只判断小升级包 3都判断
     */
    public boolean isReady(int type) {
        // A set counts as ready only when its done flag is set and its file still exists;
        // otherwise the set is reset, which deletes any file left behind.
        if (type == 1) {
            if (isDownload && new File(localFilePath).exists()) return true;
            else resetFile();
        } else if (type == 2) {
            if (isPartDownload && new File(localPartFilePath).exists()) return true;
            else resetPartFile();
        } else if (type == 3) {
            // Example: with the full package ready but the part file missing, both sets are reset,
            // the full file is deleted too, and false is returned. Any type other than 1, 2 or 3
            // returns false without resetting.
            if (!isDownload || !new File(localFilePath).exists() || !isPartDownload
                    || !new File(localPartFilePath).exists()) resetByType(0);
            else return true;
        }

        return false;
    }

    /**
     * 根据类型比较大小升级
     */
    public int compareUpdateType(UpdateInfo info) {
        // Returns 1 only when this updateType is greater, and 0 otherwise, including when it is
        // smaller.
        return updateType > info.updateType ? 1 : 0;
    }

    @Override
    public String toString() {
        // Lists every field, including local paths and resume data, for the debug log lines that
        // print an info.
        return "UpdateInfo{" +
                "id=" + infoId +
                ", model='" + model + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", downPartLoadUrl='" + downPartLoadUrl + '\'' +
                ", localFilePath='" + localFilePath + '\'' +
                ", localPartFilePath='" + localPartFilePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", filePartName='" + filePartName + '\'' +
                ", version='" + version + '\'' +
                ", partVersion='" + partVersion + '\'' +
                ", blockId='" + blockId + '\'' +
                ", blockPartId='" + blockPartId + '\'' +
                ", blockDownSize='" + blockDownSize + '\'' +
                ", blockPartDownSize='" + blockPartDownSize + '\'' +
                ", md5Code='" + md5Code + '\'' +
                ", md5PartCode='" + md5PartCode + '\'' +
                ", isDownload=" + isDownload +
                ", isPartDownload=" + isPartDownload +
                ", fileSize=" + fileSize +
                ", partFileSize=" + partFileSize +
                ", descSize=" + descSize +
                ", descPartSize=" + descPartSize +
                ", bigUpdateTime=" + bigUpdateTime +
                ", smallUpdateTime=" + smallUpdateTime +
                ", updateType=" + updateType +
                ", des='" + des + '\'' +
                ", desEn='" + desEn + '\'' +
                ", desFr='" + desFr + '\'' +
                ", desCn='" + desCn + '\'' +
                ", desCnt='" + desCnt + '\'' +
                ", desIt='" + desIt + '\'' +
                ", desPt='" + desPt + '\'' +
                ", desEs='" + desEs + '\'' +
                ", desRu='" + desRu + '\'' +
                ", desDe='" + desDe + '\'' +
                ", curDownloadSize=" + curDownloadSize +
                ", curPartDownloadSize=" + curPartDownloadSize +
                ", downErrcode=" + downErrcode +
                ", partDownErrcode=" + partDownErrcode +
                ", downLoadStatus=" + downLoadStatus +
                ", partDownLoadStatus=" + partDownLoadStatus +
                ", isNeedUpdate=" + isNeedUpdate +
                ", modelVersion='" + modelVersion + '\'' +
                '}';
    }
}
