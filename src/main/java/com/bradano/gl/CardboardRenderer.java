/*
 * Draws each frame of a GL surface. It reads the owning view's latest head view matrix, turns it
 * into Euler angles, and stores them in degrees on the scene, with the offsets added to pitch and
 * yaw. It uploads the view's bitmap, if set, to the bound 2D texture and then has the scene draw.
 * onSurfaceCreated builds the scene and onSurfaceChanged sets its viewport size and frustum, so
 * onDrawFrame needs onSurfaceCreated to have run first.
 */
package com.bradano.gl;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.google.vrtoolkit.cardboard.sensors.HeadTracker;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class CardboardRenderer implements GLSurfaceView.Renderer {

    final CardboardView view;

    /**
     * Degree offsets added to the computed pitch and yaw every frame; roll never gets an offset.
     */
    private float pitchOffset;
    private float yawOffset;
    /**
     * The 16 floats of the 4x4 head view matrix; once the tracker is released they keep the last
     * values read.
     */
    private float[] headView;
    private float[] eulerAngles;

    public CardboardRenderer(final CardboardView view) {
        this.view = view;
        this.pitchOffset = 0;
        this.yawOffset = 0;
        this.headView = new float[16];
        this.eulerAngles = new float[3];
    }

    public final void setOffset(final float x, final float y) {
        this.pitchOffset = x;
        this.yawOffset = y;
    }

    @Override
    public final void onDrawFrame(GL10 unused) {
        // After release the tracker is gone and the last head view read stays in use.
        HeadTracker tracker = this.view.headTracker;
        if (tracker != null) {
            tracker.getLastHeadView(this.headView, 0);
        }

        // When tracking is disabled, or any matrix entry is NaN, all three angles become zero, so
        // the scene shows only the offsets.
        if (!view.headTrackingDisabled) {
            boolean nan = false;
            for (final float v : headView) {
                if (Float.valueOf(v).isNaN()) {
                    nan = true;
                }
            }

            if (!nan) {
                float[] dst = this.eulerAngles;
                float[] R = this.headView;

                if (3 > dst.length) {
                    throw new IllegalArgumentException("Not enough space to write the result");
                }

                // extract Euler angles from the head view matrix, handling gimbal lock
                double cosX = Math.sqrt(1.0F - R[6] * R[6]);

                float x;
                float y;
                float z;
                // A cosX below 0.01 means |R[6]| is near 1 (pitch near ±90°), where yaw and roll
                // cannot be separated; yaw is then fixed at 0 and roll is taken from R[1] and
                // R[0]. For example, R[6] = 1 gives cosX = 0 and x = asin(1) = π/2.
                if (cosX >= 0.01F) {
                    x = (float) Math.asin(R[6]);
                    y = (float) Math.atan2(-R[2], R[10]);
                    z = (float) Math.atan2(-R[4], R[5]);
                } else {
                    x = (float) Math.asin(R[6]);
                    y = 0.0F;
                    z = (float) Math.atan2(R[1], R[0]);
                }

                dst[0] = -x;
                dst[1] = -y;
                dst[2] = -z;
            } else {
                this.eulerAngles[0] = 0;
                this.eulerAngles[1] = 0;
                this.eulerAngles[2] = 0;
            }
        } else {
            this.eulerAngles[0] = 0;
            this.eulerAngles[1] = 0;
            this.eulerAngles[2] = 0;
        }

        // rotate the scene
        this.view.scene.pitch = ((float) Math.toDegrees( this.eulerAngles[0] )) + this.pitchOffset;
        this.view.scene.yaw = ((float) Math.toDegrees( this.eulerAngles[1] )) + this.yawOffset;
        this.view.scene.roll = (float) Math.toDegrees( this.eulerAngles[2] );

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f); // clear color buffer
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Re-uploads the bitmap to level 0 of the currently bound 2D texture on every frame while
        // one is set.
        if (view.bitmap != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, view.bitmap, 0);
        }
        // Draws with the size and eye stored on the view, not with the surface size given to
        // onSurfaceChanged.
        this.view.scene.drawFrame(this.view.width, this.view.height, this.view.eye);
    }

    @Override
    public final void onSurfaceChanged(GL10 unused, int width, int height) {
        if (this.view.scene != null) {
            this.view.scene.viewWidth = width;
            this.view.scene.viewHeight = height;
            // The frustum's vertical half-extent is 0.7 and its horizontal one is scaled by the
            // aspect ratio; 1920x1080 gives about 1.244.
            this.view.scene.frustumLeft = this.view.scene.frustumRight = (float) width / (float) height * 0.7F;
            this.view.scene.frustumTop = this.view.scene.frustumBottom = 0.7F;
        }
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public final void onSurfaceCreated(GL10 unused, final EGLConfig eglConfig) {
        GLES20.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // A new scene is built on every surface creation, so a zoom set earlier is lost, because
        // only the replaced scene held it.
        this.view.scene = new SphereRenderer(this.view);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
    }
}
