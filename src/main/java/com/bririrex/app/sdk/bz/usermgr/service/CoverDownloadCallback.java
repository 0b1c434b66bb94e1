package com.bririrex.app.sdk.bz.usermgr.service;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;

/**
 * Once the avatar is downloaded, stores its local path on the user and tells the listeners that
 * the cover changed.
 */
class CoverDownloadCallback {
    final AccountService owner;
    final User user;
    final File file;

    CoverDownloadCallback(AccountService owner, User user, File file) {
        this.owner = owner;
        this.user = user;
        this.file = file;
    }

    void onDownloaded(boolean ok) {
        if (!ok) {
            Logger.warn("AccountService", "cover download failed: " + user.coverPath);
            return;
        }
        user.localCoverPath = file.getAbsolutePath();
        owner.userDao.update(user);
        owner.notifyMessage(655363, user);
    }
}
