// Stand-in for the Twitter Kit's core (com.twitter.sdk.android.core.TwitterCore): the kit Fabric
// starts with the app's keys.
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {
    private final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
