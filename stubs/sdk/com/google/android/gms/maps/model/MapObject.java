// Part of the Google Maps stand-in (com.google.android.gms.maps.model): what the real SDK keeps
// hidden behind each map object, its map; here a plain base class.
package com.google.android.gms.maps.model;

public abstract class MapObject {
    public interface Owner {
        void onRemove(MapObject object);

        void onChange();
    }

    Owner owner;
    boolean visible = true;
    float zIndex;

    public void attach(Owner owner) {
        this.owner = owner;
    }

    public void remove() {
        if (owner != null) {
            owner.onRemove(this);
            owner = null;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public float getZIndex() {
        return zIndex;
    }

    void changed() {
        if (owner != null) {
            owner.onChange();
        }
    }
}
