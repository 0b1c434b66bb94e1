/*
 * Integer resource ID constants for three string resources, looked up by name.
 */
package com.bririrex.app.sdk.videodemo;

public final class R$string
{
  public static final int action_settings = 2131166697;
  public static final int app_name = 2131166712;
  public static final int hello_world = 2131166848;
}
