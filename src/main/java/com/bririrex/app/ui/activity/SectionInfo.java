/*
 * Plain data holder: one text and three independent show flags.
 */
package com.bririrex.app.ui.activity;

class SectionInfo {
    String text;
    boolean showFirst;
    boolean showSecond;
    boolean showThird;
}
