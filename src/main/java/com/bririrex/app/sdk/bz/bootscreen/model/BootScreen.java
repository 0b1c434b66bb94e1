/*
 * Models one boot-screen ad row. It answers two questions: whether the ad should show at this
 * moment, and whether two rows carry the same content whatever their id.
 */
package com.bririrex.app.sdk.bz.bootscreen.model;

/**
 * 启动广告：显示时长（秒）、有效期（毫秒时间戳）、点击链接与图片地址。
 */
public class BootScreen {
    public int id;
    public int showTime;
    public long startTime;
    public long endTime;
    public String adLink;
    public String adImage;
    /** 1 在用，0 已停用 */
    public int isUse;
    public int resType;

    /**
     * In use and inside its show period now.
     */
    public boolean isValid() {
        long now = System.currentTimeMillis();
        // Both bounds are inclusive, so an ad still shows in the millisecond equal to endTime. An
        // isUse of any value but 1 hides it.
        return isUse == 1 && now >= startTime && now <= endTime;
    }

    /**
     * Same content; the row id is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BootScreen)) {
            return false;
        }
        BootScreen other = (BootScreen) o;
        return showTime == other.showTime && startTime == other.startTime && endTime == other.endTime
                && isUse == other.isUse && resType == other.resType && equal(adLink, other.adLink)
                && equal(adImage, other.adImage);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Hashes only adImage, which equals also compares, so content-equal ads always hash alike;
        // a null image hashes to 0.
        return adImage == null ? 0 : adImage.hashCode();
    }
}
