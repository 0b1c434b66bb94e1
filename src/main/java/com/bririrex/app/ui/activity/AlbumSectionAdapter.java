/*
 * List adapter for the album screen's date sections. refreshSections copies the keys of
 * activity.dateGroups into keys and sorts them with SectionKeyComparator. Each row shows one key
 * as a title above a four-column NoScrollGridView, whose ThumbGridAdapter reads that key's media
 * list. Every section holder created is kept in holders, so getAllThumbViews can reach all
 * thumbnail holders.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.gridview.NoScrollGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class AlbumSectionAdapter extends BaseAdapter {
    final AlbumThumbActivity activity;
    /**
     * Sorted section keys; row position p shows keys.get(p).
     */
    List<String> keys = new ArrayList<String>();
    /**
     * One entry per inflated row, added when getView creates a view.
     */
    Set<AlbumSectionHolder> holders = new HashSet<AlbumSectionHolder>();
    Comparator<String> keyComparator;
    
    AlbumSectionAdapter(AlbumThumbActivity activity) {
        this.activity = activity;
        keyComparator = new SectionKeyComparator(this);
    }
    
    @Override
    public Object getItem(int position) {
        return getSectionKey(position);
    }

    public void refreshSections() {
        keys.clear();
        Set<String> tmp = activity.dateGroups.keySet();
        keys.addAll(tmp);
        Collections.sort(keys, keyComparator);
        notifyDataSetChanged();
    }
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    public String getSectionKey(int position) {
        return keys.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        String key = getSectionKey(position);
        
        // The id is the key's hash, so a section keeps its id when sorting moves it to another
        // row.
        return key.hashCode();
    }

    // 创建视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumSectionHolder holder;
        // A new row builds its holder and grid adapter once; a recycled row is found through its
        // tag and only rebound below.
        if (convertView == null) {
            holder = new AlbumSectionHolder();
            holders.add(holder);
            
            convertView = View.inflate(activity, com.bririrex.app.R.layout.album_section_item, null);
            
            TextView tv = (TextView) convertView.findViewById(com.bririrex.app.R.id.album_section_tv);
            holder.titleView = tv;
            NoScrollGridView gridView = (NoScrollGridView) convertView.findViewById(com.bririrex.app.R.id.album_section_grid_view);
            holder.gridView = gridView;
            ThumbGridAdapter adapter = new ThumbGridAdapter(activity, holder);
            holder.adapter = adapter;
            gridView.setNumColumns(4);
            gridView.setAdapter(adapter);
            gridView.setVerticalScrollBarEnabled(false);
            convertView.setTag(holder);
        } else {
            holder = (AlbumSectionHolder) convertView.getTag();
        }
        holder.dateKey = getSectionKey(position);
        holder.titleView.setText(holder.dateKey);
        // The grid is invalidated before holder.photos is swapped to this key's list, then
        // notified again after the height is set for the new count.
        holder.adapter.notifyDataSetInvalidated();
        holder.photos = activity.dateGroups.get(holder.dateKey);
        bindGridHeight(holder);
        holder.adapter.notifyDataSetChanged();
        
        return convertView;
    }
    
    // 根据缩略图数量设置GridView高度
    private void bindGridHeight(AlbumSectionHolder holder) {
        // The row count is the photo count divided by four, rounded up. For 9 photos that is 2
        // plus 1 = 3 rows, giving a height of itemSize*3 + 2*gridSpacing + gridPadding.
        int numRow = holder.photos.size() / 4;
        if (holder.photos.size() % 4 > 0) {
            numRow++;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.gridView.getLayoutParams();
        lp.width = activity.gridWidth;
        lp.height = activity.itemSize * numRow + (numRow - 1) * activity.gridSpacing + activity.gridPadding;
        holder.gridView.setLayoutParams(lp);
    }

    public List<MediaItem> getAllPhotos() {
        List<MediaItem> R = new ArrayList<MediaItem>();
        // Sections are appended in sorted key order and a key with no list is skipped. An
        // exception is logged, and what was gathered so far is returned.
        try {
            List<MediaItem> tmp;
            for (String key : keys) {
                tmp = activity.dateGroups.get(key);
                if (tmp != null) {
                    R.addAll(tmp);
                }
            }
        } catch (Exception e) {
            Logger.logException("AlbumThumbActivity", e);
        }
        
        return R;
    }

    public List<ThumbViewHolder> getAllThumbViews() {
        List<ThumbViewHolder> R = new ArrayList<ThumbViewHolder>();
        // Each section's grid adapter contributes every thumb holder it has created.
        for (AlbumSectionHolder holder : holders) {
            R.addAll(holder.adapter.viewHolders);
        }
        
        return R;
    }
}
