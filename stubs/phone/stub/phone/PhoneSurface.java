package stub.phone;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The phone's screen behind a SurfaceView: its holder hands out a surface, as a phone's does once
 * the view is on screen, so players that check or draw on it find one.
 */
@Implements(SurfaceView.class)
public class PhoneSurface extends ShadowSurfaceView {
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    static class Holder extends FakeSurfaceHolder {
        private Surface surface;

        @Override
        public synchronized Surface getSurface() {
            if (surface == null) {
                surface = new Surface(new SurfaceTexture(0));
            }
            return surface;
        }
    }
}
