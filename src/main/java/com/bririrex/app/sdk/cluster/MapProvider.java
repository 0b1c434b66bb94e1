/*
 * Map library choices, held in BaseMapAdapter.mapType, which starts null.
 */
package com.bririrex.app.sdk.cluster;

public enum MapProvider {
    Baidu,
    Google,
    Gaode,
}
