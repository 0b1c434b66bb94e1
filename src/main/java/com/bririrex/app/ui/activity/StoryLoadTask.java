/*
 * Loads the parent story for the share screen in the background and fills the story panel when it
 * arrives. loadStory stores the query result in activity.parentResfrag and returns it;
 * showStoryInfo then reads that field rather than its argument. The panel's image, styles and
 * colours depend on activity.canSubmit, which is set from selectedIndex.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.TextSpanUtils;

class StoryLoadTask extends AsyncTask<Object, Object, Resfrag > {
    final ShareEditActivity activity;

    StoryLoadTask(ShareEditActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Resfrag doInBackground(Object... params) {
        return loadStory(params);
    }

    @Override
    protected void onPostExecute(Resfrag result) {
        showStoryInfo(result);
    }

    /**
     * 加载故事信息
     */
    protected Resfrag loadStory(Object... params) {
        try {
            // -1L is passed as the story id; an exception is logged and clears parentResfrag,
            // so null is returned.
            activity.parentResfrag = SdkManager.getInstance().userManager.paiyouqManager.resfragApi.queryTravelInfo(-1L);
        } catch (Exception e) {
            Log.w("StoryLoadTask", "queryTravelInfo failed", e);
            activity.parentResfrag = null;
        }
        return activity.parentResfrag;
    }

    protected void showStoryInfo(Resfrag result) {
        // When the query failed, parentResfrag is null and the panel is left untouched.
        if(activity.parentResfrag != null) {
            if(activity.parentResfrag.childStorys != null) {
                // selectedIndex becomes the child count plus one, so 9 children give 10. When
                // childStorys is null, selectedIndex keeps its previous value.
                activity.selectedIndex = activity.parentResfrag.childStorys.size() + 1;
            }
            activity.sharePanelView.findViewById(R.id.share_target_panel).setVisibility(View.VISIBLE);
            // canSubmit is true only below 10: 8 children give 9 and allow submission, while 9
            // children give 10 and block it.
            activity.canSubmit = activity.selectedIndex < 10;
            ((ImageView) activity.sharePanelView.findViewById(R.id.panel_desc_img)).setImageResource(activity.canSubmit ? R.drawable.story_submit_allowed : R.drawable.story_submit_blocked);
            // desc1 and desc2 switch style or colour on canSubmit, and desc3 shows the title after
            // decodeCodePoints. setStrings receives the three parts in that order.
            Spanned desc1 = TextSpanUtils.buildSpan(activity.context, activity.getString(R.string.story_panel_desc), R.color.text_on_dark, activity.canSubmit ? R.style.story_panel_desc_text : R.style.story_panel_desc_text_disabled);
            Spanned desc2 = TextSpanUtils.buildSpan(activity.context, " " + activity.getString(R.string.story_panel_count) + " ", activity.canSubmit ? R.color.story_count_enabled : R.color.text_action_blue, R.style.story_panel_count_text);
            Spanned desc3 = TextSpanUtils.buildSpan(activity.context, StringUtils.decodeCodePoints(activity.parentResfrag.title), R.style.panel_title_text);
            activity.panelDescText.setStrings(desc1,desc2,desc3);
        }
    }

}
