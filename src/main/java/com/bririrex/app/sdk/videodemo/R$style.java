/*
 * Integer resource ID constants for two style resources, looked up by name.
 */
package com.bririrex.app.sdk.videodemo;

public final class R$style
{
  public static final int AppBaseTheme = 2131427340;
  public static final int AppTheme = 2131427489;
}
