/*
 * Passes the view's MediaPlayer to its renderer; the view queues it to run on the GL thread.
 */
package com.vr.view;

final class SetPlayerRunnable
  implements Runnable
{
  final VrVideoView view;

  SetPlayerRunnable(VrVideoView view)
  {
    this.view = view;
  }

  @Override
  public final void run()
  {
    this.view.renderer.setMediaPlayer(this.view.mediaPlayer);
  }
}
