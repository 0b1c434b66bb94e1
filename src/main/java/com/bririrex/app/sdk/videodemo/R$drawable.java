/*
 * Integer resource ID constant for one drawable resource, looked up by name.
 */
package com.bririrex.app.sdk.videodemo;

public final class R$drawable
{
  public static final int ic_launcher = 2130838960;
}
