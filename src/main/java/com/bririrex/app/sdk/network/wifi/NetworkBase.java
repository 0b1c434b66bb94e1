/*
 * Empty abstract base type that NetworkMgr and PowerMgr both extend.
 */
package com.bririrex.app.sdk.network.wifi;

public abstract class NetworkBase {

}
