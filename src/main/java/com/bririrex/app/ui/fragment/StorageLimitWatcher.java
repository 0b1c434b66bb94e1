/*
 * Caps the storage size field at the calculator's maximum, in whole megabytes, and rewrites the
 * text when the typed number is larger.
 */
package com.bririrex.app.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

class StorageLimitWatcher implements TextWatcher {

    final SettingAppStorageFragment fragment;

    StorageLimitWatcher(SettingAppStorageFragment fragment) {
        this.fragment = fragment;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            if (this.fragment.storageCalculator != null) {
                // Integer division truncates, e.g. 5,000,000,000 bytes gives 4768. Empty or
                // non-numeric text makes parseInt throw, which is silently ignored.
                int maxValues = (int) (this.fragment.storageCalculator.getMaxSize() / 1024 / 1024);
                int value = Integer.parseInt(this.fragment.sizeInput.getText().toString());
                if (value > maxValues) {
                    // setText fires this watcher again, which then finds the value equal to the
                    // maximum and stops.
                    this.fragment.sizeInput.setText(String.valueOf(maxValues));
                }
            }
        } catch (Exception e) {
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }
}
