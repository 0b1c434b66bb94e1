/*
 * Holds one mutable int, state, with no behavior of its own.
 */
package com.bririrex.app.ui.activity;

class ExposureState {
    int state;
}
