/*
 * Adapter for the car album's outer list, where each row is one date group: a title and a nested
 * 3-column GridView backed by a GridFileAdapter. Group contents live in the activity's
 * groupedItems map, and groupKeys holds the sorted order of its keys; DefaultFirstComparator puts
 * the default group first, then sorts keys in descending order. getView binds a row by pointing
 * its ThumbGroupHolder at one group's list, and the nested adapter reads that list directly. Every
 * holder is also remembered in holders, so refreshGrids can redraw each grid without rebuilding
 * the rows. addFile hands new files to AddFileRunnable on the main handler, and removeFiles edits
 * groupedItems in place.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * AlbumThumbForCarActivity的gridview适配器
 */
class CarAlbumThumbAdapter extends BaseAdapter {

    /**
     * Source of the shared state: groupedItems, fileType, editText and the layout sizes used by
     * updateGridHeight.
     */
    final AlbumThumbForCarActivity activity;

    /**
     * Sorted snapshot of the activity.groupedItems keys. Rows index into this list, and only
     * refreshGroups rebuilds it.
     */
    List<String> groupKeys = new ArrayList<String>();
    /**
     * Each ThumbGroupHolder created in getView is added here and never removed. This lets
     * refreshGrids reach every nested grid adapter made so far, including those of recycled rows.
     */
    Set<ThumbGroupHolder> holders = new HashSet<ThumbGroupHolder>();
    Comparator<String> keyComparator;

    CarAlbumThumbAdapter(AlbumThumbForCarActivity activity) {
        this.activity = activity;
        // The comparator reads the activity's strings, so it is made once activity is set.
        keyComparator = new DefaultFirstComparator(this);
    }

    @Override
    public Object getItem(int position) {
        // The item of a row is its group key string, not the group's file list.
        return getGroupKey(position);
    }

    /**
     * 刷新文件组
     */
    public void refreshGroups() {
        // getCount and getView read only groupKeys, so keys added to or removed from groupedItems
        // appear only after this rebuild.
        groupKeys.clear();
        groupKeys.addAll(activity.groupedItems.keySet());
        Collections.sort(groupKeys, keyComparator);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // editText is shown only when at least one group exists and fileType is 0; otherwise it is
        // hidden. This runs on every refresh, including the one at the end of refreshGroups.
        if (groupKeys != null && !groupKeys.isEmpty() && activity.fileType == 0) {
            activity.editText.setVisibility(View.VISIBLE);
        } else {
            activity.editText.setVisibility(View.GONE);
        }

    }

    @Override
    public int getCount() {
        return groupKeys.size();
    }

    /**
     * 获取文件组的key
     */
    public String getGroupKey(int position) {
        String key = groupKeys.get(position);
        return key;
    }

    /**
     * 获得组id
     */
    @Override
    public long getItemId(int position) {
        // The id is derived from the key's hashCode, so two keys with equal hashes share an id.
        return getGroupKey(position).hashCode();
    }

    /**
     * 获得组视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ThumbGroupHolder holder;
        // A new row view gets its own holder and nested GridFileAdapter. A recycled view reuses
        // both through its tag and is simply rebound below.
        if (null == convertView) {
            holder = new ThumbGroupHolder();
            holders.add(holder);

            convertView = View.inflate(activity, R.layout.acty_car_album_thumb_list_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.title_view);
            holder.gridView = (GridView) convertView.findViewById(R.id.grid_view);
            holder.content = new GridFileAdapter(activity, holder);
            // Three columns match the divide-by-3 row count in updateGridHeight.
            holder.gridView.setNumColumns(3);
            holder.gridView.setAdapter(holder.content);
            holder.gridView.setVerticalScrollBarEnabled(false);
            convertView.setTag(holder);
        } else {
            holder = (ThumbGroupHolder) convertView.getTag();
        }
        holder.name = getGroupKey(position);
        holder.titleView.setText(holder.name);
        // The nested adapter reads holder.items directly. It is invalidated before the list is
        // swapped, the height is recomputed for the new size, and then it is told to redraw.
        holder.content.notifyDataSetInvalidated();
        // 设置文件信息
        holder.items = activity.groupedItems.get(holder.name);
        updateGridHeight(holder);
        holder.content.notifyDataSetChanged();
        return convertView;
    }

    /**
     * 仅仅刷新一行里面的文件
     */
    public void refreshGrids() {
        // Redraws only the cells inside each grid; row titles and groupKeys stay as they are.
        // AddFileRunnable uses this when a file joins a group that already exists.
        for(ThumbGroupHolder holder : holders){
            holder.content.notifyDataSetChanged();
        }
    }

    public void refreshAllGrids(){
        for(ThumbGroupHolder holder : holders){
            holder.content.notifyDataSetChanged();
        }
    }

    /**
     * 删除文件列表
     * @param files
     * @return 是否有整组被删除
     */
    public boolean removeFiles(Collection<MediaItem> files) {
        // Returns true if at least one group became empty and was removed from fileGroups. Only
        // groups in fileGroups are checked, bound to a holder or not. groupKeys is not rebuilt here.
        boolean ret = false;
        if(files != null){
            // Iterating over a copy of the key set lets the loop remove empty groups from the map
            // without a ConcurrentModificationException.
            for(String key : new ArrayList<String>(activity.groupedItems.keySet())){
                List<MediaItem> items = activity.groupedItems.get(key);
                if (items == null)
                    continue;
                // removeAll matches files through MediaItem equality.
                items.removeAll(files);
                if(items.isEmpty()){
                    activity.groupedItems.remove(key);
                    ret = true;
                }
            }
        }
        return ret;
    }

    public void addFile(final MediaItem file) {
        if (file == null)
            return;
        // Posting to the main handler keeps the map change and the view refresh on the UI thread.
        // The file is not yet in groupedItems when this method returns.
        VApplication.getInstance().mainHandler.post(new AddFileRunnable(this, file));
    }

    private void updateGridHeight(ThumbGroupHolder holder) {
        // headerHeight is added once to the grid's height, on top of the item rows and the gaps
        // between them.
        int dividerHeight = activity.headerHeight;
        // The row count is rounded up. For example, 7 items give 7/3 = 2 with a remainder of 1, so
        // 3 rows, and the height is 3*itemHeight + 2*gridSpacing + headerHeight.
        int rows = holder.items.size() / 3;
        if (holder.items.size() % 3 > 0) {
            rows++;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.gridView
                .getLayoutParams();
        layoutParams.width = activity.gridWidth;
        layoutParams.height = rows * activity.itemHeight + (rows - 1) * activity.gridSpacing + dividerHeight;
        holder.gridView.setLayoutParams(layoutParams);
    }

    /**
     * 获取所有文件
     */
    public List<MediaItem> getAllFiles(){
        List<MediaItem> datas = new ArrayList<MediaItem>();
        try {
            // Files come out in the current groupKeys order; keys with no list in groupedItems are
            // skipped. If an exception occurs, it is logged and the files gathered so far are
            // returned.
            for (String key : groupKeys) {
                List<MediaItem> items = activity.groupedItems.get(key);
                if (items == null)
                    continue;
                datas.addAll(items);
            }
        } catch (Exception e) {
            Logger.logException("AlbumThumbForCarActivity", e);
        }
        return datas;
    }

}
