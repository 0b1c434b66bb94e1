package com.bririrex.app.sdk.bz.device.model;

import com.bririrex.app.sdk.bz.playback.model.PlaybackFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings on the camera's card as its playback list reports them.
 */
public class PlaybackInfo {
    public int fileCount;
    public List<PlaybackFile> allFiles = new ArrayList<PlaybackFile>();
}
