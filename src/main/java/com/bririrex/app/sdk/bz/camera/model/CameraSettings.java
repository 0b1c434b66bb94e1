package com.bririrex.app.sdk.bz.camera.model;

/**
 * The camera settings the phone holds for the current camera (PhoneMgr.cameraSettings); a
 * caller replaces them as a whole through PhoneMgr.setCameraSettings.
 */
public class CameraSettings {
}
