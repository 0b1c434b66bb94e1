/*
 * Shows a bottom dialog for picking a licence plate prefix. One grid lists provinces read line by
 * line from an asset, and a second grid shows letters, starting with the first province's letters.
 * Both grid heights are computed from the shorter screen side at eight columns per row. The
 * selection is the province text followed by the letter text, which showSelectText puts in a label
 * and passes to an optional callback.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.R;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.sdk.callback.ResultCallback;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.widget.dialog.BottomDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PlateNumberHandler extends AbsHandlerView {
    PlateNumberAdapter numberAdapter;
    private BottomDialog dialog;
    private View rootView;
    private GridView provinceGrid;
    private PlateNumberAdapter provinceAdapter;
    private GridView numberGrid;
    private ResultCallback selectCallback;
    int itemSize;
    int columnCount = 8;
    /**
     * This field initializer runs after the superclass constructor and before the constructor
     * body, so the asset is read with the context available then, and the list is ready for the
     * sizing below.
     */
    ArrayList<PlateNumberProvince> plateNumbers = getPlateNumberList();
    private TextView selectTextView;

    public PlateNumberHandler(Activity activity) {
        super(activity);
        rootView = inflate(activity, R.layout.i_bottom_plate_number, null);
        provinceGrid = (GridView) rootView.findViewById(R.id.dpn_province_gv);
        numberGrid = (GridView) rootView.findViewById(R.id.dpn_number_gv);
        selectTextView = (TextView) rootView.findViewById(R.id.dpn_select_tv);
        // grid item width
        DisplayMetrics display = DisplayUtil.getDisplayMetrics(activity);
        int pad_small = activity.getResources().getDimensionPixelSize(R.dimen.file_pad_small);
        int pad_hspac_box = activity.getResources().getDimensionPixelSize(R.dimen.file_hspac_box);
        // The shorter screen side minus two outer paddings and one padding per column gap, split
        // over eight columns. Example: 1080 px with 10 px padding gives (1080 - 20 - 90) / 8 = 121
        // px, and integer division drops the remainder.
        itemSize = (Math.min(display.widthPixels, display.heightPixels) - (pad_small * 2) - (pad_small * (columnCount + 1))) / columnCount;
        // Row count rounded up. For example, 31 provinces give 31 / 8 + 1 = 4 rows, and exactly 32
        // take the branch below and also give 4.
        int line = plateNumbers.size() / columnCount + 1;
        if (plateNumbers.size() % columnCount == 0) {
            line = plateNumbers.size() / columnCount;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) provinceGrid.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Rows times cell height, plus spacing only between rows. For 4 rows that is 4 * 121 + 3 *
        // spacing.
        layoutParams.height = line * itemSize + (line - 1) * pad_hspac_box;
        provinceGrid.setLayoutParams(layoutParams);

        // A fixed 24 cells over 8 columns gives the letter grid 3 rows.
        int numberSize = 24 / columnCount;
        layoutParams = (LinearLayout.LayoutParams) numberGrid.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = numberSize * itemSize + (numberSize - 1) * pad_hspac_box;
        numberGrid.setLayoutParams(layoutParams);

        // dialog
        dialog = new BottomDialog(activity, rootView);
        dialog.setOutsideTouchable(true);
        dialog.setFocusable(true);
        provinceAdapter = new PlateNumberAdapter(this, plateNumbers, 0);
        // Needs at least one line in the asset; with an empty list, get(0) throws.
        numberAdapter = new PlateNumberAdapter(this, plateNumbers.get(0).letters, 1);

        provinceGrid.setAdapter(provinceAdapter);
        numberGrid.setAdapter(numberAdapter);

        rootView.findViewById(R.id.dpn_refresh_iv).setOnClickListener(new PlateRefreshClickListener(this));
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
        selectCallback= callback;
        if (callback != null) {
            // Fires once right away with the current selection, so the caller starts in sync with
            // the dialog.
            callback.onResult(getSelectText());
        }
    }
    
    public String getSelectText(){
        // Each part is read from its adapter at that adapter's selected index.
        return provinceAdapter.getItemText(provinceAdapter.selectedIndex) + numberAdapter.getItemText(numberAdapter.selectedIndex);
    }
    
    public void showSelectText(String text){
        selectTextView.setText(text);
        if (selectCallback != null) {
            selectCallback.onResult(text);
        }
    }

    private ArrayList<PlateNumberProvince> getPlateNumberList() {
        ArrayList<PlateNumberProvince> plateNumberList = new ArrayList<PlateNumberProvince>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("china_plate_number")));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each asset line becomes one province entry, which PlateNumberProvince parses.
                plateNumberList.add(new PlateNumberProvince(this, line));
            }
        } catch (IOException e) {
            Logger.error("PlateNumberHandler", e);
        } finally {
            IoUtils.closeQuietly(reader);
        }

        return plateNumberList;
    }

}
