/*
 * Builds a placeholder contacts screen in code rather than from XML: a full-size FrameLayout
 * holding one centred TextView with fixed text. onCreateView sets the title field from a string
 * resource, while getTitle returns null.
 */
package com.bririrex.app.ui.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririrex.app.R;

/**通讯录Fragment*/
public class ContactFramgent extends AbsFragment{
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        this.title = getStringRes(R.string.contacts_title);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout view = new FrameLayout(getActivity());
        view.setLayoutParams(params);
        // Converts 8dp to pixels with the display density; at density 3.0 this gives 24px.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getAppResources().getDisplayMetrics());
        TextView text1 = new TextView(getActivity());
        // The same params object is given to the text view after the margins are set, so the text
        // sits inset by that margin on each side.
        params.setMargins(margin, margin, margin, margin);
        text1.setLayoutParams(params);
        text1.setLayoutParams(params);
        text1.setGravity(Gravity.CENTER);
        text1.setText("CARD 2");
        view.addView(text1);
        return view;
    }

	@Override
	protected boolean needsLiveData(){
		return false;
	}
	@Override
    public String getTitle() {
	    return null;
    }
}
