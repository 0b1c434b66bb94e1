// Stand-in for Fabric's kit base (io.fabric.sdk.android.Kit): a part of an SDK that Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
