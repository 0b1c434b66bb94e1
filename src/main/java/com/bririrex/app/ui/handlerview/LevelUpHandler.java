/*
 * Level-up popup: the constructor inflates its layout, finds the close button, level icon and
 * level text, puts the view in an undimmed LevelUpPopupWindow and routes clicks from the close
 * button and the text to onClick, which dismisses the popup for either. setLevel picks the icon to
 * show, and showDialog, hideDialog and isDialogShowing drive the popup. The lifecycle callbacks
 * are empty.
 */
package com.bririrex.app.ui.handlerview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.popup.LevelUpPopupWindow;

public class LevelUpHandler extends AbsHandlerView implements View.OnClickListener{
    
    private LevelUpPopupWindow dialog;
    
    private View     rootView;
    
    private Activity activity;
    
    private ImageView levelIcon;
    
    private TextView levelText;
    
    private ImageView closeButton;
    
    /**
     * Raw value from the last setLevel call, kept even when it is out of range.
     */
    private int level;

    public LevelUpHandler(Activity activity) {
        super(activity);
        this.activity = activity;
        rootView = View.inflate(activity, R.layout.layout_level_up_dialog, null);
        // The casts require dialog_close and dialog_level_icon to be ImageViews and
        // dialog_level_text a TextView in the layout, or ClassCastException is thrown.
        closeButton = (ImageView) rootView.findViewById(R.id.dialog_close);
        levelIcon = (ImageView) rootView.findViewById(R.id.dialog_level_icon);
        levelText = (TextView) rootView.findViewById(R.id.dialog_level_text);
        dialog = new LevelUpPopupWindow(activity, rootView);
        // Dimming is turned off here, whereas CenterImgHandler turns it on.
        dialog.setDimBackground(false);
        bindClicks();
    }
    
    private void bindClicks() {
        closeButton.setOnClickListener(this);
        levelText.setOnClickListener(this);
    }

    @Override
    public void onShow() {
        
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        
    }

    @Override
    public void onHide() {
        
    }

    @Override
    public void onDestroy() {
        
    }
    
    /**
     * 设置等级图标
     * @param level
     */
    public void setLevel(int level) {
        // Levels 1 to 10 each pick their own icon; any other value, such as 0, 11 or -1, falls
        // back to level_1 while the field keeps the raw number.
        this.level = level;
        switch (this.level) {
        case 1:
            levelIcon.setImageResource(R.drawable.level_1);
            break;
        case 2: 
            levelIcon.setImageResource(R.drawable.level_2);
            break;
        case 3:
            levelIcon.setImageResource(R.drawable.level_3);
            break;
        case 4:
            levelIcon.setImageResource(R.drawable.level_4);
            break;
        case 5:
            levelIcon.setImageResource(R.drawable.level_5);
            break;
        case 6:
            levelIcon.setImageResource(R.drawable.level_6);
            break;
        case 7:
            levelIcon.setImageResource(R.drawable.level_7);
            break;
        case 8:
            levelIcon.setImageResource(R.drawable.level_8);
            break;
        case 9:
            levelIcon.setImageResource(R.drawable.level_9);
            break;
        case 10: 
            levelIcon.setImageResource(R.drawable.level_10);
            break;
        default:
            levelIcon.setImageResource(R.drawable.level_1);
            break;
        }
    }
    
    /**
     * 返回弹窗是否已显示
     */
    public boolean isDialogShowing(){
        // Reports false rather than throwing when there is no popup.
        return dialog != null ? dialog.isShowing() : false;
    }
    
    /**
     * 隐藏弹窗
     */
    public void hideDialog(){
        if(dialog != null)
            dialog.dismiss();
    }
    
    /**
     * 显示弹窗
     */
    public void showDialog(){
        if(dialog != null)
            dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Both registered views dismiss the popup; any other id falls to default and is ignored.
        switch (v.getId()) {
        case R.id.dialog_close:
            dialog.dismiss();
            break;
        case R.id.dialog_level_text:
            dialog.dismiss();
            break;
        default:
            break;
        }
    }
    
}
