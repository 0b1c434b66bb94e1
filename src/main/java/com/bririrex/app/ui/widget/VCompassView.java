/*
 * Animates a compass. setDirection records a target heading and a per-step increment, then starts
 * a CompassRefreshThread on VThreadPool unless an animation is already marked running.
 * updateDegreeText turns the pointer image by the negative of currentDegree and writes a direction
 * name followed by the rounded degree. The step fields, currentDegree and the animating flag are
 * package-visible, so the helper classes in this package can reach them; the CompassHandler is
 * created before the layout is inflated.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.VThreadPool;

public class VCompassView extends LinearLayout {
    private Context context;
    private ImageView dialImage;//，转动盘
    private ImageView pointerImage;//指示箭头
    private TextView degreeText;//度数
    private String[] directionNames;
    /**
     * currentDegree starts at the target, 0, so the first text shows segment 0 at 0°.
     */
    float targetDirection=0, currentDegree=targetDirection, rotateStep;
    boolean animating = false;
    public WeakHandler<VCompassView> refreshHandler;

    public VCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHandler = new CompassHandler(this, this);
        initViews(context);
    }

    private void initViews(Context context){
        this.context = context;
        inflate(this.context, R.layout.compass, this);

        this.dialImage= findViewById(R.id.dial);
        this.pointerImage= findViewById(R.id.pointer);
        this.degreeText= findViewById(R.id.degreeText);
        // The directions array must hold at least eight names, because segments 0 to 7 index it.
        directionNames =this.context.getResources().getStringArray(R.array.directions);

        updateDegreeText();
    }

    public void setDirection(float readDirection) {
        targetDirection = readDirection;
        // The gap is split into 40 equal steps: from 10 to 90 degrees each step is 2.
        rotateStep = (targetDirection - currentDegree)/40;
        startAnimation();
    }

    private void startAnimation(){
        // The flag stops a second refresh task from being submitted while one is marked active.
        if (!animating){
            animating = true;
            VThreadPool.submit(new CompassRefreshThread(this, "view_degress"));
        }
    }

    final void updateDegreeText(){
        if(pointerImage!=null){
            pointerImage.setRotation(-currentDegree);

            // Example: 135.4 rounds to 135 and falls in segment 3, giving directionNames[3] +
            // "135°"; 360.2 rounds to 360 and wraps to 0. Even segments are the exact 0, 90, 180
            // and 270 values, and odd segments are the spans between them.
            int degree = Math.round(currentDegree)%360;
            int seg=0;
            //相差一度以内，认为是正北
            if(degree==0){}
            else if(degree<90){
                seg=1;
            }
            else if(degree==90){
                seg=2;
            }
            else if(degree<180){
                seg=3;
            }
            else if(degree==180){
                seg=4;
            }
            else if(degree<270){
                seg=5;
            }
            else if(degree==270){
                seg=6;
            }
            else if(degree<360){
                seg=7;
            }

            degreeText.setText(directionNames[seg]+degree+"°");
        }
    }
}
