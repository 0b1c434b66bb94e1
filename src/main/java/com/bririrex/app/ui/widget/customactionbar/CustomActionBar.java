/*
 * Inflates a bar with a back area, a function icon, an exit icon and a title into itself, and
 * sends taps on those three views to one listener. The bar is each child's click listener and
 * passes the tapped child on, so the caller tells the buttons apart by view id.
 */
package com.bririrex.app.ui.widget.customactionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.StringUtils;

/**
 * 自定义ActionBar
 */
public class CustomActionBar extends LinearLayout implements View.OnClickListener{

    private LinearLayout rootLayout;
    private ViewGroup backContainer;
    private ImageView exitBtnIcon;
    private ImageView funcBtnIcon;
    private TextView titleText;

    private OnClickListener clickListener;

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        bindListeners();
    }

    public CustomActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        bindListeners();
    }

    /**
     * init views
     * @param context
     */
    private void initViews(Context context){
        // With this as root, the layout is attached to the bar and the returned view is the bar
        // itself, so the lookups below search the bar's own children.
        View contentView = inflate(context, R.layout.comm_custom_actionbar, this);

        rootLayout = (LinearLayout) contentView.findViewById(R.id.layout_custom_actionbar);
        backContainer = (ViewGroup) contentView.findViewById(R.id.container_back);
        funcBtnIcon = (ImageView) contentView.findViewById(R.id.func_btn_icon);
        exitBtnIcon = (ImageView) contentView.findViewById(R.id.exit_btn_icon);
        titleText = (TextView) contentView.findViewById(R.id.simple_title);
    }

    /**
     * bind listeners
     */
    private void bindListeners(){
        backContainer.setOnClickListener(this);
        funcBtnIcon.setOnClickListener(this);
        exitBtnIcon.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    @Override
    public void onClick(View v) {
        // Each case forwards the child view rather than the bar, so the listener can switch on
        // v.getId(); taps are dropped while no listener is set.
        switch (v.getId()){
            case R.id.container_back:
                if(clickListener != null){
                    clickListener.onClick(v);
                }
                break;
            case R.id.func_btn_icon:
                if(clickListener != null){
                    clickListener.onClick(v);
                }
                break;
            case R.id.exit_btn_icon:
                if(clickListener != null){
                    clickListener.onClick(v);
                }
                break;
        }
    }

    public void setFuncBtnIcon(int resId){
        funcBtnIcon.setImageResource(resId);
    }

    public void setExitBtnVisibility(boolean visible){
        exitBtnIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    public void setTitle(String title){
        // An empty title is ignored and the previous text stays on screen, so this method cannot
        // clear the title.
        if(StringUtils.isEmpty(title) || titleText == null){
            return ;
        }
        titleText.setText(title);
    }

}
