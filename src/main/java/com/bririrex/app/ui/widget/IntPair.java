/*
 * Mutable holder for two public ints, first and second.
 */
package com.bririrex.app.ui.widget;

public class IntPair {

    public int first = 0;
    public int second = 0;

    public IntPair(int first, int second){
        this.first = first;
        this.second = second;
    }
}
