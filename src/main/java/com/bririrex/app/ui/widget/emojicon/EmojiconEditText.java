package com.bririrex.app.ui.widget.emojicon;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bririrex.app.sdk.utils.StringUtils;

/**
 * An EditText that shows each emoji typed or pasted as its drawable. getString gives the text as
 * the cloud stores it, setString takes it so.
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        Editable editable = getEditableText();
        if (editable != null && lengthAfter > 0) {
            EmojiconHelper.addEmojis(getContext(), editable, (int) getTextSize(), start, start + lengthAfter);
        }
    }

    public String getString() {
        return EmojiconHelper.convertToString(getContext(), getText());
    }

    /**
     * Puts text as the cloud stores it into the field, with the cursor at its end.
     */
    public void setString(String text) {
        setText(StringUtils.decodeCodePoints(text));
        setSelection(length());
    }

    /**
     * While the emoji board is shown, focusing the field does not bring up the soft keyboard.
     */
    public void setMyFaceBoard(boolean faceBoardShown) {
        setShowSoftInputOnFocus(!faceBoardShown);
    }
}
