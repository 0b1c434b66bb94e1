/*
 * Dialog callback that, for button index 0, runs activity.checkInput and, when the input passes,
 * uploads the captured CloudStorageConfig with activity.uploadConfig.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.CloudStorageConfig;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ValueValidator;

class AwsS3ConfirmCallback implements ValueValidator {
    final AwsS3Activity activity;
    final CloudStorageConfig item;
    
    AwsS3ConfirmCallback(AwsS3Activity activity, CloudStorageConfig item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public boolean validate(Object which, boolean isButton) {
        // which must be an Integer or the cast throws; any other index does nothing.
        if ((Integer)which == 0) {// 确定
            if (activity.checkInput()) {
                if ((Integer)which == 0) {
                    activity.uploadConfig(item);
                } else {
                    ToastUtils.show(R.string.device_connect_failed);
                }
            }
        }
        
        // true is returned for every button, whether or not the input passed.
        return true;
    }
}
