/*
 * Backs the draggable image grid of ShareEditActivity, reading and reordering the activity's
 * resObjs list directly. When new content is being composed, one extra trailing cell with a null
 * item acts as an add button that opens the image picker. When an existing share is edited, that
 * cell is absent, and the select marks on each cell toggle selection through resManager. Every
 * data change resizes the grid to fit all rows and updates menu and header visibility, and each
 * select click refreshes map overlays. Thumbnails load asynchronously for each bound cell via
 * ThumbnailTask.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.gridview.DragGridAdapter;

import java.text.MessageFormat;
import java.util.Collections;

class ShareImageAdapter extends DragGridAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    final ShareEditActivity activity;

    ShareImageAdapter(ShareEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void notifyDataSetChanged() {
        // four items per row: item heights plus the gaps between rows
        ViewGroup.LayoutParams params = activity.imageGrid.getLayoutParams();
        if (getCount() % 4 == 0) {
            // Each row is gridItemWidth tall, matching the thumb height set in getView, plus gap
            // lines. E.g. 5 cells give (1 + 1) * width + 1 * gap, and 8 cells give 2 * width + 2 *
            // gap.
            params.height = getCount() / 4 * activity.gridItemWidth + getCount() / 4 * activity.gridGapPx;
        } else {
            params.height = (getCount() / 4 + 1) * activity.gridItemWidth + getCount() / 4 * activity.gridGapPx;
        }
        activity.imageGrid.setLayoutParams(params);
        
        // Publish and preview are enabled only when resObjs is non-empty; nothing is changed while
        // publishMenuItem is null.
        if (activity.publishMenuItem != null) {
            activity.publishMenuItem.setEnabled(!activity.resObjs.isEmpty());
            activity.previewMenuItem.setEnabled(!activity.resObjs.isEmpty());
        }

        // In compose mode the count includes the add cell, so it is never 0 there and the header
        // always shows.
        activity.headerText.setVisibility(getCount() == 0 ? View.GONE : View.VISIBLE);
        if (activity.isEditingExisting) {
            activity.coverLayout.setVisibility(getCount() == 0 ? View.GONE : View.VISIBLE);
            activity.findViewById(R.id.image_editor_warn).setVisibility(getCount() == 0 ? View.GONE : View.VISIBLE);
        }

        super.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // The extra 1 is the add cell, present only in compose mode; e.g. 3 images give 4 cells,
        // or 3 when editing an existing share.
        int count = activity.resObjs.size() + (activity.isEditingExisting ? 0 : 1);
        return count;
    }
    
    @Override
    public Object getItem(int position) {
        // The position past the list, which is the add cell, maps to null; getView and the click
        // handlers treat null as the add button.
        return position < activity.resObjs.size() ? activity.resObjs.get(position) : null;
    }
    
    @Override
    public void swapItems(int fromPos, View fromView, int toPos, View toView) {
        // Swaps entries in activity.resObjs itself, so the new order is seen by everything that
        // reads that list.
        Collections.swap(activity.resObjs, fromPos, toPos);
    }
    
    @Override
    public void onDragStart() {
        super.onDragStart();
        // Stops the enclosing scroll view from taking the touch stream while a cell is dragged;
        // onDragEnd releases it again.
        activity.scrollView.requestDisallowInterceptTouchEvent(true);
    }
    
    @Override
    public void onDragEnd() {
        super.onDragEnd();
        activity.scrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public boolean isDraggable(int position) {
        // Nothing is draggable in edit-existing mode, and the add cell never is.
        return !activity.isEditingExisting && getItem(position) != null;
    }

    @Override
    public View getView(int position, View convertView) {
        ImageViewHolder holder = null;
        if (convertView == null) {
            holder = new ImageViewHolder(this);
            convertView = View.inflate(activity.context, R.layout.share_image_item, null);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.item_share_image);
            holder.selectView = (ImageView) convertView.findViewById(R.id.item_share_image_select);
            holder.captionView = (ImageView) convertView.findViewById(R.id.item_share_image_caption);

            holder.selectView.setOnClickListener(this);
            // The holder is tagged on the select view so that onClick can recover the cell's item
            // from the clicked view.
            holder.selectView.setTag(holder);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        ViewGroup.LayoutParams params = holder.thumbView.getLayoutParams();
        // The thumb height is set to gridItemWidth so that it matches the row height used in
        // notifyDataSetChanged.
        params.height = activity.gridItemWidth;
        holder.thumbView.setLayoutParams(params);

        // The item must be stored before ThumbnailTask is created, because the task captures it to
        // detect later recycling.
        holder.item = (ResObj) getItem(position);
        // Select icons are set only in edit-existing mode; in compose mode the select view keeps
        // the image from its layout.
        if (activity.isEditingExisting) {
            if (activity.resManager.isSelected(holder.item)) {
                holder.selectView.setImageResource(R.drawable.share_select_on);
            } else {
                holder.selectView.setImageResource(R.drawable.share_select_off);
            }
        }

        if (holder.item == null) {
            holder.selectView.setVisibility(View.GONE);
            holder.captionView.setVisibility(View.GONE);
            holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.thumbView.setImageResource(R.drawable.share_add_image);
            
        } else {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.captionView.setVisibility(StringUtils.isEmpty(holder.item.des) ? View.GONE : View.VISIBLE);
            holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            TaskExecutor.execute(new ThumbnailTask(this, holder));
        }

        return convertView;
    }
    
    @Override
    public void onClick(View view) {
        ImageViewHolder holder = (ImageViewHolder) view.getTag();
        if (activity.isEditingExisting) {
            // A false return from selectItem is treated as refused and shows the max-images toast
            // formatted with 9; otherwise the icon and the selected count follow the new state.
            if (activity.resManager.selectItem(holder.item)) {
                if (activity.resManager.isSelected(holder.item)) {
                    holder.selectView.setImageResource(R.drawable.share_select_on);
                } else {
                    holder.selectView.setImageResource(R.drawable.share_select_off);
                }
                if (activity.isEditingExisting) {
                    activity.shareCountText.setText(MessageFormat.format(activity.getString(R.string.selected_count_format),
                            activity.resManager.getSelectedItems().size()));
                }

            } else {
                ToastUtils.show(MessageFormat.format(activity.getString(R.string.max_images_format), 9));
            }
        } else {
            // In compose mode, selectItem is wrapped in invalidate and change notifications, so
            // the grid is rebuilt and resized.
            activity.imageGridAdapter.notifyDataSetInvalidated();
            activity.resManager.selectItem(holder.item);
            activity.imageGridAdapter.notifyDataSetChanged();
        }
        
        activity.refreshMapOverlays(true);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageViewHolder holder = (ImageViewHolder) view.getTag();
        // The add cell opens the multi-select picker. It passes the local paths of the images
        // already in the list as external_select_list, or an empty array when there are none, and
        // the result returns under request code 13.
        if (holder.item == null) {
            Intent intent = new Intent(activity.context, SharingImageSelectActivity.class);
            intent.putExtra("select_max_num", 9);
            if (activity.resObjs.isEmpty()) {
                intent.putExtra("external_select_list", new String[0]);
            } else {
                String[] externalPaths = new String[activity.resObjs.size()];
                for (int i = 0; i < activity.resObjs.size(); i++) {
                    externalPaths[i] = activity.resObjs.get(i).localPath;
                }
                intent.putExtra("external_select_list", externalPaths);
            }
            activity.startActivityForResult(intent, 13);
        } else {
            openImagePager(holder.item);
        }
    }

    public void openImagePager(ResObj item) {
        if (item != null) {
            Intent intent = new Intent(activity.context, ImagePagerSelectActivity.class);
            intent.putExtra("select_max_num", 9);
            intent.putExtra("stem_from", 2);
            // start_position is the item's index in resObjs; the result returns under request code
            // 14.
            intent.putExtra("start_position", activity.resObjs.indexOf(item));
            activity.startActivityForResult(intent, 14);
        }
    }

}
