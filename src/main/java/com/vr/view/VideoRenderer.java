package com.vr.view;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;

import com.google.vrtoolkit.cardboard.sensors.HeadTracker;
import com.vr.vrplayer2.renderer.PanoramaRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class  VideoRenderer
  implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer
{
  private boolean frameAvailable = false;
  private int width = 0;
  private int height = 0;
  private int displayMode = 0;
  private int textureId;
  private SurfaceTexture surfaceTexture;
  private Boolean sensorsDisabled = Boolean.valueOf(false);
  private float offsetX = 0.0F;
  private float offsetY = 0.0F;
  private MediaPlayer mediaPlayer;
  private float[] headView = new float[16];
  private float[] eulerAngles = new float[3];

  final VrVideoView view;

  public VideoRenderer(VrVideoView paramVrVideoView, int paramInt1, int paramInt2)
  {
    this.view = paramVrVideoView;
    this.width = paramInt1;
    this.height = paramInt2;
    paramVrVideoView.videoState = new PanoramaRenderer();
  }

  public final void setViewOffset(float paramFloat1, float paramFloat2)
  {
    this.offsetX = paramFloat1;
    this.offsetY = paramFloat2;
  }

  public final void setWidth(int paramInt)
  {
    this.width = paramInt;
  }

  public final void setMediaPlayer(MediaPlayer paramMediaPlayer)
  {
    this.mediaPlayer = paramMediaPlayer;
  }

  public final void setSensorsDisabled(Boolean paramBoolean)
  {
    this.sensorsDisabled = paramBoolean;
  }

  public final void setHeight(int paramInt)
  {
    this.height = paramInt;
  }

  public final void setDisplayMode(int paramInt)
  {
    this.displayMode = paramInt;
  }

  @Override
  public final void onDrawFrame(GL10 paramGL10)
  {
    HeadTracker tracker = this.view.headTracker;
    if (tracker != null)
      tracker.getLastHeadView(this.headView, 0);
    if (!this.sensorsDisabled.booleanValue())
    {
      float[] arrayOfFloat1 = this.headView;
      int i = 0;
      for (float f7 : arrayOfFloat1)
      {
        if (Float.valueOf(f7).isNaN())
          i = 1;
      }
      if (i == 0)
      {
        // Extract Euler angles from the head rotation matrix
        float[] arrayOfFloat2 = this.eulerAngles;
        float[] arrayOfFloat3 = this.headView;
        if (3 > arrayOfFloat2.length)
          throw new IllegalArgumentException("Not enough space to write the result");
        float f2 = (float)Math.asin(arrayOfFloat3[6]);
        float f1;
        float f3;
        if (Math.sqrt(1.0F - arrayOfFloat3[6] * arrayOfFloat3[6]) >= 0.009999999776482582D)
        {
          f1 = (float)Math.atan2(-arrayOfFloat3[2], arrayOfFloat3[10]);
          f3 = (float)Math.atan2(-arrayOfFloat3[4], arrayOfFloat3[5]);
        }
        else
        {
          // Gimbal lock: derive roll only
          f3 = (float)Math.atan2(arrayOfFloat3[1], arrayOfFloat3[0]);
          f1 = 0.0F;
        }
        arrayOfFloat2[0] = (-f2);
        arrayOfFloat2[1] = (-f1);
        arrayOfFloat2[2] = (-f3);
      }
      else
      {
        this.eulerAngles[0] = 0.0F;
        this.eulerAngles[1] = 0.0F;
        this.eulerAngles[2] = 0.0F;
      }
    }
    else
    {
      this.eulerAngles[0] = 0.0F;
      this.eulerAngles[1] = 0.0F;
      this.eulerAngles[2] = 0.0F;
    }
    this.view.videoState.pitch = ((float)Math.toDegrees(this.eulerAngles[0]) + this.offsetX);
    this.view.videoState.yaw = ((float)Math.toDegrees(this.eulerAngles[1]) + this.offsetY);
    this.view.videoState.roll = ((float)Math.toDegrees(this.eulerAngles[2]));
    synchronized (this)
    {
      if (this.frameAvailable)
      {
        this.surfaceTexture.updateTexImage();
        this.surfaceTexture.getTransformMatrix(this.view.videoState.stMatrix);
        this.frameAvailable = false;
      }
    }
    GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
    GLES20.glClear(16640);
    this.view.videoState.drawFrame(this.height, this.width, this.displayMode);
  }

  @Override
  public final synchronized void onFrameAvailable(SurfaceTexture paramSurfaceTexture)
  {
    this.frameAvailable = true;
  }

  @Override
  public final void onSurfaceChanged(GL10 paramGL10, int paramInt1, int paramInt2)
  {
    if (this.view.videoState != null)
    {
      this.view.videoState.viewWidth = paramInt1;
      this.view.videoState.viewHeight = paramInt2;
      float f1 = 1.0F * paramInt1 / paramInt2;
      float f2 = 0.7F * f1;
      this.view.videoState.left = f2;
      this.view.videoState.right = f2;
      float f3 = 0.7F * 1.0F;
      this.view.videoState.bottom = f3;
      this.view.videoState.top = f3;
      Log.e("GL", new StringBuilder("view W_H").append(paramInt1).append(paramInt2).toString());
    }
    GLES20.glViewport(0, 0, paramInt1, paramInt2);
  }

  @Override
  public final void onSurfaceCreated(GL10 paramGL10, EGLConfig paramEGLConfig)
  {
    int[] arrayOfInt = new int[1];
    GLES20.glGenTextures(1, arrayOfInt, 0);
    this.textureId = arrayOfInt[0];
    // A recreated surface gets a new texture; the one from the lost context is let go.
    if (this.surfaceTexture != null)
      this.surfaceTexture.release();
    this.surfaceTexture = new SurfaceTexture(this.textureId);
    this.surfaceTexture.setOnFrameAvailableListener(this);
    Surface localSurface = new Surface(this.surfaceTexture);
    this.mediaPlayer.setSurface(localSurface);
    this.mediaPlayer.setScreenOnWhilePlaying(true);
    localSurface.release();
    synchronized (this)
    {
      this.frameAvailable = false;
    }
    this.view.videoState.initTexture(this.textureId);
    this.view.videoState.setVideoSize(this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
    GLES20.glEnable(2929);
  }
}
