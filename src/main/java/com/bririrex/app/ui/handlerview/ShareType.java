package com.bririrex.app.ui.handlerview;

/**
 * One way offered in ShareHandler's panel to share a clip: its type id, the string resource of its
 * title and its icon.
 */
public class ShareType {
    public final int type;
    public final int title;
    public final int iconRes;

    public ShareType(int type, int title, int iconRes) {
        this.type = type;
        this.title = title;
        this.iconRes = iconRes;
    }
}
