/*
 * Turns a tapped emoji cell into an image span and hands it to the fragment's SpannableCallback.
 * The cell's string tag, set by EmojiGridAdapter, gives the emoji name. From that name it builds
 * both the text and the drawable. Without a callback, or when the drawable is null, the tap does
 * nothing.
 */
package com.bririrex.app.ui.fragment;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;

import com.bririrex.app.ui.helper.ProviderUris;

class FaceClickListener implements View.OnClickListener {
    final VFaceFragment fragment;

    FaceClickListener(VFaceFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        // Checking the callback first skips all the span work when no one is listening.
        if(this.fragment.callback != null) {
            String tag = (String)view.getTag();
            SpannableString spannable = ProviderUris.createSpannable(tag);
            int identifier = this.fragment.getAppResources().getIdentifier("emoji_" + tag, "drawable", this.fragment.packageName);
            Drawable drawable = this.fragment.getAppResources().getDrawable(identifier);
            if(drawable != null) {
                // With a positive offset the image is scaled to a square of that size. The float
                // is truncated, so 36.7 gives a 36 by 36 box. Zero or less keeps the drawable's
                // own size.
                if(this.fragment.offset <= 0.0F) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                } else {
                    drawable.setBounds(0, 0, (int)this.fragment.offset, (int)this.fragment.offset);
                }

                ImageSpan span = new ImageSpan(drawable, ProviderUris.getVerticalAlignment(tag), this.fragment.pageIndex);
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The span covers the whole string, and
                // text typed at either edge is not pulled into it.
                spannable.setSpan(span, 0, spannable.length(), 33);
                this.fragment.callback.onSpannableReady(spannable);
            }
        }

    }
}
