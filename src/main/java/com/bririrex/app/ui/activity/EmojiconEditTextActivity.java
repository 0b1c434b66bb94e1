/*
 * Full-screen text input with an emoji panel that hands its text back to the caller through
 * setResult. onCreate takes the edit box and counter from the embedded VEmojiconFragment, fills
 * them from intent extras, and picks whether the keyboard or the emoji panel opens first. Every
 * exit goes through finishWithResult, which always returns RESULT_OK and records in extra_submit
 * whether the text was sent. A click submits it, while back and the keyboard-state callback return
 * it unsubmitted.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.fragment.ActionCallback;
import com.bririrex.app.ui.fragment.VEmojiconFragment;
import com.bririrex.app.ui.widget.emojicon.EmojiconEditText;
import com.bririrex.app.ui.widget.emojicon.EmojiconHelper;
import com.bririrex.app.ui.widget.emojicon.EmojiconsFragment;
import com.bririrex.app.ui.widget.emojicon.OnEmojiconBackspaceClickedListener;
import com.bririrex.app.ui.widget.emojicon.OnEmojiconClickedListener;
import com.bririrex.app.ui.widget.emojicon.OnKeyboardStateChangeListener;
import com.bririrex.app.ui.widget.emojicon.VKeyboardLayout;
import com.bririrex.app.ui.widget.emojicon.emoji.Emojicon;

/**
 * 内部使用的emoji输入界面
 *
 *
 */
public class EmojiconEditTextActivity extends FragmentActivity implements View.OnClickListener,   
                OnKeyboardStateChangeListener, OnEmojiconBackspaceClickedListener, 
                OnEmojiconClickedListener, ActionCallback{ 

    private View keyboardLayout;
    VEmojiconFragment emojiconFragment;
    public EmojiconEditText editText;
    /**
     * Read from extra_max_length with 0 as the default; this class stores it but does not check it
     * itself.
     */
    long maxLength;
    TextView countText;
    private TextWatcher textWatcher;
    private boolean hasCommentId;
    /**
     * -1 means none; only values above 0 set hasCommentId, so 0 counts as absent too.
     */
    private long commentId = -1;
    /**
     * Set by onAction from whether the emoji panel is open; while it is true,
     * onKeyboardStateChanged does not close the screen.
     */
    private boolean keyboardShown = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_input);

        maxLength = getIntent().getLongExtra("extra_max_length",0);
        keyboardLayout = findViewById(R.id.keyboardLayout);
        ((VKeyboardLayout) findViewById(R.id.root)).setOnkeyBoardStateListener(this);
        emojiconFragment = (VEmojiconFragment) getSupportFragmentManager().findFragmentById(R.id.emojicon_fragment);
        emojiconFragment.setPanelListener(this);
        emojiconFragment.setSendListener(this);

        countText = emojiconFragment.hintText;
        editText = emojiconFragment.inputEditText;
        textWatcher = new EmojiTextWatcher(this);
        editText.addTextChangedListener(textWatcher);

        Intent intent = getIntent();
        // extra_open_face false focuses the text box; true opens the emoji panel through the
        // fragment's toggle instead.
        if(!intent.getBooleanExtra("extra_open_face", false)) {
            editText.requestFocus();
        } else {
            emojiconFragment.onEmojiToggleClick(editText);
        }
        String spanStr = intent.getStringExtra("extra_spannable");
        // Prefilled text is appended and the cursor placed after it; for example, a 4-character
        // extra leaves the selection at 4.
        if(!StringUtils.isEmpty(spanStr)) {
            editText.append(spanStr);
            editText.setSelection(spanStr.length());
        }
        String hit = intent.getStringExtra("extra_hit");
        if(!StringUtils.isEmpty(hit)) {
            editText.setHint(StringUtils.decodeCodePoints(hit));
        }
        commentId = intent.getLongExtra("extra_commentId", -1);
        if (commentId > 0) {
            hasCommentId = true;
        }
        editText.setOnClickListener(new EmojiconKeyboardClickListener(this));
        keyboardLayout.setOnTouchListener(new EditTextTouchListener(this));
    }
    
    @Override
    public void onKeyboardStateChanged(int state) {
        // State -2 closes without submitting, unless the last onAction found the emoji panel open.
        if (state == -2 && !keyboardShown) {
            finishWithResult(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back returns the current text unsubmitted, menu is swallowed, and other keys get default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
        } else if(keyCode == KeyEvent.KEYCODE_MENU){
            // 菜单键直接消费,不做处理
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onAction() {
        if(emojiconFragment.isEmojiShown()){
            keyboardLayout.clearFocus();
            keyboardShown = true;
        }else{
            keyboardShown = false;
            keyboardLayout.clearFocus();
        }
    }

    /**
     * The text is returned even when not submitted, converted by EmojiconHelper. The comment id is
     * added only on submit, and only when one above 0 was given. overridePendingTransition comes
     * right after finish so the slide animations apply to this exit.
     */
    public void finishWithResult(boolean submited) {
        Intent intent = new Intent();
        intent.putExtra("extra_submit", submited);
        intent.putExtra("extra_spannable", EmojiconHelper.convertToString(this, editText.getText()));
        if(submited && hasCommentId) {
            intent.putExtra("extra_commentId", commentId);
        }
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.translate_up_in, R.anim.translate_up_out);
    }

    @Override
    public void onClick(View v) {
        finishWithResult(true);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(editText);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(editText, emojicon);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the watcher added in onCreate; the null checks cover a destroy that happens
        // before onCreate reached that point.
        if(editText != null && textWatcher != null) {
            editText.removeTextChangedListener(textWatcher);
        }
    }    
}
