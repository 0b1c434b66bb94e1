/*
 * Wraps one Baidu or Google map marker behind one API: each instance method checks which SDK type
 * the held object is and forwards the call with that SDK's types, converting GeoPoints and views
 * on the way. Extra key-value data lives on the marker itself, in the Baidu extra-info Bundle or,
 * for Google, as newline-separated key=value lines in the snippet. A fresh wrapper around the same
 * marker, such as one made in a click callback, therefore reads what another wrapper wrote.
 * buildSnippet and setExtra write that line format and getExtra parses it.
 */
package com.bririrex.app.sdk.bz.map.model;

import android.os.Bundle;
import android.view.View;

import com.bririrex.app.sdk.map.coord.MapUtils;

/**
 * 地图标记覆盖物，包装百度或谷歌的Marker。
 * 附加信息存放在标记本身：百度为extraInfo，谷歌为snippet（buildSnippet格式），
 * 所以点击回调中重新包装的对象也能读到。
 */
public class MarkerOverlay {
    /**
     * Separates entries in a Google snippet; buildSnippet turns any newline inside a value into a
     * space so each entry stays on one line.
     */
    private static final String SNIPPET_SPLIT = "\n";
    private static final String SNIPPET_EQUAL = "=";

    /**
     * A Baidu or Google Marker; for any other object, including null, every instance method does
     * nothing and returns false or null.
     */
    private final Object marker;

    public MarkerOverlay(Object marker) {
        this.marker = marker;
    }

    /**
     * 谷歌标记的snippet：每行一个 key=value
     */
    public static String buildSnippet(String key, String value) {
        // A null value is stored as an empty string, so on Google getExtra gives back "" where a
        // Baidu Bundle gives null. Example: buildSnippet("t", "a\nb") gives "t=a b".
        return key + SNIPPET_EQUAL + (value == null ? "" : value.replace(SNIPPET_SPLIT, " "));
    }

    public boolean isValid() {
        return marker instanceof com.baidu.mapapi.map.Marker || marker instanceof com.google.android.gms.maps.model.Marker;
    }

    public void setVisible(boolean visible) {
        if (marker instanceof com.baidu.mapapi.map.Marker) {
            ((com.baidu.mapapi.map.Marker) marker).setVisible(visible);
        } else if (marker instanceof com.google.android.gms.maps.model.Marker) {
            ((com.google.android.gms.maps.model.Marker) marker).setVisible(visible);
        }
    }

    public boolean isVisible() {
        if (marker instanceof com.baidu.mapapi.map.Marker) {
            return ((com.baidu.mapapi.map.Marker) marker).isVisible();
        } else if (marker instanceof com.google.android.gms.maps.model.Marker) {
            return ((com.google.android.gms.maps.model.Marker) marker).isVisible();
        }
        return false;
    }

    public void setPosition(GeoPoint point) {
        // A null point leaves the marker where it is.
        if (point == null) {
            return;
        }
        if (marker instanceof com.baidu.mapapi.map.Marker) {
            ((com.baidu.mapapi.map.Marker) marker).setPosition(point.toBaiduLatLng());
        } else if (marker instanceof com.google.android.gms.maps.model.Marker) {
            ((com.google.android.gms.maps.model.Marker) marker).setPosition(point.toGoogleLatLng());
        }
    }

    public GeoPoint getPoint() {
        if (marker instanceof com.baidu.mapapi.map.Marker) {
            return new GeoPoint(((com.baidu.mapapi.map.Marker) marker).getPosition());
        } else if (marker instanceof com.google.android.gms.maps.model.Marker) {
            return new GeoPoint(((com.google.android.gms.maps.model.Marker) marker).getPosition());
        }
        return null;
    }

    public void remove() {
        if (marker instanceof com.baidu.mapapi.map.Marker) {
            ((com.baidu.mapapi.map.Marker) marker).remove();
        } else if (marker instanceof com.google.android.gms.maps.model.Marker) {
            ((com.google.android.gms.maps.model.Marker) marker).remove();
        }
    }

    /**
     * 用视图重新生成标记图标
     */
    public void setView(View view) {
        if (view == null) {
            return;
        }
        // Baidu can render the view directly; Google needs it drawn to a bitmap first through
        // MapUtils.viewToBitmap. A null view leaves the icon unchanged.
        if (marker instanceof com.baidu.mapapi.map.Marker) {
            ((com.baidu.mapapi.map.Marker) marker).setIcon(com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(view));
        } else if (marker instanceof com.google.android.gms.maps.model.Marker) {
            ((com.google.android.gms.maps.model.Marker) marker).setIcon(
                    com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(view)));
        }
    }

    public void setExtra(String key, String value) {
        if (marker instanceof com.baidu.mapapi.map.Marker) {
            com.baidu.mapapi.map.Marker m = (com.baidu.mapapi.map.Marker) marker;
            Bundle extra = m.getExtraInfo();
            // A marker with no extra info yet gets a new Bundle, which is then set back so the
            // marker holds the change.
            if (extra == null) {
                extra = new Bundle();
            }
            extra.putString(key, value);
            m.setExtraInfo(extra);
        } else if (marker instanceof com.google.android.gms.maps.model.Marker) {
            com.google.android.gms.maps.model.Marker m = (com.google.android.gms.maps.model.Marker) marker;
            // The snippet is rebuilt: old lines are kept in order except empty ones and the old
            // entry for this key, and the new entry goes last. Example: "a=1\nb=2" with
            // setExtra("a", "3") becomes "b=2\na=3".
            StringBuilder snippet = new StringBuilder();
            String old = m.getSnippet();
            if (old != null) {
                for (String line : old.split(SNIPPET_SPLIT)) {
                    // Matching on the key plus "=" keeps key "a" from replacing an entry for "ab".
                    if (!line.isEmpty() && !line.startsWith(key + SNIPPET_EQUAL)) {
                        snippet.append(line).append(SNIPPET_SPLIT);
                    }
                }
            }
            snippet.append(buildSnippet(key, value));
            m.setSnippet(snippet.toString());
        }
    }

    public String getExtra(String key) {
        if (marker instanceof com.baidu.mapapi.map.Marker) {
            Bundle extra = ((com.baidu.mapapi.map.Marker) marker).getExtraInfo();
            return extra == null ? null : extra.getString(key);
        } else if (marker instanceof com.google.android.gms.maps.model.Marker) {
            String snippet = ((com.google.android.gms.maps.model.Marker) marker).getSnippet();
            if (snippet != null) {
                for (String line : snippet.split(SNIPPET_SPLIT)) {
                    // The first line starting with key= wins and the value is the rest of that
                    // line; for snippet "a=1\nb=2" and key "b" the result is "2".
                    if (line.startsWith(key + SNIPPET_EQUAL)) {
                        return line.substring(key.length() + SNIPPET_EQUAL.length());
                    }
                }
            }
        }
        // Also reached when the key is absent or the marker belongs to neither SDK.
        return null;
    }
}
