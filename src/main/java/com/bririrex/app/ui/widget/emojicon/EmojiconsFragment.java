/*
 * Builds an emoji board: a vertical layout with a seven-column grid of emoji above a full-width
 * backspace button. The emoji come from scanning the app's drawable resources by name each time
 * the view is created, and are ordered by code point. In onAttach the hosting activity becomes the
 * tap listener for whichever of the two listener interfaces it implements, and the grid and
 * backspace click handlers are given the fragment itself. The static helpers input and backspace
 * let a caller apply a tapped emoji or a backspace to an EditText.
 */
package com.bririrex.app.ui.widget.emojicon;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.emojicon.emoji.Emojicon;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoji board: a grid of every emoji the app has a drawable for, and a backspace key. Taps go
 * to the activity, when it is an OnEmojiconClickedListener / OnEmojiconBackspaceClickedListener.
 */
public class EmojiconsFragment extends Fragment {
    /**
     * Fixed grid width. For example, 50 emoji fill seven full rows of 7 and an eighth row holding
     * 1.
     */
    static final int COLUMNS = 7;

    OnEmojiconClickedListener clickedListener;
    OnEmojiconBackspaceClickedListener backspaceListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A listener whose interface the activity does not implement is simply not assigned here.
        if (activity instanceof OnEmojiconClickedListener) {
            clickedListener = (OnEmojiconClickedListener) activity;
        }
        if (activity instanceof OnEmojiconBackspaceClickedListener) {
            backspaceListener = (OnEmojiconBackspaceClickedListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(COLUMNS);
        // The reflection scan in loadEmojicons runs again on every view rebuild, not once per
        // fragment.
        grid.setAdapter(new EmojiconAdapter(inflater.getContext(), loadEmojicons()));
        grid.setOnItemClickListener(new EmojiconItemClickListener(this));
        // A height of 0 with weight 1 gives the grid all the height left once the backspace button
        // is measured at its wrap height.
        layout.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        Button backspace = new Button(inflater.getContext());
        backspace.setText(R.string.emojicon_backspace);
        backspace.setOnClickListener(new BackspaceClickListener(this));
        layout.addView(backspace, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /**
     * Every emoji with an "emoji_&lt;hex code&gt;" drawable, by code point.
     */
    static List<Emojicon> loadEmojicons() {
        List<Integer> codePoints = new ArrayList<Integer>();
        // Each matching name has its suffix parsed as hex, so "emoji_1f603" gives 0x1f603
        // (128515). A suffix that is not hex makes parseInt throw NumberFormatException, and view
        // creation fails.
        for (Field field : R.drawable.class.getFields()) {
            if (field.getName().startsWith("emoji_")) {
                codePoints.add(Integer.parseInt(field.getName().substring("emoji_".length()), 16));
            }
        }
        // Reflection returns fields in no specified order, so sorting is what fixes the grid's
        // order.
        Collections.sort(codePoints);
        List<Emojicon> emojicons = new ArrayList<Emojicon>();
        for (int codePoint : codePoints) {
            emojicons.add(Emojicon.fromCodePoint(codePoint));
        }
        return emojicons;
    }

    /**
     * Puts the emoji in place of the field's selection (at the cursor).
     */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        // getSelectionStart and getSelectionEnd return -1 when the field has no selection, and
        // clamping to 0 then puts the emoji at the start of the text.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        Editable text = editText.getText();
        // min and max handle a selection made backwards. A start of 5 and an end of 2 replaces
        // characters 2 to 5.
        text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /**
     * Deletes what is before the cursor, as the keyboard's delete key does: a whole emoji at once.
     */
    public static void backspace(EditText editText) {
        // A full press is sent, both down and up, and the EditText's own key handling performs the
        // deletion. Unlike input, there is no null check, so editText must not be null.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
