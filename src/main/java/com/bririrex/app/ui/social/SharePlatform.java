package com.bririrex.app.ui.social;

/**
 * Where a published story is shared on to: WeChat chat and Moments, Weibo, QQ, Facebook, Twitter,
 * WhatsApp, or the phone's own share sheet and clipboard.
 */
public enum SharePlatform {
    WeChat, WeChat_Friend, WeiBo, QQ, Facebook, Twitter, WhatsApp, OsCopy
}
