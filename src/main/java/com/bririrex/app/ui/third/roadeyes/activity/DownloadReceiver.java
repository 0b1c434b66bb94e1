/*
 * Reacts to download broadcasts for the help screen. When the broadcast's download id matches the
 * id saved in Prefs and that download's status is successful, the help screen opens its local
 * file.
 */
package com.bririrex.app.ui.third.roadeyes.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bririrex.app.sdk.prefs.Prefs;

class DownloadReceiver extends BroadcastReceiver {
    final HelpActivityRE activity;

    DownloadReceiver(HelpActivityRE act) {
        activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long taskId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        long curDowndId = (Long)Prefs.get("roadeyes_user_guide_downlad_id_taglong", (long)0);
        // The intent id falls back to 0 when absent; broadcasts for any other download are
        // ignored.
        if(taskId == curDowndId) {
            DownloadInfo file =  activity.queryDownload(curDowndId);
            if (file.status == DownloadManager.STATUS_SUCCESSFUL) {
                activity.openFile(file.localUri);
           }
        }
    }
}
