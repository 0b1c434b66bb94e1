package stub.phone;

import com.fasterxml.jackson.databind.JsonNode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stub.StubHttpServer;
import stub.StubHttpServer.Reply;

/**
 * Stands in for the Topvdn native libraries behind com.lorsavex.sdk.api.PlatformAPI: none is
 * loaded. StartCloudService signs the cloud user in at the Topvdn cloud (the cloud stand-in's
 * relay, setting topvdnApiPre; 0 when it takes the name and password) and GetUserAccessToken
 * answers its user token, GetDeviceAccessToken a camera's access token from that cloud; from then
 * until StopCloudService a thread fetches the messages the cloud holds for that user and hands
 * each, as the native callback does, to MessageNativeCallback(String) of the instance that
 * registered for them. Every other native call answers as one that did nothing (0, null or
 * false).
 * Registered for every run in robolectric.properties.
 */
@Implements(className = "com.lorsavex.sdk.api.PlatformAPI")
public class ShadowPlatformAPI {
    private static volatile String userToken;
    private static volatile Object callback;
    private static Thread listener;

    @RealObject
    private Object realObject;

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The app's registration for messages (setAcceptListener). */
    @Implementation
    protected void MessageNativeCallback() {
        callback = realObject;
    }

    @Implementation
    protected static int StartCloudService(String appId, String userName, String password, String mime) {
        try {
            String body = StubHttpServer.JSON.createObjectNode().put("uname", userName).put("passwd", password).toString();
            Reply reply = StubHttpServer.call(cloud() + "/relay/login", body.getBytes(StandardCharsets.UTF_8));
            if (reply.status != 200) {
                return 1;
            }
            synchronized (ShadowPlatformAPI.class) {
                userToken = StubHttpServer.JSON.readTree(reply.body).path("user_token").asText();
                if (listener == null) {
                    listener = new Thread(ShadowPlatformAPI::listen, "topvdn-messages");
                    listener.setDaemon(true);
                    listener.start();
                }
            }
            return 0;
        } catch (Exception e) {
            return 255;
        }
    }

    @Implementation
    protected static void StopCloudService() {
        userToken = null;
    }

    @Implementation
    protected String GetUserAccessToken() {
        return userToken;
    }

    /** A camera's access token, as the cloud hands it to the signed-in user; null when not signed in. */
    @Implementation
    protected String GetDeviceAccessToken(String deviceId) {
        try {
            Reply reply = StubHttpServer.call(cloud() + "/API/cameras/" + URLEncoder.encode(deviceId, "UTF-8")
                    + "/accesstoken", null);
            return userToken == null || reply.status != 200 ? null
                    : StubHttpServer.JSON.readTree(reply.body).path("access_token").asText(null);
        } catch (IOException e) {
            return null;
        }
    }

    private static String cloud() {
        return System.getProperty("topvdnApiPre");
    }

    private static synchronized String signedIn() {
        if (userToken == null) {
            listener = null;
        }
        return userToken;
    }

    private static void listen() {
        String token;
        while ((token = signedIn()) != null) {
            try {
                Reply reply = StubHttpServer.call(cloud() + "/relay/messages?user_token="
                        + URLEncoder.encode(token, "UTF-8"), null);
                if (reply.status != 200) {
                    throw new IOException("the relay answers " + reply.status);
                }
                for (JsonNode message : StubHttpServer.JSON.readTree(reply.body)) {
                    Object target = callback;
                    if (target != null) {
                        ReflectionHelpers.callInstanceMethod(target, "MessageNativeCallback",
                                ClassParameter.from(String.class, message.toString()));
                    }
                }
            } catch (Exception e) {
                // the cloud out of reach is tried again; what the app's callback throws is shown
                if (!(e instanceof IOException)) {
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                    // keeps listening while signed in
                }
            }
        }
    }
}
