/*
 * Interface with one boolean method, allow, for callers to query.
 */
package com.bririrex.app.ui.widget;

public interface Guard {

    boolean allow();
}
