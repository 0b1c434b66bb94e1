/*
 * Integer resource ID constants for two view IDs, looked up by name.
 */
package com.bririrex.app.sdk.videodemo;

public final class R$id
{
  public static final int action_settings = 2131626489;
  public static final int wait_progress = 2131624220;
}
