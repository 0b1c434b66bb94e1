package stub.phone;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.kevinsawicki.http.HttpRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetAddress;
import java.net.URL;

/**
 * The phone's web engine behind a WebView, as far as a page's address goes: a page loaded from
 * this machine is asked for and its redirects followed, and the page's client hears that the first
 * address started and the last one finished. An address elsewhere is not reached (the phone has no
 * other network): it starts and finishes with nothing shown. Nothing is drawn and no script runs.
 */
@Implements(WebView.class)
public class PhoneWebView extends ShadowWebView {
    @RealObject
    private WebView webView;

    @Implementation
    @Override
    protected void loadUrl(final String url) {
        super.loadUrl(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String last = follow(url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        WebViewClient client = getWebViewClient();
                        if (client != null) {
                            client.onPageStarted(webView, url, null);
                            client.onPageFinished(webView, last);
                        }
                    }
                });
            }
        }, "phone-web").start();
    }

    /** The address the page ends at, after the redirects of the pages on this machine (ten at most). */
    private static String follow(String url) {
        String at = url;
        try {
            for (int hops = 0; hops < 10 && onThisMachine(at); hops++) {
                HttpRequest page = HttpRequest.get(at).followRedirects(false);
                if (page.code() / 100 != 3 || page.location() == null) {
                    break;
                }
                at = new URL(new URL(at), page.location()).toString();
            }
        } catch (Exception e) {
            // the page could not be read: it ends where it is
        }
        return at;
    }

    static boolean onThisMachine(String url) {
        try {
            URL address = new URL(url);
            return address.getProtocol().startsWith("http") && InetAddress.getByName(address.getHost()).isLoopbackAddress();
        } catch (Exception e) {
            return false;
        }
    }
}
