/*
 * Touch states of the cover bar: the five names of TimeCropTouchState plus select.
 */
package com.bririrex.app.ui.widget.seekbar;

enum VideoCoverTouchState {
	idle, total, crop, left, right, select;
}
