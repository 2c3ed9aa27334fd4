// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGACallback), written from the app's callers.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
