/*
 * Plain holder for fifteen use counters that FunctionCountDao fills from SharedPreferences and
 * serializes with Jackson. The class has no getters, so Jackson's default detection writes the
 * public fields, and each field name becomes a JSON key that matches the preference key read for
 * it. Adding a counter therefore means adding a field, a setter and a matching line in
 * buildStatisticsJson.
 */
package com.bririrex.app.sdk.bz.functioncount.model;

/**
 * 功能点使用次数model
 */
public class FunctionCount {

    /**
     * Defaults to 0, which is also the value buildStatisticsJson stores when the key was never
     * incremented.
     */
    public long link;

    public long playback;

    public long cut;

    public long download;

    public long weixinImg;

    public long weixinLive;

    public long weixinVideo;

    public long weixinLink;

    public long weiboImg;

    public long weiboLive;

    public long weiboVideo;

    public long weiboLink;

    public long appPicture;

    public long devPicture;

    public long vidicon;

    /**
     * Setters assign the value as given with no range check, so zero and negative values pass
     * through.
     */
    public void setLink(long link) {

        this.link = link;
    }

    public void setPlayback(long playback) {

        this.playback = playback;
    }

    public void setCut(long cut) {

        this.cut = cut;
    }

    public void setDownload(long download) {

        this.download = download;
    }

    public void setWeixinImg(long weixinImg) {

        this.weixinImg = weixinImg;
    }

    public void setWeixinLive(long weixinLive) {

        this.weixinLive = weixinLive;
    }

    public void setWeixinVideo(long weixinVideo) {

        this.weixinVideo = weixinVideo;
    }

    public void setWeixinLink(long weixinLink) {

        this.weixinLink = weixinLink;
    }

    public void setWeiboImg(long weiboImg) {

        this.weiboImg = weiboImg;
    }

    public void setWeiboLive(long weiboLive) {

        this.weiboLive = weiboLive;
    }

    public void setWeiboVideo(long weiboVideo) {

        this.weiboVideo = weiboVideo;
    }

    public void setWeiboLink(long weiboLink) {

        this.weiboLink = weiboLink;
    }

    public void setAppPicture(long appPicture) {

        this.appPicture = appPicture;
    }

    public void setDevPicture(long devPicture) {

        this.devPicture = devPicture;
    }

    public void setVidicon(long vidicon) {

        this.vidicon = vidicon;
    }

    /**
     * Lists every field in declaration order, which differs from the order in which
     * buildStatisticsJson sets them.
     */
    @Override
    public String toString() {
        return "FunctionCount{" + "link=" + link + ", playback=" + playback + ", cut=" + cut
                + ", download=" + download + ", weixinImg=" + weixinImg + ", weixinLive=" + weixinLive
                + ", weixinVideo=" + weixinVideo + ", weixinLink=" + weixinLink + ", weiboImg=" + weiboImg
                + ", weiboLive=" + weiboLive + ", weiboVideo=" + weiboVideo + ", weiboLink=" + weiboLink
                + ", appPicture=" + appPicture + ", devPicture=" + devPicture + ", vidicon="
                + vidicon + '}';
    }
}
