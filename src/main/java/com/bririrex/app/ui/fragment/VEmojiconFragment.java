/*
 * Input bar with a text field, a send button, a hint and a toggle between the soft keyboard and an
 * emoji panel. Views are looked up in onViewCreated, so setSendListener and the panel methods must
 * wait until then. The toggle click and the field's focus and text changes go to the Emojicon
 * listener classes. onEmojiToggleClick and hideEmojiPanel flip emojiShown, swap the toggle icon,
 * notify panelListener, and show or hide an EmojiconsFragment through this fragment's manager.
 */
package com.bririrex.app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.emojicon.EmojiconEditText;
import com.bririrex.app.ui.widget.emojicon.EmojiconsFragment;

public class VEmojiconFragment extends AbsFragment{
    
    private ImageView emojiToggle;
    public EmojiconEditText inputEditText;
    Button sendButton;
    /**
     * Created on the first showEmojiPanel call, then reused by later show and hide calls.
     */
    private EmojiconsFragment emojiconsFragment;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Fetched from the view's context in onViewCreated.
     */
    private InputMethodManager inputMethodManager2;
    private View.OnClickListener sendClickListener;
    private TextWatcher textWatcher;
    public TextView hintText;
    
    /**
     * True while the emoji panel should be visible; callers read it through isEmojiShown.
     */
    boolean emojiShown = false;
    /**
     * Optional. It is notified on each toggle click and each hideEmojiPanel call, and may stay
     * null.
     */
    private ActionCallback panelListener;
    private View.OnClickListener emojiToggleListener;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; view lookups and listeners wait for onViewCreated.
        View view = inflater.inflate(R.layout.v_emojicon_layout, container, false);
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = view.getContext();
        // Panel transactions run on the manager this fragment belongs to, from getFragmentManager,
        // not on a child manager.
        fragmentManager = getFragmentManager();
        inputMethodManager2 = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        emojiToggle = (ImageView) view.findViewById(R.id.emoji_toggle);
        sendButton = (Button)view.findViewById(R.id.send_btn);
        inputEditText = (EmojiconEditText)view.findViewById(R.id.input_edit);
        hintText = (TextView)view.findViewById(R.id.hint_text);
        // Runs last because the listeners attach to the views found just above.
        bindListeners();
    }
    
    private void bindListeners() {
        inputEditText.setOnFocusChangeListener(new EmojiconFocusListener(this));

        emojiToggleListener = new EmojiconClickListener(this);
        emojiToggle.setOnClickListener(emojiToggleListener);
        // Kept in a field so onDestroy can remove this same watcher instance.
        textWatcher = new EmojiconTextWatcher(this);
        //增加文本变化监听器
        inputEditText.addTextChangedListener(textWatcher);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bririrex.app.ui.fragment.AbsFragment#needsLiveData()
     */
    @Override
    protected boolean needsLiveData() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bririrex.app.ui.fragment.AbsFragment#getTitle()
     */
    @Override
    public String getTitle() {
        return null;
    }
    
    public void setSendListener(View.OnClickListener sendClickListener) {
        this.sendClickListener = sendClickListener;
        // sendButton is null before onViewCreated, so calling this earlier throws a
        // NullPointerException.
        sendButton.setOnClickListener(this.sendClickListener);
    }
    
    public void setPanelListener(ActionCallback panelListener) {
        this.panelListener = panelListener;
    }
    
    /**
     * 隐藏表情面板
     */
    public void hideEmojiPanel() {
        // The icon and flag are reset first, then the listener is told, then the panel is hidden,
        // and last the focus returns to the field.
        emojiToggle.setImageResource(R.drawable.ic_emoji);
        emojiShown = false;
        if (panelListener != null) {
            panelListener.onAction();
        }
        // If the panel was never shown there is nothing to hide, so only the icon, flag, listener
        // and focus change.
        if (emojiconsFragment != null) {
            fragmentManager.beginTransaction().hide(emojiconsFragment).commit();   
        }
        inputEditText.requestFocus();
    }
    
    /**
     * 表情钮监听
     */
    public void onEmojiToggleClick(View v) {
        // A null view is ignored and leaves all state unchanged.
        if (v != null) {
            emojiShown = true;
            if (panelListener != null) {
                panelListener.onAction();
            }
            inputEditText.requestFocus();
            emojiToggle.setImageResource(R.drawable.ic_keyboard);
            // The keyboard is hidden before the panel is shown, so the two are not on screen at
            // the same time.
            inputMethodManager2.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            showEmojiPanel();
        }
    }
    
    public void showEmojiPanel() {
        emojiShown = true;
        // The first call puts a new EmojiconsFragment into emojicons_layout with replace, and
        // later calls only show that instance. This method changes neither the icon nor
        // panelListener.
        if (emojiconsFragment == null) {
            emojiconsFragment = new EmojiconsFragment();
            fragmentManager.beginTransaction().replace(R.id.emojicons_layout, emojiconsFragment).commit();
        }else {
            fragmentManager.beginTransaction().show(emojiconsFragment).commit();
        }
    }
    
    /**
     * 键盘按钮监听
     */
    public void onKeyboardToggleClick(View v) {
        // Toggles the soft keyboard, showing it with SHOW_IMPLICIT when hidden and hiding it with
        // HIDE_NOT_ALWAYS when shown.
        inputMethodManager2.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    public boolean isEmojiShown() {
        return emojiShown;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the watcher added in bindListeners. Both null checks cover a fragment destroyed
        // before its view was set up.
        if (inputEditText != null && textWatcher != null) {
            inputEditText.removeTextChangedListener(textWatcher);
        }
    }
}
