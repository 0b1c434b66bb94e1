// Stand-in for libVLC's IVideoPlayer (org.videolan.libvlc), not served by Maven Central: what the
// player tells the view it draws into.
package org.videolan.libvlc;

public interface IVideoPlayer {
    void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);
}
