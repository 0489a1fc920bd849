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
  PanoramaRenderer videoState;
  HeadTracker headTracker;

  public VrVideoView(Context paramContext, MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2)
  {
    super(paramContext);
    setEGLContextClientVersion(2);/*2指定2.0版本opengl*/
    this.mediaPlayer = paramMediaPlayer;
    this.renderer = new VideoRenderer(this, paramInt1, paramInt2);
    setRenderer(this.renderer);
    this.headTracker = new HeadTracker(paramContext);
    this.headTracker.startTracking();
  }

  public final void stopTracking()
  {
    if (this.headTracker != null)
    {
      this.headTracker.stopTracking();
      this.headTracker = null;
    }
  }

  public final void setZoom(float paramFloat)
  {
    if (this.videoState != null)
      this.videoState.near = paramFloat;
  }

  public final void setViewOffset(float paramFloat1, float paramFloat2)
  {
    if (this.renderer != null)
      this.renderer.setViewOffset(paramFloat1, paramFloat2);
  }

  public final void setHeight(int paramInt)
  {
    this.renderer.setHeight(paramInt);
  }

  public final void setSensorsDisabled(Boolean paramBoolean)
  {
    this.renderer.setSensorsDisabled(paramBoolean);
  }

  public final void setWidth(int paramInt)
  {
    this.renderer.setWidth(paramInt);
  }

  public final void setDisplayMode(int paramInt)
  {
    this.renderer.setDisplayMode(paramInt);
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
    queueEvent(new SetPlayerRunnable(this));
    super.onResume();
    if (this.headTracker != null)
      this.headTracker.startTracking();
  }
}
