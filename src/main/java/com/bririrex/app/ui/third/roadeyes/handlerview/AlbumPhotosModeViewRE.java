/*
 * Shows the album's event slots as a one-column list of rows sized from the screen, and lets the
 * user select and delete them. Row data comes from the event cache in refreshItems, which runs on
 * show and when either of the two registered manager events arrives. A long press enters select
 * mode and starts the action bar; clicks toggle rows in selectedItems, and the bottom delete
 * dialog starts the confirm and delete chain. exitSelectMode is the single path back out, and it
 * clears the selection and may refresh the manager. The adapter, listeners and task classes share
 * this view's package-private fields.
 */
package com.bririrex.app.ui.third.roadeyes.handlerview;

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
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.event.cache.EventCache;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.task.ItemTask;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.MainActivity;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.fragment.AlbumFragment;
import com.bririrex.app.ui.handlerview.AbsHandlerView;
import com.bririrex.app.ui.widget.dialog.BottomDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class AlbumPhotosModeViewRE extends AbsHandlerView implements EventListener {
	/**
	 * The list the adapter reads; refreshItems replaces it by reference rather than copying into
	 * it.
	 */
	List<EventSlot> items;
	private View emptyView;
	private GridView gridView;
	PhotosAdapter adapter;
	private AlbumFragment albumFragment;
	public int thumbHeight = 0;
	int thumbWidth = 0;
	Context context;
	MainActivity mainActivity;
	ActionMode actionMode;
	/**
	 * Read by the adapter and the click listener to decide whether rows show check icons and
	 * whether a click toggles a row or opens it.
	 */
	boolean inSelectMode = false;
	/**
	 * Holds the same slot objects as items, and being a set, adding a slot that is already
	 * selected changes nothing.
	 */
	HashSet<EventSlot> selectedItems;
	private String titleFormat;
	/**
	 * Set when an item is opened so that repeat clicks cannot launch a second screen; onShow
	 * clears it.
	 */
	boolean openingItem = false;
	private BottomDialog deleteDialog;
	MediaManager albumManager;
	private EventCache folderStore;
	private DisplayMetrics displayMetrics;
	/**
	 * When true, exitSelectMode refreshes the config manager itself. The delete confirmation
	 * clears it first, so that refresh runs after the delete task instead.
	 */
	boolean deleteFromDisk = true;
	View.OnClickListener itemClickListener = new ItemClickListener(this);
	View.OnLongClickListener itemLongClickListener = new ItemLongClickListener(this);
	public AlbumPhotosModeViewRE(Context context) {
		super(context);
		this.context = context;
		// The context must be a MainActivity, or this cast throws; the action bar and string
		// lookups depend on it.
		mainActivity = (MainActivity) context;
		initViews();
	}

	public AlbumPhotosModeViewRE(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mainActivity = (MainActivity) context;
		initViews();
	}

	private void initViews() {
		albumManager = SdkManager.getInstance().configManager;
		folderStore = albumManager.eventCache;
		items = new ArrayList<EventSlot>();
		inflate(context, R.layout.handler_album_photos_view_re, this);
		gridView = (GridView) findViewById(R.id.photos_grid);
		emptyView = findViewById(R.id.thumbs_empty_mask);
		// The grid shows the empty mask on its own whenever the adapter count is zero.
		gridView.setEmptyView(emptyView);
		gridView.setNumColumns(1);
		adapter = new PhotosAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		initThumbSize();
		titleFormat = context.getString(R.string.albumfragment_edit_title);
		selectedItems = new HashSet<EventSlot>();
		initDeleteDialog();
		// The first load runs before the view registers for events, so the adapter already has
		// data when the first event arrives.
		refreshItems();
		albumManager.register(
				196611, this);
		albumManager.register(
				198657, this);

	}

	final void refreshItems() {
		// A hidden view skips the reload, and onShow calls this again once the view is visible.
		if (getVisibility() != View.VISIBLE) {
			return;
		}
		List<EventSlot> datas = folderStore.getEvents(false);
		// The list is swapped only when the cache returns a different list object, so contents
		// changed inside the same list do not trigger notification here.
		if (this.items != datas) {
			// The old data is invalidated before the field is swapped, and notifyDataSetChanged
			// then rebinds the rows against the new list.
			adapter.notifyDataSetInvalidated();
			this.items = datas;
			adapter.notifyDataSetChanged();

		}

	}

	private void initDeleteDialog() {
		View view = inflate(getContext(), R.layout.alertdialog_action, null);
		deleteDialog = new BottomDialog(
				(Activity) context, view);
		View delBtn = view.findViewById(R.id.item_delete);
		delBtn.setOnClickListener(new DeleteClickListener(this));
	}

	private void initThumbSize() {
		displayMetrics = getResources().getDisplayMetrics();
		// The width is the shorter screen side minus 32 px, scaled by 2.7/3.7, and the height
		// keeps 16:9. For example, 1080 gives (1080-32)*2.7/3.7 = 764, and the height is then
		// 764*9/16 = 429.
		thumbWidth = (int) ((Math.min(displayMetrics.widthPixels,
				displayMetrics.heightPixels) - 32 * 1) * 2.7 / 3.7);
		thumbHeight = thumbWidth * 9 / 16;
	}

	/**
	 * Collects the media of every given slot into one list, picking the DAO queries by slot id,
	 * and deletes them with a single deleteFiles call. The -50 slot is different: its tracks are
	 * deleted directly through TrackManager and add nothing to the list. Every slot's count is
	 * zeroed whether or not anything was found.
	 */
	void deleteItems(Collection<EventSlot> items) {
		List<MediaItem> folderInfos = new ArrayList<MediaItem>();
		for (EventSlot folder : items) {
			if (folder.id == -10) {
				folderInfos.addAll(albumManager.videoDao
						.queryAll());
			}
			else if (folder.id == -20) {
				folderInfos.addAll(albumManager.photoDao
						.queryAll());
			}
			else if (folder.id == -30) {
				folderInfos.addAll(albumManager.videoDao
						.queryByType(0));
				folderInfos.addAll(albumManager.photoDao
						.queryByType(0));
			}
			else if (folder.id == -40) {
				folderInfos.addAll(albumManager.videoDao
						.query(true, 0));
				folderInfos.addAll(albumManager.photoDao
						.query(true, 0));
			}
			else if (folder.id == -50) {
				Logger.debug("AlbumPhotosModeViewRE", "doDeleteFolder KEY_ALL_TRACK");
				TrackManager trackManager = TrackManager.getDefault();
				for (Resfrag frag : trackManager.getLocalFrags()) {
					trackManager.deleteTrack(frag);
				}
				// If no media has been gathered yet when the track slot is reached, the manager
				// posts the same event code that onEvent reloads on.
				if (folderInfos == null || folderInfos.isEmpty()) {
					albumManager.notifyMessage(196611,
							null);
				}
			}
			else {
				folderInfos.addAll(albumManager.videoDao
						.queryAllByAlbumId(folder.id));
				folderInfos.addAll(albumManager.photoDao
						.queryAllByAlbumId(folder.id));
			}
			folder.count = 0;
		}
		albumManager.deleteFiles(folderInfos);
        ToastUtils.show(R.string.str_album_delete_item_ok);
	}

	/**
	 * A null holder is ignored; with showIcon false the icon is hidden, whatever checked says.
	 */
	final void updateCheckIcon(ViewHolder holder, boolean showIcon, boolean checked) {
		if (holder != null) {
			if (showIcon) {
				holder.checkIcon.setVisibility(View.VISIBLE);
				if (checked) {
					holder.checkIcon.setImageResource(R.drawable.alums_check);
				}
				else {
					holder.checkIcon.setImageResource(R.drawable.alums_uncheck);
				}
			}
			else {
				holder.checkIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Selecting adds every slot currently in items; unselecting empties the set. Either way the
	 * title count and the row check icons are redrawn.
	 */
	void selectAll(boolean yes) {
		if (yes) {
			for (EventSlot item : items) {
				selectedItems.add(item);
			}
		}
		else {
			selectedItems.clear();
		}
		updateTitle();
		adapter.notifyDataSetChanged();
	}

	/**
	 * This runs only on the first long press. It locks fragment switching and starts the action
	 * bar, and performClick then routes the pressed row through the click listener, which is now
	 * in select mode, so that row becomes the first selection.
	 */
	void enterSelectMode(View v) {
		if (!inSelectMode) {
			albumFragment.setCanSwitch(false);
			inSelectMode = true;
			deleteDialog.sendUpdateMessage();
			deleteFromDisk = true;
			// Thumbnail loading is paused while selecting.
			ItemTask.cancelTasks(ViewHolder.cacheDir);
			actionMode = mainActivity
					.startSupportActionMode(new ActionModeCallback(this));
			// This redraw makes every row show its check icon now that select mode is on.
			adapter.notifyDataSetChanged();
			v.performClick();
		}
	}

	/**
	 * Reached from onDestroyActionMode and from the delete confirmation, so it can run more than
	 * once for one session; each step here can simply be repeated. selectAll(false) also empties
	 * the set and resets the title.
	 */
	final void exitSelectMode() {
		albumFragment.setCanSwitch(true);
		inSelectMode = false;
		deleteDialog.dismiss();
		selectAll(false);
		if (deleteFromDisk) {
			SdkManager.getInstance().configManager
					.refresh();
		}
	}

	final void updateTitle() {
		if (actionMode != null) {
			// The selected count fills argument 0 of the title format string.
			String title = MessageFormat.format(titleFormat, selectedItems.size());
			actionMode.setTitle(title);
		}
	}

	@Override
	public boolean onEvent(int what, Object obj) {
		switch (what) {
			case 196611:
				Logger.debug("AlbumPhotosModeViewRE", "AlbumPhotosModeView activity.isPageResumed() = " + mainActivity.isPageResumed());
				// A refresh skipped here because the page is not resumed is picked up later by
				// onShow's refreshItems.
				if (mainActivity.isPageResumed()) {
					VApplication.getInstance().mainHandler.post(new AlbumRefreshRunnable(this));
				}
				break;
			case 198657:
				VApplication.getInstance().mainHandler.post(new StoreEventRunnable(this));
				break;
			default:
				break;
		}
		return false;
	}

	/*************************** AbsHandlerView **************************************/
	@Override
    public void setContainer(AbsActionbarActivity activity, AbsFragment fragment, Bundle savedInstanceState) {
		// This must run before any long press, because enterSelectMode and exitSelectMode use
		// albumFragment.
		albumFragment = (AlbumFragment) fragment;
    }

	@Override
    public void onHide() {
	}

	@Override
    public void onShow() {
		// Clearing the open guard on return lets rows be opened again.
		openingItem = false;
		refreshItems();
    }

	@Override
	public void onDestroy() {
		// Stops both event registrations, so onEvent no longer posts work after destruction.
		albumManager.unregister(this);
	}

	@Override
    public void restoreState(Bundle stateBundle) {
    }

}
