/*
 * Integer resource ID constant for one layout resource, looked up by name.
 */
package com.bririrex.app.sdk.videodemo;

public final class R$layout
{
  public static final int activity_main = 2130903087;
}
