// Stand-in for the BeeCloud payment SDK's settings (cn.beecloud.BeeCloud): whether payments go to
// the test (sandbox) channel. No payment is ever made here either way.
package cn.beecloud;

public class BeeCloud {
    private static boolean sandbox;

    public static void setSandbox(boolean sandbox) {
        BeeCloud.sandbox = sandbox;
    }
}
