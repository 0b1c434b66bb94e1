package com.bririrex.app.ui.widget.adapter;

import com.bririrex.app.ui.widget.adapter.recycler.ItemBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a rank list into the rows of a MultiTypeAdapter.
 */
public class RankListUtils {

    /**
     * One row per rank, made by the converter from the rank and its place in the list (0 the
     * first); an empty list for none.
     */
    public static <T> List<ItemBinder> toItems(List<T> ranks, ItemConverter<T, ItemBinder> converter) {
        List<ItemBinder> items = new ArrayList<ItemBinder>();
        if (ranks != null) {
            for (int i = 0; i < ranks.size(); i++) {
                items.add(converter.convert(ranks.get(i), i));
            }
        }
        return items;
    }
}
