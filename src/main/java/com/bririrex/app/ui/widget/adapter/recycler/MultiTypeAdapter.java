/*
 * RecyclerView adapter whose entries are ItemBinder objects; a binder's view type is the
 * RecyclerItemDelegate class found among its generic interface arguments. getItemViewType resolves
 * and registers that class and returns its index in viewTypes. onCreateViewHolder creates a new
 * instance of the class at that index and lets it inflate a holder. onBindViewHolder passes the
 * holder's delegate to the binder at that position. Type numbers are assigned in the order binder
 * classes are first seen, so a type must be resolved through getItemViewType before a holder of
 * that type can be created.
 */
package com.bririrex.app.ui.widget.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiTypeAdapter<T extends ItemBinder> extends RecyclerView.Adapter {

    private Context context;
    protected List<T> items;
    /**
     * Caches each binder class's delegate class, so the reflection runs once per binder class.
     */
    private Map<Class<? extends ItemBinder>,
            Class<? extends RecyclerItemDelegate>> typeByClass = new HashMap<>();
    /**
     * A class's index in this list is the view type number RecyclerView receives.
     */
    private List<Class<? extends RecyclerItemDelegate>> viewTypes = new ArrayList<>();
    private ItemChangeListener listener = null;

    protected T getItemAt(int index) {
        if (items != null) return items.get(index);
        else return null;
    }

    /**
     * The list is cleared and refilled rather than replaced; null or empty data leaves zero items.
     */
    public void setItems(List<T> data) {
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<>();
        }
        if (data != null && data.size() != 0)
            items.addAll(data);
        notifyDataSetChanged();
    }

    public MultiTypeAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * @see RecyclerItemDelegate#createHolder(Context ctx, ViewGroup parent)
     */
    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // Each holder gets a fresh delegate via the no-arg constructor; reflection failures are
        // printed and null is returned.
        try {
            return viewTypes.get(viewType).newInstance().createHolder(context, parent);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void bindHolder(ItemViewHolder holder, int position) {
        // The binder receives the delegate created with this holder, plus this adapter.
        getItemAt(position).bind(context, holder.item, position, this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItemAt(position);
        Class<? extends RecyclerItemDelegate> delegateClass = resolveItemClass(item);
        // Example: the first binder seen with delegate A gets type 0, a later one with delegate B
        // gets 1; a binder with no delegate argument yields indexOf(null) = -1.
        return viewTypes.indexOf(delegateClass);

    }

    // Finds the delegate class among the binder's generic interface arguments and registers it as a view type
    @SuppressWarnings("unchecked")
    private Class<? extends RecyclerItemDelegate> resolveItemClass(ItemBinder item) {
        Class<? extends RecyclerItemDelegate> delegateClass = typeByClass.get(item.getClass());
        if (delegateClass == null) {
            // Only interfaces declared directly on the binder's own class are inspected, not those
            // inherited from superclasses.
            Type[] superTypes = item.getClass().getGenericInterfaces();
            for (Type type : superTypes) {
                if (type instanceof ParameterizedType) {
                    ParameterizedType pt = (ParameterizedType) type;
                    Type[] typeParams = pt.getActualTypeArguments();
                    for (Type typeParam : typeParams) {
                        if (typeParam instanceof Class) {
                            Class<?> cls = (Class<?>) typeParam;
                            if (RecyclerItemDelegate.class.isAssignableFrom(cls)) {
                                // If several arguments are delegate classes, the cache keeps the
                                // last one, while each is added to viewTypes.
                                delegateClass = (Class<? extends RecyclerItemDelegate>) typeParam;
                                typeByClass.put(item.getClass(), delegateClass);
                                if (!viewTypes.contains(delegateClass)) {
                                    viewTypes.add(delegateClass);
                                }
                            }
                        }
                    }
                }
            }
        }
        return delegateClass;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
