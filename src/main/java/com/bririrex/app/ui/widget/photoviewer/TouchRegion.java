package com.bririrex.app.ui.widget.photoviewer;

/**
 * Which edges of a photo are on screen: there a drag may go on to the next photo.
 */
public enum TouchRegion {
    NONE,
    LEFT,
    RIGHT,
    BOTH
}
