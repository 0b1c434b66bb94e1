package stub.phone;

import android.app.Activity;
import android.app.FragmentManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The phone's back key as Android handles it once a screen's onBackPressed reaches Activity's: the
 * fragment back stack is popped first, else the screen finishes through its own finish(), so a
 * screen that sets its result there hands it back (Robolectric's own finishes past it).
 */
@Implements(Activity.class)
public class PhoneBackKey extends ShadowActivity {

    @Implementation
    @Override
    protected void onBackPressed() {
        FragmentManager fragments = realActivity.getFragmentManager();
        if (!fragments.isStateSaved() && fragments.popBackStackImmediate()) {
            return;
        }
        realActivity.finish();
    }
}
