package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;

/**
 * A story collected (655618) or taken out of the collection (655619) elsewhere; data is its id.
 */
class UpdateEnshrineRunnable implements Runnable {
    final OnRoadCategoryView categoryView;
    final Object data;
    final int event;

    UpdateEnshrineRunnable(OnRoadCategoryView outer, Object data, int event) {
        categoryView = outer;
        this.data = data;
        this.event = event;
    }

    @Override
    public void run() {
        long id = (Long) data;
        boolean enshrined = event == 655618;
        for (Resfrag resfrag : categoryView.fragList) {
            // A card already in that state was changed by this view itself.
            if (resfrag.id == id && resfrag.enshrineByMe != enshrined) {
                resfrag.enshrineByMe = enshrined;
                resfrag.enshrineCount += enshrined ? 1 : -1;
                categoryView.adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
