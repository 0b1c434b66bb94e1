/*
 * Shows album slots from the event cache as a two-column grid and owns their selection and edit
 * mode. Data comes from mediaSource.getEvents(false) and reaches the grid through PhotoAdapter,
 * which reads items, selectedItems and inEditMode directly. A long press enters edit mode and
 * opens a contextual action bar. The bottom dialog's delete button leads through
 * DeleteClickListener, ConfirmDeleteListener and DeleteFolderTask back to deleteItems. Events
 * 196611 and 198657, registered in init and unregistered in onDestroy, post follow-up work to the
 * main handler. setContainer must run before edit mode starts, because both mode changes use
 * fragment.
 */
package com.bririrex.app.ui.handlerview.car;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.event.cache.EventCache;
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.task.ItemTask;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.car.MainActivity4Car;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.fragment.car.AlbumFragment4Car;
import com.bririrex.app.ui.handlerview.AbsHandlerView;
import com.bririrex.app.ui.widget.dialog.BottomDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * 车机相册视图控制器
 */
public class AlbumPhotosModeView4Car extends AbsHandlerView implements EventListener {
	/**
	 * Current slot list; refresh replaces it by reference with the list from the cache, and it is
	 * never copied.
	 */
	List<EventSlot>		items;
	PhotoAdapter		adapter;
	private GridView	gridView;
	private View		emptyView;
	Context				ctx;
	MainActivity4Car	activity;
	/**
	 * Row height in pixels from calculateItemHeight; the adapter applies it to every cell.
	 */
	public int			itemHeight	= 0;
	MediaManager		dataManager;
	EventCache			mediaSource;
	boolean				inEditMode	= false;
	/**
	 * Slots picked in edit mode; membership depends on EventSlot's equals and hashCode.
	 */
	HashSet<EventSlot>	selectedItems;
	ActionMode			actionMode;
	private String		titleFormat;
	private DisplayMetrics	displayMetrics;
	private BottomDialog	bottomDialog;
	private AlbumFragment4Car	fragment;
	/**
	 * Both listeners are shared by every grid cell and find their slot through the cell's
	 * ViewHolder tag.
	 */
	OnClickListener		itemClickListener	= new ItemClickListener(this);
	OnLongClickListener	itemLongClickListener	= new ItemLongClickListener(this);
	/**
	 * Set when a slot opens another screen and cleared in onShow, so repeated taps start at most
	 * one screen until this view shows again.
	 */
	boolean				navigating	= false;
	/**
	 * Decides whether exitEditMode asks the config manager to refresh; a confirmed delete clears
	 * it because DeleteFolderTask refreshes after deleting.
	 */
	boolean				shouldRefresh	= true;

	public AlbumPhotosModeView4Car(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		// The context must be a MainActivity4Car or this cast throws.
		activity = (MainActivity4Car)context;
		init();
	}

	public AlbumPhotosModeView4Car(Context context) {
		super(context);
		ctx = context;
		activity = (MainActivity4Car)context;
		init();
	}

	private void init() {
		dataManager = SdkManager.getInstance().configManager;
		mediaSource = dataManager.eventCache;
		items = new ArrayList<>();
		View.inflate(ctx, R.layout.fragment_album_photos_mode, this);
		gridView = (GridView)findViewById(R.id.photos_grid_view);
		gridView.setNumColumns(2);
		adapter = new PhotoAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		calculateItemHeight();
		titleFormat = ctx.getString(R.string.select_title);
		selectedItems = new HashSet<>();
		initDialog();
		// Registered here and removed only in onDestroy.
		dataManager.register(196611, this);
		dataManager.register(198657, this);
	}

	@Override
	public void onShow() {
		navigating = false;
		refresh();
	}
	
	final void refresh() {
		// Hidden views skip the reload; onShow calls this again when the view is shown.
		if (getVisibility() != View.VISIBLE) {
			return;
		}

		List<EventSlot> newData = mediaSource.getEvents(false);
		// Compares references only: if the cache returns the same list object, no notify is sent
		// even when its contents changed.
		if (items != newData) {
			// The empty view is looked up once and attached before the first data swap.
			if (emptyView == null) {
				emptyView = findViewById(R.id.emptyview);
				gridView.setEmptyView(emptyView);
			}
			
			// 干掉原来的状态先
			adapter.notifyDataSetInvalidated();
			
			// Replaced after the invalidate and before notifyDataSetChanged, so the grid rebuilds
			// from the new list.
			items = newData;
			adapter.notifyDataSetChanged();
		}
	}
	
	private void initDialog() {
		View layout = View.inflate(getContext(), R.layout.modify_select_dialog, null);
		bottomDialog = new BottomDialog((Activity)ctx, layout);

		View btnDelete = layout.findViewById(R.id.modify_select_dialog_text2);
		// The dialog's second text view serves as the delete button.
		btnDelete.setOnClickListener(new DeleteClickListener(this));
	}
	
	private void calculateItemHeight() {
		displayMetrics = getResources().getDisplayMetrics();
		int paddingGrid = activity.getResources().getDimensionPixelSize(R.dimen.grid_padding);
		int spacingVertical = activity.getResources().getDimensionPixelSize(R.dimen.grid_vertical_spacing);
		// Uses the shorter screen side, so the height is the same in portrait and landscape.
		int width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
		// two columns: one vertical spacing between them
		itemHeight = (width - spacingVertical * 1 - paddingGrid * 2) / 2;
	}

	/**
	 * Both cases hand work to the main handler; the refresh case does so only while the activity
	 * reports its page as resumed. Always returns false.
	 */
	@Override
	public boolean onEvent(int eventId, Object data) {
		switch (eventId) {
			case 196611:
				Logger.debug("AlbumPhotosModeView", "AlbumPhotosModeView activity.isPageResumed() = " + activity.isPageResumed());
				if (activity.isPageResumed()) {
					VApplication.getInstance().mainHandler.post(new RefreshRunnable(this));
				}
				break;
			case 198657: {
				VApplication.getInstance().mainHandler.post(new DeleteAllRunnable(this));
			}
		}
		return false;
	}
	
	/**
	 * Collects MediaItems for every selected slot and deletes them in one deleteFiles call.
	 * Negative ids choose fixed queries, and -50 deletes local tracks through TrackManager
	 * instead. Any other id is treated as an album id. Every slot's count is reset to 0 afterward,
	 * whichever branch ran.
	 */
	void deleteItems(Collection<EventSlot> items) {
		List<MediaItem> deleteList = new ArrayList<MediaItem>();
		for (EventSlot slot : items) {
			if (slot.id == -10) {
				deleteList.addAll(dataManager.videoDao.queryAll());
			} else if (slot.id == -20) {
				deleteList.addAll(dataManager.photoDao.queryAll());
			} else if (slot.id == -30) {
				deleteList.addAll(dataManager.videoDao.queryByType(0));
				deleteList.addAll(dataManager.photoDao.queryByType(0));
			} else if (slot.id == -40) {
				deleteList.addAll(dataManager.videoDao.query(true, 0));
				deleteList.addAll(dataManager.photoDao.query(true, 0));
			} else if (slot.id == -50) {
			    Logger.debug("AlbumPhotosModeView", "doDeleteFolder KEY_ALL_TRACK");
			    TrackManager tmgr = TrackManager.getDefault();
			    List<Resfrag> objs = tmgr.getLocalFrags();
			    for (Resfrag obj : objs) {
                    tmgr.deleteTrack(obj);
                }
                // Tracks are not collected into deleteList, so event 196611 is sent here only when
                // no earlier slot has queued files.
                if (deleteList == null || deleteList.isEmpty()) {
                    dataManager.notifyMessage(196611, null);
                }
            } else {
				deleteList.addAll(dataManager.videoDao.queryAllByAlbumId(slot.id));
				deleteList.addAll(dataManager.photoDao.queryAllByAlbumId((long) slot.id));
			}
			
			slot.count = 0;
		}
		// An empty list is still passed through, and the success toast shows either way.
		dataManager.deleteFiles(deleteList);
		ToastUtils.show(R.string.delete_ok);
	}
	
	/**
	 * Selecting adds every current slot; deselecting clears the set. Both paths update the title
	 * count and redraw the check marks.
	 */
	void selectAll(boolean isSelect) {
		if (isSelect) {
			for (EventSlot slot : items) {
				selectedItems.add(slot);
			}
		} else {
			selectedItems.clear();
		}
		
		updateTitle();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * A repeated long press while already editing does nothing.
	 */
	void startEditMode(View v) {
		if (inEditMode) {
			return;
		}
		
		fragment.setBottomVisible(false);
		// Must be set before performClick below, so the click goes through ItemClickListener's
		// edit branch and selects the pressed slot.
		inEditMode = true;
		bottomDialog.sendUpdateMessage();
		shouldRefresh = true;
		// Cancels the pending thumbnail loads that share the holders' tag.
		ItemTask.cancelTasks(ViewHolder.cacheDir);
		actionMode = activity.startSupportActionMode(new ActionModeCallback(this));
		v.performClick();
	}

	/**
	 * Clears the selection through selectAll(false), which also updates the title while actionMode
	 * is still set.
	 */
	final void exitEditMode() {
		fragment.setBottomVisible(true);
		inEditMode = false;
		bottomDialog.dismiss();
		selectAll(false);
		// Skipped after a confirmed delete, where DeleteFolderTask runs the refresh instead.
		if (shouldRefresh) {
			SdkManager.getInstance().configManager.refresh();
		}
	}

	/**
	 * The format gets the selection size as argument 0, for example a pattern with {0} and three
	 * picks shows 3.
	 */
	final void updateTitle() {
		if (null != actionMode) {
			actionMode.setTitle(MessageFormat.format(titleFormat, selectedItems.size()));
		}
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onDestroy() {
		// Stops the events registered in init from reaching this view.
		dataManager.unregister(this);
	}

	@Override
	public void setContainer(AbsActionbarActivity ac, AbsFragment fm, Bundle savedInstanceState) {
		// The fragment must be an AlbumFragment4Car; edit mode uses it to show and hide the bottom
		// bar.
		fragment = (AlbumFragment4Car)fm;
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {

	}
}
