/*
 * Weak-reference handler for the road fragment that also keeps a direct final reference to a
 * fragment.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.handler.WeakHandler;

class OnRoadFragmentCallback extends WeakHandler<OnRoadFramgent> {
	final OnRoadFramgent fragment;
	OnRoadFragmentCallback(OnRoadFramgent fragment1, OnRoadFramgent _fragment) {
		super(_fragment);
		fragment = fragment1;
	}
}
