/*
 * Offers event types in a bottom dialog grid and resolves types by id or by index. The type list
 * is static, built from three parallel arrays of ids, name strings and icons. It is shared by all
 * instances and the static lookups, which rebuild it when it is null or empty. Setting a callback
 * delivers the current selection at once, and onTypeSelected forwards later picks to it.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.R;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bririrex.app.sdk.callback.ResultCallback;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.widget.dialog.BottomDialog;

import java.util.ArrayList;

public class TypeHandler extends AbsHandlerView {
    private BottomDialog dialog;
    private View rootView;
    private GridView typeGrid;
    private TrackTypeAdapter adapter;
    private ResultCallback callback;
    /**
     * Static and reassigned by each constructor, so a new instance replaces the list the static
     * lookups use.
     */
    private static ArrayList<EventHandlerView> types;
    /**
     * Filled by getTypeList; index i of the three arrays describes one type.
     */
    private static int[] typeIds;
    private static int[] typeNames;
    private static int[] typeIcons;
    int columnCount = 3;

    public TypeHandler(final Activity activity) {
        super(activity);

        types = getTypeList();
        rootView = inflate(activity, R.layout.i_bottom_create_type, null);
        typeGrid = (GridView) rootView.findViewById(R.id.dc_type_gv);
        DisplayMetrics display = DisplayUtil.getDisplayMetrics(activity);
        int minLength = Math.min(display.widthPixels, display.heightPixels) + 0;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) typeGrid.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // The grid fills the parent's width, takes its height from its content, and is centred
        // horizontally.
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        typeGrid.setLayoutParams(layoutParams);

        dialog = new BottomDialog(activity, rootView);
        dialog.setOutsideTouchable(true);
        dialog.setFocusable(true);
        dialog.setFocusable(true);
        adapter = new TrackTypeAdapter(this, types, 0);
        typeGrid.setAdapter(adapter);

    }

    public static EventHandlerView findType(int typeId) {
        // Lets the static lookups work before any TypeHandler has been constructed.
        if (null == types || types.isEmpty()) {
            types = getTypeList();
        }
        EventHandlerView find = null;
        for (EventHandlerView type : types) {
            if (typeId == type.id) {
                find = type;
                break;
            }
        }

        // Null when no type has the id; the first match wins. For example, typeId 0 yields the
        // other type, which is last in the list.
        return find;
    }
    
    // Returns the last type when the index is past the end, otherwise the type at that index.
    public static EventHandlerView getTypeByIndex(int index){
        if (null == types || types.isEmpty()) {
            types = getTypeList();
        }
        EventHandlerView find = null;
        if(!types.isEmpty()){
        	// With six types, index 9 yields the id-0 type at position 5. Negative indexes are not
        	// clamped and go straight to get.
        	if(index >= types.size()){
        		find = types.get(types.size() - 1);
        	}else{
        		find = types.get(index);
        	}
        }
        return find;
    }
    

    public void show() {
        dialog.sendUpdateMessage();
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void restoreState(Bundle savedState) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onHide() {

    }

    public void setOnSelectTextChangeCallBack(ResultCallback callback) {
        this.callback = callback;
        if (callback != null) {
            // Called right away so the caller starts with the current selection.
            callback.onResult(getSelectType());
        }
    }

    public EventHandlerView getSelectType() {
        // Reads the adapter's entry at its selectedIndex.
        return adapter.getItemAt(adapter.selectedIndex);
    }

    public void onTypeSelected(EventHandlerView type) {
        if (callback != null) {
            callback.onResult(type);
        }
    }

    private static ArrayList<EventHandlerView> getTypeList() {
        ArrayList<EventHandlerView> list = new ArrayList<EventHandlerView>();
        // Id 0 comes last, so list position and id differ: position 0 holds id 1 and position 5
        // holds id 0.
        typeIds = new int[]{1, 2, 3, 4, 5, 0};
        typeNames = new int[]{R.string.event_type_drive, R.string.event_type_walk, R.string.event_type_ride, R.string.event_type_run, R.string.event_type_tour, R.string.event_type_other};
        typeIcons = new int[]{R.drawable.nor_icon_item_event3, R.drawable.nor_icon_item_event2, R.drawable.nor_icon_item_event1, R.drawable.nor_icon_item_event5, R.drawable.nor_icon_item_event4, R.drawable.nor_icon_item_event6};

        // The loop runs over typeIcons' length, so the three arrays must stay the same length.
        for (int index = 0; index < typeIcons.length; index++) {
            list.add(new EventHandlerView(typeIds[index], typeNames[index], typeIcons[index]));
        }

        return list;
    }

}
