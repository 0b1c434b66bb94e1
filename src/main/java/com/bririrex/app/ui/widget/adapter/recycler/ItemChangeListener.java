/*
 * Empty interface; MultiTypeAdapter holds a field of this type, initially null.
 */
package com.bririrex.app.ui.widget.adapter.recycler;

public interface ItemChangeListener {
}
