package com.bririrex.app.sdk.bz.screen.model;

/**
 * How the player screen is laid out: 0 and 3 the picture fills the screen, 1 and 2 the picture
 * shares a portrait screen with the map or data frame.
 */
public class ScreenState {
    public int mode;
}
