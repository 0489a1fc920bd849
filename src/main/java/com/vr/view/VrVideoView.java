/*
 * A GLSurfaceView that shows a MediaPlayer's video through an OpenGL ES 2.0 panorama renderer and
 * starts head tracking when it is built. Its setters forward display settings to the renderer,
 * while setZoom writes the scene's near value directly. onPause and onResume stop and restart
 * tracking, and onResume also queues the player hand-off onto the GL thread. The renderer reads
 * renderer, scene and headTracker through package access.
 */
package com.vr.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;

import com.google.vrtoolkit.cardboard.sensors.HeadTracker;
import com.vr.vrplayer2.renderer.PanoramaRenderer;

public final class VrVideoView extends GLSurfaceView
{
  public int mode = 0;
  MediaPlayer mediaPlayer = null;
  VideoRenderer renderer;
  PanoramaRenderer scene;
  /**
   * Becomes null after stopTracking; the renderer checks it before reading the head view.
   */
  HeadTracker headTracker;

  public VrVideoView(Context context, MediaPlayer mediaPlayer, int fileMode, int sharpMode)
  {
    super(context);
    setEGLContextClientVersion(2);/*2指定2.0版本opengl*/
    this.mediaPlayer = mediaPlayer;
    this.renderer = new VideoRenderer(this, fileMode, sharpMode);
    // setRenderer starts the GL thread, so the renderer and the scene it creates must exist before
    // this call.
    setRenderer(this.renderer);
    this.headTracker = new HeadTracker(context);
    this.headTracker.startTracking();
  }

  /**
   * Drops the tracker for good, so later onResume calls no longer restart tracking.
   */
  public final void stopTracking()
  {
    if (this.headTracker != null)
    {
      this.headTracker.stopTracking();
      this.headTracker = null;
    }
  }

  public final void setZoom(float zoom)
  {
    if (this.scene != null)
      this.scene.near = zoom;
  }

  public final void setViewOffset(float pitchOffset, float yawOffset)
  {
    if (this.renderer != null)
      this.renderer.setViewOffset(pitchOffset, yawOffset);
  }

  public final void setHeight(int height)
  {
    this.renderer.setHeight(height);
  }

  public final void setSensorsDisabled(Boolean disabled)
  {
    this.renderer.setSensorsDisabled(disabled);
  }

  public final void setWidth(int width)
  {
    this.renderer.setWidth(width);
  }

  public final void setDisplayMode(int displayMode)
  {
    this.renderer.setDisplayMode(displayMode);
  }

  @Override
  protected final void finalize()
    throws Throwable
  {
    super.finalize();
  }

  @Override
  public final void onPause()
  {
    super.onPause();
    if (this.headTracker != null)
      this.headTracker.stopTracking();
  }

  @Override
  public final void onResume()
  {
    // Hands the player to the renderer on the GL thread, the thread that uses it.
    queueEvent(new SetPlayerRunnable(this));
    super.onResume();
    if (this.headTracker != null)
      this.headTracker.startTracking();
  }
}
