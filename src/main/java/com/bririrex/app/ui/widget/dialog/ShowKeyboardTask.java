package com.bririrex.app.ui.widget.dialog;

import java.util.TimerTask;

/**
 * One-shot task from scheduleShowKeyboard; runs on the main thread.
 */
class ShowKeyboardTask extends TimerTask {

    final EditTextDialog dialog;

    ShowKeyboardTask(EditTextDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.showKeyboard();
    }

}
