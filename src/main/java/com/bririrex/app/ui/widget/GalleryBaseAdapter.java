/*
 * Base adapter for gallery items. Instead of notifying its own observers, it forwards changes to
 * the linked pager adapter, and an invalidation only locks the gallery by setting its settling
 * flag. Both calls do nothing until a GalleryPagerAdapter links itself.
 */
package com.bririrex.app.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class GalleryBaseAdapter extends BaseAdapter {

    /**
     * Set by the GalleryPagerAdapter constructor.
     */
    GalleryPagerAdapter pagerAdapter;
    
    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
    
    @Override
    public void notifyDataSetInvalidated() {
        if(this.pagerAdapter != null) {
            this.pagerAdapter.lockGallery();
        }
    }
    
    @Override
    public void notifyDataSetChanged() {
        if(this.pagerAdapter != null) {
            this.pagerAdapter.notifyDataSetChanged();
        }
    }

}
