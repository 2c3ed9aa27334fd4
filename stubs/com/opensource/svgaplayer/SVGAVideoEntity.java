// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAVideoEntity): a decoded animation, reduced to its frame
// count and frame rate (the SVGA renderer is not rebuilt, so nothing is drawn).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final int frames;
    private final int fps;

    public SVGAVideoEntity(int frames, int fps) {
        this.frames = Math.max(frames, 1);
        this.fps = Math.max(fps, 1);
    }

    public int getFrames() {
        return frames;
    }

    public int getFPS() {
        return fps;
    }
}
