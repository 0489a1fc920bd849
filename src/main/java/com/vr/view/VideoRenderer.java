/*
 * Renders video from a MediaPlayer into a panorama scene whose orientation follows head tracking.
 * onSurfaceCreated creates a GL texture wrapped in a SurfaceTexture, gives it to the player and
 * hands the texture id to the scene, so the player must already be set. onFrameAvailable only
 * raises a flag under this object's lock. onDrawFrame latches a pending frame under the same lock,
 * converts the tracker's head matrix to angles in degrees plus offsets, and asks the scene to draw
 * using the stored width, height and display mode.
 */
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
  /**
   * Raised by onFrameAvailable and cleared when a frame is latched; it is only touched under this
   * object's lock.
   */
  private boolean frameAvailable = false;
  private int width = 0;
  private int height = 0;
  private int displayMode = 0;
  private int textureId;
  private SurfaceTexture surfaceTexture;
  private Boolean sensorsDisabled = false;
  private float pitchOffset = 0.0F;
  private float yawOffset = 0.0F;
  private MediaPlayer mediaPlayer;
  /**
   * Holds the tracker's last matrix; when the tracker is null it keeps its old contents, which
   * start as all zeros and give zero angles.
   */
  private float[] headView = new float[16];
  private float[] eulerAngles = new float[3];

  final VrVideoView view;

  /**
   * sharpMode seeds width and fileMode seeds height, and both go to drawFrame on each frame; the
   * scene is created here so it exists before any GL callback.
   */
  public VideoRenderer(VrVideoView view, int fileMode, int sharpMode)
  {
    this.view = view;
    this.width = sharpMode;
    this.height = fileMode;
    view.scene = new PanoramaRenderer();
  }

  public final void setViewOffset(float pitchOffset, float yawOffset)
  {
    this.pitchOffset = pitchOffset;
    this.yawOffset = yawOffset;
  }

  public final void setWidth(int width)
  {
    this.width = width;
  }

  public final void setMediaPlayer(MediaPlayer mediaPlayer)
  {
    this.mediaPlayer = mediaPlayer;
  }

  public final void setSensorsDisabled(Boolean sensorsDisabled)
  {
    this.sensorsDisabled = sensorsDisabled;
  }

  public final void setHeight(int height)
  {
    this.height = height;
  }

  public final void setDisplayMode(int displayMode)
  {
    this.displayMode = displayMode;
  }

  @Override
  public final void onDrawFrame(GL10 unused)
  {
    HeadTracker tracker = this.view.headTracker;
    if (tracker != null)
      tracker.getLastHeadView(this.headView, 0);
    // With sensors disabled, the angles are zeroed, so only the offsets orient the scene.
    if (!this.sensorsDisabled)
    {
      boolean nanFound = false;
      // Any NaN in the matrix zeroes all three angles for this frame instead of passing NaN on to
      // the scene.
      for (float value : this.headView)
      {
        if (Float.isNaN(value))
          nanFound = true;
      }
      if (!nanFound)
      {
        // Extract Euler angles from the head rotation matrix
        float[] angles = this.eulerAngles;
        float[] rotation = this.headView;
        if (3 > angles.length)
          throw new IllegalArgumentException("Not enough space to write the result");
        // Pitch comes from element 6; when its cosine drops below 0.01, meaning pitch within about
        // 0.57 degrees of 90, yaw is fixed at 0 and roll takes up the rotation.
        float pitch = (float)Math.asin(rotation[6]);
        float yaw;
        float roll;
        if (Math.sqrt(1.0F - rotation[6] * rotation[6]) >= 0.01F)
        {
          yaw = (float)Math.atan2(-rotation[2], rotation[10]);
          roll = (float)Math.atan2(-rotation[4], rotation[5]);
        }
        else
        {
          // Gimbal lock: derive roll only
          roll = (float)Math.atan2(rotation[1], rotation[0]);
          yaw = 0.0F;
        }
        // All three angles are stored negated.
        angles[0] = (-pitch);
        angles[1] = (-yaw);
        angles[2] = (-roll);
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
    // Radians become degrees, and offsets apply to pitch and yaw only; for example, a yaw of 0.5
    // rad is about 28.65 degrees, which becomes 38.65 with yawOffset 10.
    this.view.scene.pitch = ((float)Math.toDegrees(this.eulerAngles[0]) + this.pitchOffset);
    this.view.scene.yaw = ((float)Math.toDegrees(this.eulerAngles[1]) + this.yawOffset);
    this.view.scene.roll = ((float)Math.toDegrees(this.eulerAngles[2]));
    synchronized (this)
    {
      // At most one frame is latched per draw, however many arrived, and updateTexImage runs here
      // on the thread that owns the texture.
      if (this.frameAvailable)
      {
        this.surfaceTexture.updateTexImage();
        // The scene receives the texture's transform matrix along with the new frame.
        this.surfaceTexture.getTransformMatrix(this.view.scene.stMatrix);
        this.frameAvailable = false;
      }
    }
    GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    this.view.scene.drawFrame(this.width, this.height, this.displayMode);
  }

  @Override
  public final synchronized void onFrameAvailable(SurfaceTexture texture)
  {
    this.frameAvailable = true;
  }

  @Override
  public final void onSurfaceChanged(GL10 unused, int viewWidth, int viewHeight)
  {
    if (this.view.scene != null)
    {
      this.view.scene.viewWidth = viewWidth;
      this.view.scene.viewHeight = viewHeight;
      // For example, 1920 by 1080 gives an aspect of about 1.778 and a half width near 1.244,
      // while the half height stays 0.7.
      float aspectRatio = 1.0F * viewWidth / viewHeight;
      float halfWidth = 0.7F * aspectRatio;
      this.view.scene.left = halfWidth;
      this.view.scene.right = halfWidth;
      float halfHeight = 0.7F;
      this.view.scene.bottom = halfHeight;
      this.view.scene.top = halfHeight;
      Log.e("GL", "view W_H" + viewWidth + viewHeight);
    }
    GLES20.glViewport(0, 0, viewWidth, viewHeight);
  }

  @Override
  public final void onSurfaceCreated(GL10 unused, EGLConfig config)
  {
    // Runs on each surface creation, so a new texture and SurfaceTexture replace the previous ones
    // each time.
    int[] textures = new int[1];
    GLES20.glGenTextures(1, textures, 0);
    this.textureId = textures[0];
    // A recreated surface gets a new texture; the one from the lost context is let go.
    if (this.surfaceTexture != null)
      this.surfaceTexture.release();
    this.surfaceTexture = new SurfaceTexture(this.textureId);
    this.surfaceTexture.setOnFrameAvailableListener(this);
    Surface surface = new Surface(this.surfaceTexture);
    // mediaPlayer must be set before this point; otherwise this call throws.
    this.mediaPlayer.setSurface(surface);
    this.mediaPlayer.setScreenOnWhilePlaying(true);
    surface.release();
    synchronized (this)
    {
      // Resets the flag once the new texture is in place, so a draw never latches based on the old
      // texture's signal.
      this.frameAvailable = false;
    }
    this.view.scene.initTexture(this.textureId);
    // The video size is read once per surface creation, so later size changes aren't picked up
    // here.
    this.view.scene.setVideoSize(this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
    // Enabled to match the depth buffer clear done on every frame.
    GLES20.glEnable(GLES20.GL_DEPTH_TEST);
  }
}
