/*
 * Passes tv to the WeakHandler superclass and keeps editText in its own final field; the two
 * arguments can differ.
 */
package com.bririrex.app.ui.widget;

import com.bririrex.app.sdk.handler.WeakHandler;

/***
 * 手机号编辑监控器
 */
class PhoneCodeWatcher extends WeakHandler<PhoneCodeEditText> {
    
    final PhoneCodeEditText editText;
    
    PhoneCodeWatcher(PhoneCodeEditText editText, PhoneCodeEditText tv) {
        super(tv);
        this.editText = editText;
    }
}
