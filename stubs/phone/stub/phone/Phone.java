// The phone: stands in for the phone's screen and touch. It starts the cloud and camera stand-ins
// on loopback, points the app's settings at them, starts the app from its launcher under
// Robolectric (WiFi that sees the camera's hotspot, a GPS fix), then reads one action a line from
// standard input and after each prints the screen, drawn as it settles: the current activity,
// toasts, dialogs and the visible views with their id names, classes and texts. A view out of sight
// is scrolled into it before a tap, and a tap goes past a popup that isn't modal; back closes the
// top dialog or popup.
//   show | click ID|ID#N|"text" | longclick ID|ID N (a finger held on the view or on row N, as item
//   counts it) | type ID TEXT (into the field, focused; an error the app doesn't set again goes) | menu ID
//   item ID N (a list row, a spinner entry tapped in its drop-down or a pager page: of the list ID,
//   or the first list in sight inside ID) | swipe ID N left|right (a finger across that row)
//   drag ID X1 Y1 X2 Y2 | link N|TEXT (a link of the web page in sight)
//   dialog positive|negative|neutral | back | wait MS | shot FILE.png | reset (the camera's reset button)
//   open ACTIVITY|RECEIVER [key=value ...] | quit
// Run: stubs/phone/start.sh (main runs this class through JUnit, so Robolectric hosts it).
package stub.phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Size;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import com.bririrex.app.VApplication;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import stub.camera.CameraServer;
import stub.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = VApplication.class, shadows = {PhoneWifi.class, PhoneSurface.class, PhoneVideoFrames.class,
        PhoneBackKey.class, PhoneWebView.class, PhoneDownloads.class}, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    static CloudServer cloud;
    static CameraServer camera;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Closed screens, stopped and destroyed once their closing animation is over, as a phone does
     * (at the main clock's time given): the screen below shows first.
     */
    private final Map<ActivityController<? extends Activity>, Long> closing = new HashMap<>();
    private Application app;
    private boolean topResumed;
    private int toastsShown;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("phone stopped: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The stand-ins, and the settings file's addresses pointed at them, before the app starts. */
    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = new CloudServer();
        String cloudBase = "http://127.0.0.1:" + cloud.start(0);
        camera = new CameraServer();
        int cameraPort = camera.start(0);
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream("src/main/assets/settings.properties")) {
            settings.load(in);
        }
        for (String key : settings.stringPropertyNames()) {
            String value = settings.getProperty(key);
            if (value.startsWith("http://127.0.0.1:18080") && System.getProperty(key) == null) {
                // The hosts the uploaded files are served from are named in a domain, as the app's
                // are (start.sh's hosts file points the name at this machine).
                boolean fileHost = key.endsWith("_BNA") || key.endsWith("TokenDomain");
                System.setProperty(key, (fileHost ? cloudBase.replace("127.0.0.1", "cdn.cloud-stand-in.com") : cloudBase)
                        + value.substring("http://127.0.0.1:18080".length()));
            }
        }
        // The window manager lays each window out as a phone's does: its width and height modes
        // against the screen (its measured size for wrap content), then its gravity and offsets.
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        System.setProperty("cameraPort", String.valueOf(cameraPort));
        System.setProperty("cameraMsgPort", String.valueOf(camera.device.startMessageSocket(0)));
        System.setProperty("cameraStreamPort", String.valueOf(camera.live.startStream(0)));
        System.out.println("cloud stand-in " + cloudBase + ", camera stand-in http://127.0.0.1:" + cameraPort
                + " (hotspot " + camera.device.ssid + " / " + camera.device.password + ")");
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        preparePhone();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launcher);
        String first = top().getClass().getSimpleName();
        for (int waited = 0; waited < 60000 && top() != null && top().getClass().getSimpleName().equals(first); waited += 50) {
            step(50);
        }
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            System.out.println("> " + line);
            try {
                act(line);
            } catch (Exception e) {
                System.out.println("   failed: " + e);
            }
            step(100);
            print();
        }
        while (!stack.isEmpty()) {
            finishTop();
        }
        destroyClosed(Long.MAX_VALUE);
        cloud.stop();
        camera.stop();
    }

    /** Location fix, permissions, phone id, the WiFi the phone starts on, its GPU (GL ES 2.0) and crash log. */
    private void preparePhone() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("phone-0001");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(114.0579);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        PhoneWifi.inReach(app, camera);
        PhoneWifi.join(app, PhoneWifi.HOME);
        // a 32 GB disk with 12 GB used, the phone's own storage and the app's data alike, mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // its public folders (Download, Pictures ...) lie in that storage, as on a phone
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8 << 20, 5 << 20, 5 << 20);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8 << 20, 5 << 20, 5 << 20);
        PhoneApps.install(app);
        ConfigurationInfo gpu = new ConfigurationInfo();
        gpu.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gpu);
        // As Android's runtime does before the app's own handler runs (which ends the process): an
        // uncaught exception's trace goes to the log.
        final Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("FATAL EXCEPTION: " + thread.getName());
            e.printStackTrace();
            if (appHandler != null) {
                appHandler.uncaughtException(thread, e);
            }
        });
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        Robolectric.setupContentProvider(PhoneGallery.class, "media");
        // The native graphics library looks up the Java classes of its file and buffer helpers
        // (java.io.FileDescriptor, java.nio.*Buffer) at the first decode of a file, as a phone does
        // when it boots; made first on a background thread (the album's cover loader, several
        // thumbnail loaders at once) the lookup fails and the phone aborts ("Class not found:
        // java/nio/ShortBuffer"). So a file is decoded here, on the main thread.
        File probe = File.createTempFile("decoder", ".png");
        try (OutputStream out = new FileOutputStream(probe)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ThumbnailUtils.createImageThumbnail(probe, new Size(4, 4), null);
        probe.delete();
    }

    private void act(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String verb = words[0];
        String arg = words.length > 1 ? line.substring(verb.length()).trim() : "";
        switch (verb) {
            case "show":
                break;
            case "click":
                if (!arg.startsWith("\"") && words.length > 2) {
                    // click ID X Y: a tap at that point of the view, from its top left corner
                    View view = findId(words[1]);
                    float[] at = points(view, words[2]);
                    tap(view, at[0], at[1]);
                } else {
                    click(arg.startsWith("\"") ? findText(arg.replace("\"", "")) : findId(arg), 0);
                }
                break;
            case "swipe":
                // swipe ID N left|right: row N of the list, as item picks it
                swipe(list(findId(words[1])), Integer.parseInt(words[2].split("\\s+")[0]), !words[2].endsWith("right"));
                break;
            case "drag":
                // drag ID X1 Y1 X2 Y2: a finger from one point of the view to another, from its top left corner
                View dragged = findId(words[1]);
                float[] from = points(dragged, words[2]);
                stroke(dragged, from[0], from[1], from[2], from[3], 0);
                break;
            case "link":
                // link N|TEXT: a tap on that link of the page shown
                View web = first(screen(), WebView.class);
                List<String[]> links = web == null ? new ArrayList<>() : ((PhoneWebView) Shadow.extract(web)).links();
                String[] link = null;
                for (int i = links.size() - 1; i >= 0; i--) {
                    if (arg.equals(String.valueOf(i)) || arg.replace("\"", "").equals(links.get(i)[0])) {
                        link = links.get(i);
                    }
                }
                if (link == null) {
                    throw new IllegalArgumentException("no link " + arg + " on a page in sight");
                }
                ((PhoneWebView) Shadow.extract(web)).tap(link[1]);
                break;
            case "longclick":
                click(words.length > 2 ? row(list(findId(words[1])), Integer.parseInt(words[2])) : findId(arg),
                        ViewConfiguration.getLongPressTimeout() + 100);
                break;
            case "type":
                TextView typed = (TextView) findId(words[1]);
                // as a keyboard types: into the field with focus, and an error the app set on the
                // field goes unless the app sets it again on that keystroke
                typed.requestFocus();
                typed.resetErrorChangedFlag();
                typed.setText(words.length > 2 ? words[2] : "");
                if (typed instanceof EditText) {
                    // a keyboard leaves the cursor after what it typed
                    ((EditText) typed).setSelection(typed.length());
                }
                typed.hideErrorIfUnchanged();
                break;
            case "item":
                item(findId(words[1]), Integer.parseInt(words[2]));
                break;
            case "menu":
                shadowOf(top()).clickMenuItem(idOf(arg));
                break;
            case "dialog":
                int which = arg.equals("positive") ? Dialog.BUTTON_POSITIVE
                        : arg.equals("negative") ? Dialog.BUTTON_NEGATIVE : Dialog.BUTTON_NEUTRAL;
                Dialog dialog = dialog();
                View button;
                try {
                    button = (View) dialog.getClass().getMethod("getButton", int.class).invoke(dialog, which);
                } catch (NoSuchMethodException e) {
                    // the app's own dialogs name their buttons positive_btn, negative_btn
                    button = find(dialog.getWindow().getDecorView(), arg + "_btn", null, false);
                    if (button == null) {
                        throw new IllegalArgumentException(dialog.getClass().getSimpleName() + " shows no " + arg + " button");
                    }
                }
                button.performClick();
                break;
            case "back":
                if (dialog() != null) {
                    dialog().onBackPressed();
                } else if (popup() != null) {
                    popup().dismiss();
                } else {
                    top().onBackPressed();
                }
                break;
            case "reset":
                // the camera's reset button
                camera.device.pressReset();
                PhoneWifi.hotspotDown(app);
                break;
            case "wait":
                step(Long.parseLong(arg));
                break;
            case "shot":
                shot(new File(arg));
                break;
            case "open":
                open(line.split("\\s+"));
                break;
            default:
                System.out.println("   unknown action: " + verb);
        }
    }

    // ---- the screen ----

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The top dialog showing, not on a screen below the top one (hidden while that screen is stopped). */
    private Dialog dialog() {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && !below(d.getWindow().getAttributes().token)) {
                return d;
            }
        }
        return null;
    }

    /**
     * The top popup showing: the last popup window added to the phone's windows, not on a screen
     * below the top one (hidden while that screen is stopped) or on a closed one (gone with it).
     */
    private PopupWindow popup() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            // a popup's window is its decor view, an inner view of the PopupWindow
            if (windows.get(i).getClass().getName().equals(PopupWindow.class.getName() + "$PopupDecorView")) {
                PopupWindow p = ReflectionHelpers.getField(windows.get(i), "this$0");
                if (p.isShowing() && !below(((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).token)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Whether the window token is a screen's below the top one or of a closed one: its window's (a
     * popup's) or the screen's own (a dialog's).
     */
    private boolean below(IBinder token) {
        List<ActivityController<? extends Activity>> hidden = new ArrayList<>(closing.keySet());
        hidden.addAll(stack.subList(0, Math.max(0, stack.size() - 1)));
        for (ActivityController<? extends Activity> screen : hidden) {
            Window window = screen.get().getWindow();
            if (window.getDecorView().getWindowToken() == token || window.getAttributes().token == token) {
                return true;
            }
        }
        return false;
    }

    /**
     * The view trees a finger reaches, top first: a showing dialog, else a showing popup and, past
     * a popup that isn't modal (not focusable), the top activity.
     */
    private List<View> layers() {
        List<View> layers = new ArrayList<>();
        layers.add(screen());
        if (dialog() == null && popup() != null && !popup().isFocusable()) {
            layers.add(top().getWindow().getDecorView());
        }
        return layers;
    }

    /** The view tree shown on top: a showing dialog or popup, else the top activity. */
    private View screen() {
        if (dialog() != null) {
            return dialog().getWindow().getDecorView();
        }
        if (popup() != null) {
            return popup().getContentView();
        }
        return top().getWindow().getDecorView();
    }

    private void print() {
        settle();
        Activity top = top();
        System.out.println("== " + (top == null ? "(no activity)" : top.getClass().getSimpleName()));
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            System.out.println("   toast: " + toastText(toasts.get(toastsShown)));
        }
        if (top == null) {
            return;
        }
        if (dialog() != null) {
            System.out.println("   dialog: " + dialog().getClass().getSimpleName());
        } else if (popup() != null) {
            System.out.println("   popup:");
        }
        for (View layer : layers()) {
            printViews(layer, 1);
        }
    }

    private void printViews(View view, int depth) {
        if (!onScreen(view)) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString()
                : view instanceof WebView && ((WebView) view).getUrl() != null ? ((WebView) view).getUrl() : "";
        if (id != null || !text.isEmpty()) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                line.append("  ");
            }
            line.append(id == null ? "-" : id).append(' ').append(view.getClass().getSimpleName());
            if (!text.isEmpty()) {
                line.append(" \"").append(text.replace("\n", "\\n")).append('"');
            }
            if (view instanceof AdapterView) {
                line.append(" [").append(((AdapterView<?>) view).getCount()).append(" items]");
            }
            if (view instanceof android.widget.SeekBar) {
                line.append(" [").append(((android.widget.SeekBar) view).getProgress()).append('/')
                        .append(((android.widget.SeekBar) view).getMax()).append(']');
            }
            if (view instanceof android.widget.Checkable) {
                line.append(((android.widget.Checkable) view).isChecked() ? " [on]" : " [off]");
            }
            System.out.println(line);
            depth++;
            if (view instanceof WebView) {
                // the page's text, then its links as a finger takes them
                String indent = line.substring(0, depth * 2 - 2) + "  ";
                PhoneWebView page = Shadow.extract(view);
                for (String shown : page.lines()) {
                    System.out.println(indent + "\"" + shown + "\"");
                }
                List<String[]> links = page.links();
                for (int i = 0; i < links.size(); i++) {
                    System.out.println(indent + "link " + i + " \"" + links.get(i)[0] + "\" " + links.get(i)[1]);
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), depth);
            }
        }
    }

    private String toastText(Toast toast) {
        if (toast.getView() != null) {
            return texts(toast.getView());
        }
        try {
            java.lang.reflect.Field text = org.robolectric.shadows.ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(shadowOf(toast)));
        } catch (Exception e) {
            return "";
        }
    }

    /** Shown and not scrolled or paged out of sight. */
    private boolean onScreen(View view) {
        return view.isShown() && (view.getWidth() == 0 || view.getGlobalVisibleRect(new Rect()));
    }

    private String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private int idOf(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
    }

    // ---- the finger ----

    /** ID, or ID#N: the N-th clickable view inside it (e.g. a tab of a tab bar). */
    private View findId(String name) {
        String[] parts = name.split("#", 2);
        View found = reach(parts[0], null);
        if (found == null) {
            throw new IllegalArgumentException("no visible view with id " + parts[0]);
        }
        if (parts.length > 1) {
            List<View> clickable = new ArrayList<>();
            collectClickable(found, clickable);
            return clickable.get(Integer.parseInt(parts[1]));
        }
        return found;
    }

    private void collectClickable(View view, List<View> out) {
        if (!onScreen(view)) {
            return;
        }
        if (view.isClickable()) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectClickable(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private View findText(String text) {
        View found = reach(null, text);
        if (found == null) {
            throw new IllegalArgumentException("no visible view with text \"" + text + "\"");
        }
        return found;
    }

    /**
     * The view a finger reaches by id or text: in sight, else laid out out of sight and scrolled
     * into it first, as a finger would. A tap past a popup onto the screen below closes the popup
     * when it closes on a touch outside it.
     */
    private View reach(String id, String text) {
        List<View> layers = layers();
        for (boolean outOfSight : new boolean[]{false, true}) {
            for (View layer : layers) {
                View found = find(layer, id, text, outOfSight);
                if (found != null) {
                    // each popup the tap passes closes when it closes on a touch outside it
                    for (PopupWindow p = popup(); layer != layers.get(0) && p != null && p.isOutsideTouchable(); p = popup()) {
                        p.dismiss();
                    }
                    return found;
                }
            }
        }
        return null;
    }

    private View find(View view, String id, String text, boolean outOfSight) {
        if (!(outOfSight ? view.isShown() : onScreen(view))) {
            return null;
        }
        if ((id != null ? id.equals(idName(view))
                : view instanceof TextView && text.equals(((TextView) view).getText().toString()))
                && (!outOfSight || scrollIntoSight(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text, outOfSight);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the view's scrolling parents until it shows; false when none can bring it into sight. */
    private boolean scrollIntoSight(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        return onScreen(view);
    }

    /**
     * A finger's tap: a touch down and up at the centre of the view's part in sight, handed to its
     * window, so that the view under the finger takes it (a clickable one clicks, a list picks its
     * row, a picture or a map reads the touch); held for the ms given before it is lifted.
     */
    private void click(View view, long hold) {
        Rect seen = new Rect();
        if (!view.getGlobalVisibleRect(seen)) {
            throw new IllegalStateException((idName(view) != null ? idName(view) : texts(view)) + " has no size on screen");
        }
        stroke(view, seen.exactCenterX(), seen.exactCenterY(), seen.exactCenterX(), seen.exactCenterY(), hold);
    }

    /** Points of the view given as "X Y ...", from its top left corner, as points of its window. */
    private float[] points(View view, String xy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String[] given = xy.trim().split("\\s+");
        float[] points = new float[given.length];
        for (int i = 0; i < given.length; i++) {
            points[i] = at[i % 2] + Float.parseFloat(given[i]);
        }
        return points;
    }

    /** A touch down and up at a point of the view's window, handed to the window. */
    private void tap(View view, float x, float y) {
        stroke(view, x, y, x, y, 0);
    }

    /**
     * A finger put down at one point of the view's window and lifted at another, moving there in
     * ten steps (none for a tap), each touch handed to the window; held still for hold ms first.
     */
    private void stroke(View view, float fromX, float fromY, float toX, float toY, long hold) {
        long down = SystemClock.uptimeMillis();
        int moves = fromX == toX && fromY == toY ? 0 : 10;
        for (int i = 0; i <= moves + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > moves ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float part = Math.min(i, moves) / (float) Math.max(1, moves);
            MotionEvent touch = MotionEvent.obtain(down, down + (i > 0 ? hold : 0) + i * 50, action,
                    fromX + (toX - fromX) * part, fromY + (toY - fromY) * part, 0);
            touch.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            view.getRootView().dispatchTouchEvent(touch);
            touch.recycle();
            if (i == 0 && hold > 0) {
                // the phone's clock runs on under the finger: a long press fires
                shadowOf(Looper.getMainLooper()).idleFor(hold, TimeUnit.MILLISECONDS);
            }
        }
    }

    /** A finger across the middle of the row, from its right part to its left, or the other way. */
    private void swipe(View list, int position, boolean left) {
        Rect seen = new Rect();
        View row = list == null ? null : row(list, position);
        if (row == null || !row.getGlobalVisibleRect(seen)) {
            throw new IllegalArgumentException("no row " + position + " in sight");
        }
        float right = seen.left + seen.width() * 0.8f;
        float leftPart = seen.left + seen.width() * 0.2f;
        stroke(row, left ? right : leftPart, seen.exactCenterY(), left ? leftPart : right, seen.exactCenterY(), 0);
    }

    /** Row N of the list, or of the first list in sight inside the view named (one built without an id). */
    private void item(View named, int position) {
        View list = list(named);
        if (list instanceof AbsSpinner && !(list instanceof Gallery)) {
            // a spinner's entry is chosen from its drop-down: the finger opens it and taps the entry
            PopupWindow popupBefore = popup();
            Dialog dialogBefore = dialog();
            list.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View dropDown = popup() != null && popup() != popupBefore ? popup().getContentView()
                    : dialog() != null && dialog() != dialogBefore ? dialog().getWindow().getDecorView() : null;
            if (dropDown == null) {
                throw new IllegalStateException(idName(list) + " opened no drop-down");
            }
            item(dropDown, position);
        } else if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            View row = row(list, position);
            if (row != null && row.isClickable()) {
                // a row that takes its own taps gets the finger, not the list
                row.performClick();
            } else {
                adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
            }
        } else if (list instanceof ViewPager) {
            ((ViewPager) list).setCurrentItem(position);
        } else if (list instanceof RecyclerView) {
            row(list, position).performClick();
        } else {
            throw new IllegalArgumentException(idName(named) + " has no list");
        }
    }

    /** Row N of a list: a row out of sight is scrolled to first, a strip's entry to the strip's middle. */
    private View row(View list, int position) {
        if (list instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) list;
            if (recycler.findViewHolderForAdapterPosition(position) == null) {
                recycler.scrollToPosition(position);
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            }
            return recycler.findViewHolderForAdapterPosition(position).itemView;
        }
        AdapterView<?> adapterView = (AdapterView<?>) list;
        if (adapterView instanceof Gallery || adapterView.getChildAt(position - adapterView.getFirstVisiblePosition()) == null) {
            adapterView.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        return adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
    }

    private View list(View view) {
        return first(view, AdapterView.class, ViewPager.class, RecyclerView.class);
    }

    /** The view, or the first view in sight inside it, of one of the classes. */
    private View first(View view, Class<?>... classes) {
        for (Class<?> cls : classes) {
            if (cls.isInstance(view)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                View found = onScreen(child) ? first(child, classes) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void shot(File file) throws Exception {
        Bitmap bitmap = frame();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /**
     * The phone's frames until nothing on screen scrolls on, at most a second's: a view that
     * scrolls on its own (a pager settling on its page, a smooth scroll) moves only as the phone
     * draws it.
     */
    private void settle() {
        for (int frames = 0; frames < 60 && top() != null; frames++) {
            String before = scrolls(top().getWindow().getDecorView());
            frame();
            if (scrolls(top().getWindow().getDecorView()).equals(before)) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        }
    }

    private String scrolls(View view) {
        StringBuilder all = new StringBuilder().append(view.getScrollX()).append(',').append(view.getScrollY()).append(' ');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(scrolls(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * The top screen as the phone shows it: its window, then each dialog and popup over it where it
     * is, what is behind a window dimmed as the window asks (a dialog).
     */
    private Bitmap frame() {
        View view = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (View window : windows.subList(windows.indexOf(view), windows.size())) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if (window.isShown() && !below(params.token)) {
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
                }
                int[] at = new int[2];
                window.getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                window.draw(canvas);
                canvas.restore();
            }
        }
        return bitmap;
    }

    /**
     * What a push or another app would open: open WebActivity web_url=http://... title=Help. A
     * receiver gets the extras as a broadcast, a JSON value as bytes (a push's payload):
     * open com.fennera.kpt_860.getui.VPushReceiver action=10001 payload={"msgId":1,...}
     */
    private void open(String[] words) throws Exception {
        String name = words[1].contains(".") ? words[1] : "com.bririrex.app.ui.activity." + words[1];
        Intent intent = new Intent().setClassName(app, name);
        boolean receiver = BroadcastReceiver.class.isAssignableFrom(Class.forName(name));
        for (int i = 2; i < words.length; i++) {
            String[] kv = words[i].split("=", 2);
            String v = kv.length > 1 ? kv[1] : "";
            if (receiver && v.startsWith("{")) {
                intent.putExtra(kv[0], v.getBytes(StandardCharsets.UTF_8));
            } else if (v.matches("-?\\d{1,9}")) {
                intent.putExtra(kv[0], Integer.parseInt(v));
            } else if (v.matches("-?\\d+L")) {
                intent.putExtra(kv[0], Long.parseLong(v.substring(0, v.length() - 1)));
            } else if (v.equals("true") || v.equals("false")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(v));
            } else if (v.matches("(-?\\d+|\\w+/\\w+)(,(-?\\d+|\\w+/\\w+))+")) {
                // a list of numbers or resources (drawable/name)
                ArrayList<Integer> list = new ArrayList<>();
                for (String item : v.split(",")) {
                    list.add(item.contains("/") ? app.getResources().getIdentifier(item, null, app.getPackageName())
                            : Integer.valueOf(item));
                }
                intent.putIntegerArrayListExtra(kv[0], list);
            } else {
                intent.putExtra(kv[0], v);
            }
        }
        if (receiver) {
            // as the system delivers a broadcast: a new receiver, on the main thread
            ((BroadcastReceiver) Class.forName(name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
            step(0);
            return;
        }
        start(intent);
    }

    // ---- the system: time, started activities and services ----

    /** Lets the main looper, background threads and the loopback servers run for ms. */
    private void step(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            SmsInbox.receive(app, cloud);
            follow();
            destroyClosed(SystemClock.uptimeMillis());
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private void follow() throws Exception {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                Activity caller = top();
                ShadowActivity.IntentForResult request = caller == null ? null
                        : shadowOf(caller).getNextStartedActivityForResult();
                // a screen of the app, or the work of another app of the phone (a share addressed to it)
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    start(next);
                    PhoneResults.started(caller, request, next, top());
                } else if (!PhoneApps.answer(top(), next)) {
                    System.out.println("   no app on the phone for " + next);
                }
                changed = true;
            }
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (next.getComponent() != null) {
                    startService(next);
                } else {
                    // as a phone ignores a service intent that nothing answers
                    System.out.println("   no service on the phone for " + next);
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    if (i == stack.size() - 1) {
                        finishTop();
                        if (!stack.isEmpty()) {
                            stack.get(stack.size() - 1).restart().resume();
                            topResumed = true;
                        }
                    } else {
                        ActivityController<? extends Activity> gone = stack.remove(i);
                        gone.destroy();
                        PhoneResults.finished(gone.get());
                    }
                    changed = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
        boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        int existing = -1;
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass() == cls) {
                existing = i;
            }
        }
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        if (existing >= 0 && clearTop) {
            while (stack.size() - 1 > existing) {
                finishTop();
            }
            if (!singleTop) {
                finishTop();
            }
        }
        if (existing >= 0 && singleTop && existing == stack.size() - 1) {
            // a single-top screen already on top gets the intent instead of a second copy
            ActivityController<? extends Activity> reused = stack.get(existing);
            if (topResumed) {
                reused.pause().newIntent(intent).resume();
            } else {
                reused.newIntent(intent).restart().resume();
            }
            topResumed = true;
            return;
        }
        if (!stack.isEmpty() && topResumed) {
            stack.get(stack.size() - 1).pause().stop();
        }
        inFront(true);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        topResumed = true;
    }

    /** Closes the top screen; the one below stays stopped until it is shown again. */
    private void finishTop() {
        ActivityController<? extends Activity> gone = stack.remove(stack.size() - 1);
        if (!gone.get().isFinishing()) {
            gone.get().finish();
        }
        if (stack.isEmpty()) {
            // the last screen closes: the app goes to the background before it stops
            inFront(false);
        }
        if (topResumed) {
            gone.pause();
        }
        closing.put(gone, topResumed ? SystemClock.uptimeMillis() + CLOSE_MS : 0);
        topResumed = false;
        PhoneResults.finished(gone.get());
    }

    /** A closing screen's animation, after which the phone stops and destroys it. */
    private static final long CLOSE_MS = 300;

    /** Stops and destroys the closed screens whose closing animation ended by the time given. */
    private void destroyClosed(long now) {
        for (ActivityController<? extends Activity> gone : new ArrayList<>(closing.keySet())) {
            long end = closing.get(gone);
            if (end <= now) {
                closing.remove(gone);
                if (end > 0) {
                    gone.stop();
                }
                IBinder token = gone.get().getWindow().getDecorView().getWindowToken();
                gone.destroy();
                if (token != null) {
                    // as the phone does: the popups over a destroyed screen's window go with it
                    WindowManagerGlobal.getInstance().closeAll(token, gone.get().getClass().getName(), "Activity");
                }
            }
        }
    }

    /** The app's process as the system ranks it: in front while it shows a screen, else in the background. */
    private void inFront(boolean front) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.singletonList(process));
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }
}
