// Stand-in for ShareSDK's one-key share sheet (cn.sharesdk.onekeyshare.OnekeyShare): keeps what it
// is given and shows it as a plain list dialog: the platforms not hidden, then the custom logos.
// Picking a platform shares through it (completed when the phone has its app, else an error to the
// callback); picking a custom logo runs its click listener.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {
    private String title;
    private String text;
    private String imagePath;
    private String filePath;
    private boolean silent;
    private PlatformActionListener callback;
    private final List<String> hiddenPlatforms = new ArrayList<String>();
    private final List<String> logoLabels = new ArrayList<String>();
    private final List<View.OnClickListener> logoListeners = new ArrayList<View.OnClickListener>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The flag is stored but never read here, unlike ShareSDK, where silent sharing skips the
     * share editor.
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Empty here, while ShareSDK's version makes authorization go through its web page instead of
     * the platform app.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void addHiddenPlatform(String name) {
        hiddenPlatforms.add(name);
    }

    /**
     * The bitmap is dropped and the dialog lists only the label, where ShareSDK shows the logo
     * image.
     */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        logoLabels.add(label);
        logoListeners.add(listener);
    }

    public void show(Context context) {
        final List<Platform> shown = new ArrayList<Platform>();
        for (Platform platform : ShareSDK.getPlatformList(context)) {
            if (!hiddenPlatforms.contains(platform.getName())) {
                shown.add(platform);
            }
        }
        List<String> items = new ArrayList<String>();
        for (Platform platform : shown) {
            items.add(platform.getName());
        }
        items.addAll(logoLabels);
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < shown.size()) {
                            Platform platform = shown.get(which);
                            Platform.ShareParams params = new Platform.ShareParams();
                            params.title = title;
                            params.text = text;
                            params.imagePath = imagePath != null ? imagePath : filePath;
                            platform.setPlatformActionListener(callback);
                            platform.share(params);
                        } else {
                            logoListeners.get(which - shown.size()).onClick(null);
                        }
                    }
                }).show();
    }
}
