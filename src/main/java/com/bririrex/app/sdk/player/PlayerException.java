/*
 * Checked exception thrown by play; it adds no fields of its own.
 */
package com.bririrex.app.sdk.player;

public class PlayerException extends Exception {
}
