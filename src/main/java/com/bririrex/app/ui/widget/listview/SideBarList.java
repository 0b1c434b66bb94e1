/*
 * A view that draws the 27 labels A to Z and "#" in equal-height bands from top to bottom and
 * highlights the chosen one. A touch is mapped to a band. Entering a new band reports its label to
 * the listener and shows it in the hint TextView, while lifting or cancelling clears the choice
 * and hides the hint. onTouchEvent changes choose and calls invalidate, and onDraw reads choose to
 * colour the highlight.
 */
package com.bririrex.app.ui.widget.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A column of letters beside an indexed list. Touching or sliding over it reports the letter
 * under the finger and shows it in the hint view until the finger is lifted.
 */
public class SideBarList extends View {
    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnLetterChangedListener listener;
    private TextView hintView;
    /**
     * -1 means no letter is highlighted.
     */
    private int choose = -1;
    private final Paint paint = new Paint();

    public SideBarList(Context context) {
        super(context);
    }

    public SideBarList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // A view 540 px tall gives each label a band of 20 px.
        float singleHeight = (float) getHeight() / LETTERS.length;
        paint.setAntiAlias(true);
        // 80% of the smaller of band height and view width, so a letter fits its band even in a
        // narrow column.
        paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The baseline sits 80% down the band. Index 2 with 20 px bands gives y = 40 + 16 =
            // 56.
            float y = singleHeight * i + singleHeight * 0.8f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch's height fraction is scaled to a band index. With y 300 in a 540 px view, 300
        // / 540 * 27 = 15, which is "P". Slightly above the top, the cast truncates toward zero
        // and gives 0, "A".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (hintView != null) {
                    hintView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // A report fires only on entering a new band, so sliding within one band reports
                // once. Indexes outside 0 to 26 keep the previous choice.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[index]);
                    }
                    if (hintView != null) {
                        hintView.setText(LETTERS[index]);
                        hintView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every event keeps the move and up events of a gesture coming to this
        // view.
        return true;
    }
}
