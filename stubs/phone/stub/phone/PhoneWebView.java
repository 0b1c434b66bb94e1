package stub.phone;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.kevinsawicki.http.HttpRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The phone's web engine behind a WebView, as far as a page's address and links go: a page loaded
 * from this machine is asked for and its redirects followed, and the page's client hears that the
 * first address started and the last one finished. An address elsewhere is not reached (the phone
 * has no other network): it starts and finishes with nothing shown. A tap on a link of the page
 * loads its address, unless the client takes it; a javascript:NAME.METHOD(args) link calls the
 * app's interface of that name, as a browser does. Nothing is drawn and no script runs.
 */
@Implements(WebView.class)
public class PhoneWebView extends ShadowWebView {
    private static final Pattern LINK = Pattern.compile("<a\\s[^>]*?href=\"([^\"]*)\"[^>]*>(.*?)</a>",
            Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern CALL = Pattern.compile("javascript:\\s*(\\w+)\\.(\\w+)\\((.*)\\)\\s*;?\\s*");
    private static final Pattern ARGUMENT = Pattern.compile("'([^']*)'|\"([^\"]*)\"|([^,\\s][^,]*?)\\s*(?=,|$)");

    @RealObject
    private WebView webView;
    /** The HTML of the page shown, when it came from this machine. */
    private String html = "";

    @Implementation
    @Override
    protected void loadUrl(final String url) {
        if (url.startsWith("javascript:")) {
            // a script for the page shown, which no engine runs: the page stays
            return;
        }
        super.loadUrl(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String[] page = follow(url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        html = page[1];
                        WebViewClient client = getWebViewClient();
                        if (client != null) {
                            client.onPageStarted(webView, url, null);
                            client.onPageFinished(webView, page[0]);
                        }
                    }
                });
            }
        }, "phone-web").start();
    }

    /** The text of the page shown, a line per block of its body (no script or style). */
    public List<String> lines() {
        String body = shown().replaceAll("(?is).*?<body[^>]*>|<(script|style)[^>]*>.*?</\\1>", "")
                .replaceAll("(?i)<br[^>]*>|</(p|li|h\\d|div|tr|ul)>", "\n");
        List<String> lines = new ArrayList<>();
        for (String line : body.split("\n")) {
            line = unescape(line.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim());
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The links of the page shown, in order: each one's text and address. */
    public List<String[]> links() {
        List<String[]> links = new ArrayList<>();
        Matcher link = LINK.matcher(shown());
        while (link.find()) {
            links.add(new String[]{unescape(link.group(2).replaceAll("<[^>]*>", "").trim()), unescape(link.group(1))});
        }
        return links;
    }

    /** The page but its elements that its style hides. */
    private String shown() {
        return html.replaceAll("(?is)<(\\w+)[^>]*display:\\s*none[^>]*>.*?</\\1>", "");
    }

    /** A finger's tap on a link of the page shown, given by its address. */
    public void tap(String href) throws Exception {
        Matcher call = CALL.matcher(href);
        if (call.matches()) {
            call(call.group(1), call.group(2), call.group(3));
            return;
        }
        String url = new URL(webView.getUrl() == null ? null : new URL(webView.getUrl()), href).toString();
        WebViewClient client = getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(webView, url)) {
            webView.loadUrl(url);
        }
    }

    /** Calls the app's interface method with the arguments of the link, on the bridge's own thread. */
    private void call(String name, String method, String arguments) throws Exception {
        Object bridge = getJavascriptInterface(name);
        List<Object> given = new ArrayList<>();
        Matcher argument = ARGUMENT.matcher(arguments);
        while (argument.find()) {
            // a quoted text, else a number or true/false as written
            given.add(argument.group(3) == null ? new StringBuilder(argument.group(1) != null ? argument.group(1) : argument.group(2))
                    : argument.group(3));
        }
        for (final Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)
                    && m.getParameterCount() == given.size()) {
                final Object[] values = new Object[given.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = value(given.get(i), m.getParameterTypes()[i]);
                }
                final Exception[] failed = new Exception[1];
                Thread javaBridge = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            m.setAccessible(true);
                            m.invoke(bridge, values);
                        } catch (InvocationTargetException e) {
                            failed[0] = (Exception) e.getCause();
                        } catch (Exception e) {
                            failed[0] = e;
                        }
                    }
                }, "JavaBridge");
                javaBridge.start();
                javaBridge.join();
                if (failed[0] != null) {
                    throw failed[0];
                }
                return;
            }
        }
        throw new IllegalArgumentException("the page has no " + name + "." + method + " taking " + given.size() + " arguments");
    }

    /** A script value as the bridge hands it to Java: a number to a number type, anything to a String. */
    private static Object value(Object given, Class<?> type) {
        String text = given.toString();
        if (type == String.class) {
            return text;
        }
        if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        }
        double number = given instanceof StringBuilder ? Double.NaN : Double.parseDouble(text);
        if (type == int.class) {
            return (int) number;
        }
        if (type == long.class) {
            return (long) number;
        }
        return type == float.class ? (Object) (float) number : (Object) number;
    }

    private static String unescape(String text) {
        return text.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&amp;", "&");
    }

    /** The address the page ends at, after the redirects of the pages on this machine (ten at most), and its HTML. */
    private static String[] follow(String url) {
        String[] page = {url, ""};
        try {
            for (int hops = 0; hops < 10 && onThisMachine(page[0]); hops++) {
                HttpRequest answer = HttpRequest.get(page[0]).followRedirects(false);
                if (answer.code() / 100 != 3 || answer.location() == null) {
                    page[1] = answer.ok() ? answer.body() : "";
                    break;
                }
                page[0] = new URL(new URL(page[0]), answer.location()).toString();
            }
        } catch (Exception e) {
            // the page could not be read: it ends where it is
        }
        return page;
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
