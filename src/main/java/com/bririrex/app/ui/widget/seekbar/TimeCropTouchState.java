/*
 * Five named touch states used by the time crop bar.
 */
package com.bririrex.app.ui.widget.seekbar;

enum TimeCropTouchState {
	idle, total, crop, left, right;
}
