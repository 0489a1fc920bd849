/*
 * Shows a GL surface that a CardboardRenderer redraws continuously, and holds the state that
 * renderer reads each frame: bitmap, eye, draw size, tracking flag and head tracker. Tracking
 * starts in the constructor, stops and restarts with onPause and onResume, and ends for good with
 * release.
 */
package com.bradano.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.google.vrtoolkit.cardboard.sensors.HeadTracker;

/**
 * GL surface that renders the scene continuously and rotates it by the head tracker's orientation.
 */
public final class CardboardView extends GLSurfaceView {

    int pendingFlags = 0;
    /**
     * When true, the renderer zeroes all head angles each frame.
     */
    Boolean headTrackingDisabled = false;
    /**
     * Null until the renderer's onSurfaceCreated runs; setZoom and resize do nothing before that.
     */
    SphereRenderer scene;
    /**
     * Draw size passed to the scene each frame, apart from the surface size and from the source
     * size set by resize.
     */
    int width;
    int height;
    public Bitmap bitmap = null;
    HeadTracker headTracker;
    private CardboardRenderer renderer;
    int eye;
    /**
     * Takes height before width.
     */
    public CardboardView(Context context, int height, int width) {
        super(context);

        this.setEGLContextClientVersion(2);
        this.renderer = new CardboardRenderer(this);
        this.setRenderer(renderer);
        this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        this.headTracker = new HeadTracker(context);
        headTracker.startTracking();

        this.width = width;
        this.height = height;
    }

    /**
     * After this onResume cannot restart tracking because the tracker is null; the renderer keeps
     * drawing with the last head view it read.
     */
    public final void release() {
        if (headTracker != null) {
            headTracker.stopTracking();
        }
        headTracker = null;
    }

    public final void setZoom(float zoom) {
        if (scene != null) {
            scene.zoom = zoom;
        }
    }

    public final void setHeadOffset(float x, float y) {
        if (renderer != null) {
            renderer.setOffset(x, y);
        }
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void resize(int width, int height) {
        if (scene != null) {
            scene.setSourceSize(width, height);
        }
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final void setHeadTrackingDisabled(Boolean dis) {
        headTrackingDisabled = dis;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setEye ( int eye ) {
        this.eye = eye;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (headTracker != null) {
            headTracker.stopTracking();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (headTracker != null) {
            headTracker.startTracking();
        }
    }
}
