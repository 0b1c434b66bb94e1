/*
 * A plain holder for one swipe menu button's icon, title, background and pixel width, with setters
 * that resolve resource ids through the Context given at construction.
 */
package com.bririrex.app.ui.widget.swipemenulstview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its icon, the word under it, background and width in pixels.
 */
public class SwipeMenuItem {
    /**
     * Used only to turn resource ids into drawables and strings at the moment a setter is called.
     */
    private final Context context;
    private Drawable icon;
    private Drawable background;
    private CharSequence title;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIcon(int resId) {
        // The drawable is loaded here, once, so the item keeps that drawable instance.
        this.icon = context.getResources().getDrawable(resId);
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(int resId) {
        this.title = context.getString(resId);
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setBackground(int resId) {
        this.background = context.getResources().getDrawable(resId);
    }

    public int getWidth() {
        return width;
    }

    /**
     * Width in pixels; SwipeMenuLayout sums these widths to get how far a row can be swiped, so an
     * unset width of 0 adds a button that takes no space.
     */
    public void setWidth(int width) {
        this.width = width;
    }
}
