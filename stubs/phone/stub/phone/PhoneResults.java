// The phone's routing of a screen's result, as Android does it: a screen started for a result
// hands it (or its cancel) to the screen that asked, once it finishes, whether that one is on top
// or not. The phone stand-in routes every screen's result through it, and so does a test that
// starts a screen as the phone does.
package stub.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

public final class PhoneResults {
    /** Each screen started for a result: the screen that asked, and the intent it asked with. */
    private static final Map<Activity, Pair<Activity, Intent>> askedBy = new HashMap<>();

    private PhoneResults() {
    }

    /**
     * The screen was started with the intent: when it is the one the caller asked for in its
     * request (taken from the caller as it asked), its result will go back to the caller.
     */
    public static void started(Activity caller, ShadowActivity.IntentForResult request, Intent intent, Activity screen) {
        if (request != null && request.intent == intent && request.requestCode >= 0 && screen != caller) {
            askedBy.put(screen, Pair.create(caller, intent));
        }
    }

    /** The screen is gone: its result, or its cancel, goes to the screen that asked for it. */
    public static void finished(Activity gone) {
        Pair<Activity, Intent> asked = askedBy.remove(gone);
        if (asked != null && !asked.first.isDestroyed()) {
            shadowOf(asked.first).receiveResult(asked.second, shadowOf(gone).getResultCode(),
                    shadowOf(gone).getResultIntent());
        }
    }
}
