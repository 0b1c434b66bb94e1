/*
 * Declares an empty class with no fields or methods.
 */
package com.bririrex.app.ui.activity;

class MsgListPlaceholder {
}
