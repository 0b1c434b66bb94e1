/*
 * Tracks the statistics of one live-stream share: how long it has run, how many viewers watched in
 * total and are watching now, data flow used and remaining, a separate on-site scan duration, and
 * the watching users. Durations grow through the add methods and are shown through
 * TimeUtils.formatDuration. The two flow counters become short text: values under 1024*1024 are
 * divided by 1024 and labelled MB, and larger ones are divided by 1024 twice and labelled G.
 * cleareLastState resets a session so the object can be reused.
 */
package com.bririrex.app.sdk.bz.vod.model;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 直播推流共享信息
 * 
 */
public class VodDevShareInfo implements Serializable {
    private static final long     serialVersionUID = 6088441482380727925L;
    /**
     * 直播开启的总时长
     */
    public long                   shareTimeDuration;
    /**
     * 累计观看的人数
     */
    public int                    watchedTotalNum;
    /**
     * 正在观看的人数
     */
    public int                    watchingNum;
    /**
     * 剩余直播流量
     */
    public long                   currentSpareDataFlow;

    /**
     * 已使用的流量
     */
    public long                   currentUsed;

    /**
     * 现场扫描时长
     */
    public long                   LocalScanTimeDura;

    private List<User>            watchingUserList = new ArrayList<>();

    /**
     * Returns the backing list itself, so a caller that adds or removes users changes this
     * object's state.
     */
    public List<User> getShareUserList() {
        return watchingUserList;
    }

    public void shareDurationAdd(long shareDuration) {
        this.shareTimeDuration += shareDuration;
    }

    public String getShareDurationStr() {
        return TimeUtils.formatDuration(shareTimeDuration);
    }

    public String getLocalScanTimeDura() {
        return TimeUtils.formatDuration(LocalScanTimeDura);
    }

    public void localDurationAdd(long curDura) {
        LocalScanTimeDura += curDura;
    }

    /**
     * Joins used and remaining flow as "used/remaining", e.g. "4.88MB/3.00G".
     */
    public String getFlowUsedStr() {
        StringBuilder s = new StringBuilder();
        s.append(getCurUsedFlowStr());
        s.append("/");
        s.append(currentSpareDataFlowStr());
        return s.toString();
    }

    public String getCurUsedFlowStr() {
        String str;
        if (currentUsed < 1024 * 1024) {
            // Scaling to hundredths before the division keeps two decimals; e.g. 5000 becomes 488,
            // then "4.88000", cut to "4.88".
            String f = (float) (currentUsed * 100 / 1024) / 100 + "000";
            str = f.subSequence(0, f.indexOf(".") + 3) + "MB";
        } else {
            // Past the MB branch the value is divided by 1024 twice, so 1024*1024 shows as
            // "1.00G".
            float t = (float) ((currentUsed / 1024.0) / 1024.0);

            String s = String.valueOf(t) + "000";
            // Counts the integer digits so that the cut keeps exactly two decimals. For example,
            // 3145728 gives t = 3.0, s = "3.0000" and one digit, so the result is "3.00G". The
            // appended zeros make sure there are enough characters to cut.
            int indenx = String.valueOf((int) t).length();

            String f = s.substring(0, indenx + 3);

            str = f + "G";
        }
        return str;
    }

    /**
     * Uses the same two-branch formatting as getCurUsedFlowStr, applied to the remaining flow.
     */
    public String currentSpareDataFlowStr() {
        String str;
        if (currentSpareDataFlow < 1024 * 1024) {
            String f = (float) (currentSpareDataFlow * 100 / 1024) / 100 + "000";
            str = f.subSequence(0, f.indexOf(".") + 3) + "MB";
        } else {
            float t = (float) ((currentSpareDataFlow / 1024.0) / 1024.0);

            String s = String.valueOf(t) + "000";
            int indenx = String.valueOf((int) t).length();

            String f = s.substring(0, indenx + 3);

            str = f + "G";
        }
        return str;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VodDevShareInfo [");
        sb.append(", shareTimeDuration=").append(shareTimeDuration);
        sb.append(", watchedTotalNum=").append(watchedTotalNum);
        sb.append(", currentUsed=").append(currentUsed);
        sb.append("]");
        return sb.toString();
    }

    /**
     * 清理上次状态
     */
    public void cleareLastState() {
        // watchingNum and LocalScanTimeDura keep their values; only these four counters and the
        // user list go back to zero or empty.
        watchedTotalNum = 0;
        shareTimeDuration = 0;
        currentUsed = 0;
        currentSpareDataFlow = 0;
        watchingUserList.clear();
    }
}
