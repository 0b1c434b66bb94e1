/*
 * Integer resource ID constants for two dimension resources, looked up by name.
 */
package com.bririrex.app.sdk.videodemo;

public final class R$dimen
{
  public static final int activity_horizontal_margin = 2131361821;
  public static final int activity_vertical_margin = 2131361877;
}
