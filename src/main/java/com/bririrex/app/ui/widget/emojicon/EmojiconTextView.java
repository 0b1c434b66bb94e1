package com.bririrex.app.ui.widget.emojicon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bririrex.app.sdk.utils.StringUtils;

/**
 * A TextView that shows emoji as their drawables. setString takes text as the cloud stores it
 * ("[[decimal]]" code points).
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && text.length() > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            EmojiconHelper.addEmojis(getContext(), builder, (int) getTextSize(), 0, builder.length());
            text = builder;
        }
        super.setText(text, type);
    }

    /**
     * Shows text as the cloud stores it.
     */
    public void setString(String text) {
        setText(StringUtils.decodeCodePoints(text));
    }

    /**
     * Shows the parts one after another: plain strings as the cloud stores them, styled text as
     * it is.
     */
    public void setStrings(CharSequence... parts) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (CharSequence part : parts) {
            if (part instanceof String) {
                builder.append(StringUtils.decodeCodePoints((String) part));
            } else if (part != null) {
                builder.append(part);
            }
        }
        setText(builder);
    }
}
