/*
 * Class with no fields or methods; its instances carry no state.
 */
package com.bririrex.app.ui.activity;

class EmptyMarker {
}
