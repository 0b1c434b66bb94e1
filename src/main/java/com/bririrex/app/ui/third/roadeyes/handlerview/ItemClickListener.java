/*
 * Handles a tap on a list row. In select mode the tap toggles the row's slot in the selection and
 * updates its check icon and the title. Otherwise, a slot with a positive count opens either the
 * track screen or the thumbnail screen, with the slot id and a title passed as extras.
 */
package com.bririrex.app.ui.third.roadeyes.handlerview;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.activity.AlbumThumbActivity;
import com.bririrex.app.ui.activity.TracesActivity;

class ItemClickListener implements View.OnClickListener {
	final AlbumPhotosModeViewRE owner;

	ItemClickListener(AlbumPhotosModeViewRE owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		// Each toggle updates the shared set, the row's icon and the title together, so all three
		// stay in step.
		if (owner.inSelectMode) {
			if (owner.selectedItems.contains(holder.item)) {
				owner.selectedItems.remove(holder.item);
				owner.updateCheckIcon(holder, true, false);
			}
			else {
				owner.selectedItems.add(holder.item);
				owner.updateCheckIcon(holder, true, true);
			}
			owner.updateTitle();
		}
		else {
			// Slots with a count of zero or less do nothing when tapped, including the slots
			// deleteItems has just zeroed.
			if (holder.item.count > 0) {
				// The guard stays set until onShow, so a fast double tap opens only one screen.
				if (!owner.openingItem) {
					owner.openingItem = true;
					// The track slot goes to TracesActivity with CLEAR_TOP, which reuses an
					// existing instance in the task instead of stacking a new one.
					if (holder.item.id == -50) {
						Intent intent = new Intent(owner.context, TracesActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						owner.context.startActivity(intent);
					}
					else {
						Intent intent = new Intent();
						intent.putExtra("file_list_key", holder.item.id);
						// The title follows the same id mapping the adapter uses for row names.
						// Each fixed negative id gets its string, a positive id gets its album
						// name, and any other id passes an empty string.
						intent.putExtra("title_key",
								holder.item.id == -20
										? owner.mainActivity
												.getString(R.string.albumfragment_gridview_header_title_monitor)
										: (holder.item.id == -10
												? owner.mainActivity.getString(
														R.string.albumfragment_gridview_header_title_emergency)
												: (holder.item.id == -40
														? owner.mainActivity
																.getString(R.string.albumfragment_gridview_header_title_photo)
														: (holder.item.id == -30
																? owner.mainActivity.getString(
																		R.string.albumfragment_gridview_header_title_video)
																: (holder.item.id > 0
																		? owner.albumManager
																				.getAlbumName(holder.item.id)
																		: "")))));
						intent.setClass(owner.context, AlbumThumbActivity.class);
						owner.context.startActivity(intent);
					}
				}
			}

		}
	}
}
