/*
 * Keeps one Context and builds the player chosen by an integer type code; getPlayer returns null
 * until setPlayer has been called. GetSurfaceView creates a new GL2JNIView on every call and keeps
 * only the latest one. onResume and onPause forward to that view, so if GetSurfaceView has not
 * been called yet, the resulting exception is caught and logged.
 */
package com.lorsavex.sdk.api;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

class PlayerFactory {
    private IPlayer mIPlayer;
    GLSurfaceView mSurfaceView;
    Context mContext;

    public IPlayer getPlayer() {
        return mIPlayer;
    }

    public PlayerFactory(Context context) {
        if (context == null) {
            throw new NullPointerException("context 不能是 null");
        }

        this.mContext = context;
    }

    /**
     * Types 1, 3 and any unknown value all create a new LivePlayer, and 2 creates a RecordPlayer.
     * Type 4 takes the shared MobileLivePlayer.getInstance object rather than a new one.
     */
    public void setPlayer(int type) {
        switch (type) {
            case 1:
                mIPlayer = new LivePlayer(mContext);
                break;
            case 2:
                mIPlayer = new RecordPlayer(mContext);
                break;
            case 3:
                mIPlayer = new LivePlayer(mContext);
                break;
            case 4:
                mIPlayer = MobileLivePlayer.getInstance(mContext);
                break;
            default:
                mIPlayer = new LivePlayer(mContext);
                break;
        }
    }

    public GLSurfaceView GetSurfaceView() {
        mSurfaceView = new GL2JNIView(mContext);

        return mSurfaceView;
    }

    /**
     * The catch covers a null mSurfaceView when GetSurfaceView has not run yet; the error is
     * logged and not rethrown.
     */
    public void onResume() {
        try {
            mSurfaceView.onResume();
        } catch (Exception e) {
            Log.e("SurFaceViewFactory", "onResume Exception");
        }
    }

    public void onPause() {
        try {
            mSurfaceView.onPause();
        } catch (Exception e) {
            Log.e("SurFaceViewFactory", "onPause Exception");
        }
    }

}
