/*
 * Replaces Camera.takePicture in Robolectric so the jpeg callback receives the static picture at
 * once, on the caller's thread. This lets a test choose what each capture returns by assigning
 * picture before it triggers one. The shutter and raw callbacks are never called.
 */
package com.iflytek.detection;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** Robolectric's camera, taking the JPEG a test puts in {@link #picture}. */
@Implements(Camera.class)
public class PictureCamera extends ShadowCamera {
    /**
     * Static and shared by every camera and test. It keeps its value until a test assigns a new
     * one, and starts empty.
     */
    public static byte[] picture = new byte[0];
    @RealObject
    private Camera camera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (jpeg != null) {
            jpeg.onPictureTaken(picture, camera);
        }
    }
}
