package com.vr.vrplayer2.renderer;

/**
 * Started by PanoramaRenderer.setVideoSize: builds the quads for the new size, then lets
 * drawFrame draw.
 */
final class VideoSizeRunnable implements Runnable {
    final PanoramaRenderer renderer;

    VideoSizeRunnable(PanoramaRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        PanoramaRenderer.buildQuads(renderer);
        PanoramaRenderer.markReady(renderer);
    }
}
