/*
 * Pairs a list position with a selected flag; the constructor sets both.
 */
package com.bririrex.app.ui.activity;

public class SelectionState {
	int position = 0;
	boolean selected = true;
	
	public SelectionState(int pos, boolean s) {
		position = pos;
		selected = s;
	}
}
