// Stand-in for the BeeCloud payment SDK's callback (cn.beecloud.async.BCCallback): told once per
// payment request how it ended.
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
