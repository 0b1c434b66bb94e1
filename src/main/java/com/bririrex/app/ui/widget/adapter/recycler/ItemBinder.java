/*
 * Binds a position into a delegate's views; MultiTypeAdapter reads T to choose the view type.
 */
package com.bririrex.app.ui.widget.adapter.recycler;

import android.content.Context;

public interface ItemBinder<T extends RecyclerItemDelegate, Data> {

    void bind(Context ctx, T delegate, int position, MultiTypeAdapter adapter);

    void onDataLoaded(Data data);
}
