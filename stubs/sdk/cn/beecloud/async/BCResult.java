// Stand-in for the BeeCloud payment SDK's result base type (cn.beecloud.async.BCResult): what a
// BCCallback receives.
package cn.beecloud.async;

public interface BCResult {
}
