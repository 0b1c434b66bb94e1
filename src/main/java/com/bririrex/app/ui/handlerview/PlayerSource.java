package com.bririrex.app.ui.handlerview;

/**
 * A camera recording to play and the position in it, in milliseconds.
 */
public class PlayerSource {
    public String playerUrl;
    public String name;
    public int offset;

    @Override
    public String toString() {
        return name + "@" + offset;
    }
}
