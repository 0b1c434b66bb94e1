/*
 * Holds one mutable int count that callers can change in place.
 */
package com.bririrex.app.ui.activity;

class CountHolder {
    int count;
}
