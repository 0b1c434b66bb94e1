/*
 * Holds the views of one camera card and the device and media data currently bound to it, so a
 * recycled card can be rebound without looking its views up again. CamerasAdapter4Car fills the
 * view fields once when it inflates a card, then overwrites camera, position, mediaItems and
 * listEmpty on every bind. The same object is set as the tag of the card and of its clickable
 * children, so listeners can get back to the card and its device.
 */
package com.bririrex.app.ui.fragment.car;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.ui.widget.VDriveDialView;

import java.util.List;

class CameraViewHolder {
    public DeviceInfo camera;
    public View rootView;
    public FrameLayout frameContainer;
    public LinearLayout surfaceContainer;
    public SurfaceView surfaceView;
    public View cover;
    public RelativeLayout thumbnailLayout;
    public ImageView thumbnailImage;
    public ImageView deleteIcon;
    public ImageView statusIcon;
    public ImageView recordIcon;
    public View titleRow;
    public TextView titleText;
    public View subtitleRow;
    public TextView subtitleText;
    public View missingBadge;
    TextView timeText;
    public ImageView favoriteIcon;
    public ImageView extraIcon1;
    public ImageView extraIcon2;
    public ImageView lockBadge;
    public ImageView starIcon;
    public View selectedMark;
    public ImageView checkIcon;
    public TextView driveInfoText;
    public VDriveDialView speedDial;
    public View driveInfoPanel;
    public View dialContainer;
    public TextView speedLabel;
    public ImageView speedIcon;
    public View recordArea;
    public View secondaryPanel;
    public TextView secondaryLabel;
    public ImageView secondaryIcon;
    public ImageView locationIcon;
    public View bottomPanel;
    public ProgressBar loadingBar;
    public ImageView lockIcon;
    public TextView countBadge;
    public GridView segmentGrid;
    public View emptyHint;
    public View headerPanel;
    public View footerPanel;
    /**
     * Index of this card in the adapter's device list as of the latest bind.
     */
    public int position;
    /**
     * GridItemAdapter reads this list for its count and appends its placeholder entry to it.
     */
    public List<MediaItem> mediaItems;
    /**
     * True when the camera manager reports no pending items for camera; together with an empty
     * mediaItems it keeps the placeholder out of the grid.
     */
    public boolean listEmpty = false;
    public GridItemAdapter gridAdapter;
}
