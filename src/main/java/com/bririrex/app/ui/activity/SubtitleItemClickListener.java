/*
 * On a tap in the subtitle list, copies the entry's cn and en text into the activity's two edit
 * fields.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.bz.paiyouq.model.ImgSubtitles;

class SubtitleItemClickListener implements AdapterView.OnItemClickListener{

    final SubtitlesActivity  activity;

    SubtitleItemClickListener(SubtitlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same subtitles list that SubtitleAdapter reads, so the tapped row
        // and the entry match.
        ImgSubtitles subtitles = activity.subtitles.get(position);
        activity.cnEditText.setString(subtitles.cn);
        activity.enEditText.setString(subtitles.en);
    }
}
