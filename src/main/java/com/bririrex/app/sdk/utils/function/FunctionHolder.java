/*
 * Empty package-private class; it declares no fields or methods.
 */
package com.bririrex.app.sdk.utils.function;

class FunctionHolder {}
