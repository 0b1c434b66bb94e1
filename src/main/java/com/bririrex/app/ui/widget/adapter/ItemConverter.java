package com.bririrex.app.ui.widget.adapter;

/**
 * A converter may use position to vary its output by index.
 */
public interface ItemConverter<From, To> {

    /**
     * Convert one object to another.
     * @param source The source object to be convert.
     * @param position Position of the converted object inside the <b>origin
     * object set</b>(If the source is a {@link java.util.List}).
     * @return The converted object.
     */
    To convert(From source, int position);
}
