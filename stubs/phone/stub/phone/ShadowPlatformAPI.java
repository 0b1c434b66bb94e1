package stub.phone;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the Topvdn native libraries behind com.lorsavex.sdk.api.PlatformAPI: none is
 * loaded, and each native call answers as one that did nothing (0, null or false).
 * Registered for every run in robolectric.properties.
 */
@Implements(className = "com.lorsavex.sdk.api.PlatformAPI")
public class ShadowPlatformAPI {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
