/*
 * Long-press handler for camera rows. It reads the row's holder from the view tag and builds a
 * CoverMessage with the device's cover name, a file path under the cover directory and the row's
 * current size. It then shows a menu of cover_item entries, and CoverMenuClickListener handles the
 * choice.
 */
package com.bririrex.app.ui.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.network.model.CoverMessage;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.FileUtils;

class ItemLongClickListener implements View.OnLongClickListener {

    final CamerasFragment fragment;

    ItemLongClickListener(CamerasFragment f) {
        this.fragment = f;
    }

    @Override
    public boolean onLongClick(View v) {
        // The row view must carry its CameraViewHolder as its tag, or this cast fails.
        CameraViewHolder holder = (CameraViewHolder) v.getTag();
        String[] items = fragment.getAppResources().getStringArray(R.array.cover_item);
        String title = fragment.getStringRes(R.string.device_menu_name);
        String coverName = "cover_" + holder.currentCamera.bssid;
        // The bssid passes through toFileName before it becomes part of the device_....jpg name.
        String coverUrl = StoragePaths.coverDir + "device_" + FileUtils.toFileName(holder.currentCamera.bssid) + ".jpg";
        // Width and height are read when the menu opens, so a row that has not been laid out yet
        // gives 0.
        int width = holder.relativeLayout.getWidth();
        int height = holder.relativeLayout.getHeight();
        CoverMessage cover = new CoverMessage(coverName, coverUrl, width, height, 0);
        CoverMenuClickListener listener = new CoverMenuClickListener(this, holder, cover);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mainActivity);
        builder.setTitle(title);
        builder.setItems(items, listener);
        builder.show();
        // Returning true consumes the long press, so the normal click handling does not
        // run.
        return true;
    }
}
