/*
 * Data for one OnroadTravelDetailAdapter row. topSection selects the top block fields; otherwise
 * hasBottomMedia chooses between the single photo-or-video fields and the left, mid and right grid
 * fields.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;

class TravelItem {
    boolean topSection;

    boolean hasCover;
    String title;
    String date;
    String description;
    String coverUrl;
    String coverTitle;
    Resfrag fragment;

    boolean hasBottomMedia;
    boolean hasVideo;
    String coverUrlAlt;
    String coverTitleAlt;
    String captionText;
    String videoUrl;
    String videoTitle;
    String videoDescription;
    String mediaCaption;
    int sortOrder;
    boolean highlighted;
    long timestamp;

    String leftUrl;
    String midUrl;
    String rightUrl;
    String leftTitle;
    String midTitle;
    String rightTitle;
    String bottomTitle;
    String bottomDate;
    String bottomDescription;
}
