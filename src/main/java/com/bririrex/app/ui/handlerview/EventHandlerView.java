package com.bririrex.app.ui.handlerview;

/**
 * One event type offered by TypeHandler: its type id, the string resource of its name and its
 * icon.
 */
public class EventHandlerView {
    public final int id;
    public final int name;
    public final int iconRes;

    public EventHandlerView(int id, int name, int iconRes) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
    }
}
