package com.bririrex.app.ui.activity.car;

import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;

/**
 * Shows a picture fetched from the camera in its page and hides the page's loading view.
 */
class ThumbLoadListener implements ImageLoader.ImageListener {
    final DevFileMediaController owner;
    final PhotoView photoView;
    final View loadingView;

    ThumbLoadListener(DevFileMediaController owner, PhotoView photoView, View loadingView) {
        this.owner = owner;
        this.photoView = photoView;
        this.loadingView = loadingView;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
        // An immediate response without a bitmap only means the request has started.
        if (container.getBitmap() != null) {
            photoView.setBitmap(container.getBitmap());
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loadingView.setVisibility(View.GONE);
        ToastUtils.show(R.string.preview_image_failed);
    }
}
