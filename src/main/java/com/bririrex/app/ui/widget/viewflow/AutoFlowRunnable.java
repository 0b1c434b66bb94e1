package com.bririrex.app.ui.widget.viewflow;

/**
 * One turn of a ViewFlow's auto flow.
 */
class AutoFlowRunnable implements Runnable {
    final ViewFlow viewFlow;

    AutoFlowRunnable(ViewFlow viewFlow) {
        this.viewFlow = viewFlow;
    }

    @Override
    public void run() {
        viewFlow.flowToNext();
    }
}
