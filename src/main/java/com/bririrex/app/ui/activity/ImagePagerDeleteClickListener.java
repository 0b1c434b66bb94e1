/*
 * Handles the delete confirmation for the current image. When the activity is locked it shows a
 * hint; otherwise it deletes the local file, drops its URL from imageUrls and moves to a
 * neighbouring page, dismissing the dialog on every path.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class ImagePagerDeleteClickListener implements View.OnClickListener {
    final ImagePagerActivity activity;
    final ConfirmCancelDialog dialog;

    ImagePagerDeleteClickListener(ImagePagerActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.locked) {
            this.activity.showLockedHint();
            this.dialog.dismiss();
            return;
        } else {
            String url = this.activity.imageUrls[this.activity.pager.getCurrentItem()];
            if (this.activity.mediaManager.deleteLocalFile(url)) {
                ToastUtils.show(R.string.image_deleted);
            } else {
                ToastUtils.show(R.string.image_delete_failed);
                this.dialog.dismiss();
                return;
            }
        }

        // This runs only after a successful deletion. With one URL or none left there is nothing to
        // show, so the activity closes.
        if (this.activity.imageUrls.length <= 1) {
            this.activity.finish();
        } else {
            // Example: with 4 URLs and item 3 current, the first copy takes items 0 to 2 and the
            // second copies nothing, leaving 3 URLs; since 3 >= 3, page 2 is shown.
            int currentItem = this.activity.pager.getCurrentItem();
            String[] remaining = new String[this.activity.imageUrls.length - 1];
            System.arraycopy(this.activity.imageUrls, 0, remaining, 0, currentItem);
            System.arraycopy(this.activity.imageUrls, currentItem + 1, remaining, currentItem,
                    this.activity.imageUrls.length - currentItem - 1);
            this.activity.imageUrls = remaining;
            // This follows the array swap so the pager rereads the shortened count before a page
            // is chosen.
            this.activity.pager.getAdapter().notifyDataSetChanged();
            if (currentItem >= remaining.length) {
                this.activity.showPage(currentItem - 1);
            } else {
                this.activity.showPage(currentItem);
            }
        }

        this.dialog.dismiss();
    }
}
