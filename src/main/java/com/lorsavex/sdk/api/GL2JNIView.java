/*
 * Sets up an OpenGL ES 2.0 surface whose renderer only fixes the viewport to the surface size and
 * clears the whole surface to opaque black on every frame.
 */
package com.lorsavex.sdk.api;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 播放画面：the GL surface the native player draws the decoded frames on; between frames it
 * shows black
 */
public class GL2JNIView extends GLSurfaceView {

    public GL2JNIView(Context context) {
        this(context, null);
    }

    public GL2JNIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be called before setRenderer, which GLSurfaceView requires, so the EGL context is
        // created for ES 2.0.
        setEGLContextClientVersion(2);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                GLES20.glClearColor(0f, 0f, 0f, 1f);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                // Keeps the viewport matching the surface after every size change, such as a
                // rotation.
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                // Only clears the color buffer, so each frame shown by this renderer is plain
                // black.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
    }
}
