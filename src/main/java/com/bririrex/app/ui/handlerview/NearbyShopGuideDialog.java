/*
 * Builds a small dialog for one shop with up to four guide options and a cancel entry. The owner
 * passes a flags array that decides which option rows are visible, and one shared click listener
 * reports the choice back to the owner. The views are inflated and bound first, and then the
 * content is measured to size the dialog.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.VShopLocation;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.widget.dialog.BaseDialog;

/**
 * 商店引导对话框
 */
class NearbyShopGuideDialog extends BaseDialog {

    final OnRoadNearbyHandlerView owner;

    private View rootView;
    private View option1View;
    private View option2View;
    private View option3View;
    private View option4View;
    private View cancelView;

    /**
     * Must hold at least four entries. Index i controls option i+1.
     */
    private boolean[] visibleFlags;

    VShopLocation shop;

    public NearbyShopGuideDialog(OnRoadNearbyHandlerView owner, Context context,
                                 boolean[] visibles, VShopLocation shop) {
        super(context, "NearbyShopGuideDialog");
        this.owner = owner;
        this.visibleFlags = visibles;
        this.shop = shop;
        // The views are built in the constructor, so the flags and the shop must be assigned
        // before this call.
        setupView();
    }

    private void setupView() {
        inflateViews();
        bindViews();

        // Measuring with UNSPECIFIED specs gives the content its natural height. Options set to
        // GONE take no space, so fewer visible options make a shorter dialog. The width is fixed
        // at 230 dp converted to pixels.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        int height = rootView.getMeasuredHeight();
        setSize(DisplayUtil.dip2px(getContext(), 230.0F), height);
    }

    private void inflateViews() {
        rootView = getLayoutInflater().inflate(R.layout.dialog_nearby_shop_guide, null);
        option1View = rootView.findViewById(R.id.option1_text);
        option2View = rootView.findViewById(R.id.option2_text);
        option3View = rootView.findViewById(R.id.option3_text);
        option4View = rootView.findViewById(R.id.option4_text);
        cancelView = rootView.findViewById(R.id.cancel_text);
    }

    private void bindViews() {
        option1View.setVisibility(visibleFlags[0] ? View.VISIBLE : View.GONE);
        option2View.setVisibility(visibleFlags[1] ? View.VISIBLE : View.GONE);
        option3View.setVisibility(visibleFlags[2] ? View.VISIBLE : View.GONE);
        option4View.setVisibility(visibleFlags[3] ? View.VISIBLE : View.GONE);

        // One listener serves all five rows and tells them apart by view id.
        ShopGuideOptionClickListener itemListener = new ShopGuideOptionClickListener(this);
        option1View.setOnClickListener(itemListener);
        option2View.setOnClickListener(itemListener);
        option3View.setOnClickListener(itemListener);
        option4View.setOnClickListener(itemListener);
        cancelView.setOnClickListener(itemListener);
    }

    /**
     * Installs rootView as the dialog content at the given pixel size. Calling it again replaces
     * the content's layout params.
     */
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        this.setContentView(rootView, params);
    }
}
