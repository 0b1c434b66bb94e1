/*
 * Empty class with no fields or methods, so it holds no state or behaviour.
 */
package com.bririrex.app.ui.fragment;

class PlaceholderHolder {
}
