// Stand-in for libVLC's LibVlcException (org.videolan.libvlc), not served by Maven Central.
package org.videolan.libvlc;

public class LibVlcException extends Exception {

    public LibVlcException(String message) {
        super(message);
    }
}
