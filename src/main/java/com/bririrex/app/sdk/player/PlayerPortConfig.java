/*
 * One port shared by all players, 6200 until setPort changes it.
 */
package com.bririrex.app.sdk.player;

public class PlayerPortConfig {
    public static int port = 6200;

}
