// Stand-in for the KSYun streamer SDK (filter.imgtex.ImgFilterBase), written from the app's callers: an image filter with optional whiten,
// ruddy and grind (smoothing) ratios from 0 to 1. Beauty filters take all three, effect filters none.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public abstract class ImgFilterBase extends ImgTexFilterBase {
    public interface OnErrorListener {
        void onError(ImgTexFilterBase filter, int errno);
    }

    private final boolean ratiosSupported;
    private float whitenRatio;
    private float ruddyRatio;
    private float grindRatio;

    protected ImgFilterBase(GLRender glRender, boolean ratiosSupported) {
        super(glRender);
        this.ratiosSupported = ratiosSupported;
    }

    public boolean isWhitenRatioSupported() {
        return ratiosSupported;
    }

    public boolean isRuddyRatioSupported() {
        return ratiosSupported;
    }

    public boolean isGrindRatioSupported() {
        return ratiosSupported;
    }

    public void setWhitenRatio(float ratio) {
        whitenRatio = ratio;
    }

    public void setRuddyRatio(float ratio) {
        ruddyRatio = ratio;
    }

    public void setGrindRatio(float ratio) {
        grindRatio = ratio;
    }

    public float getWhitenRatio() {
        return whitenRatio;
    }

    public float getRuddyRatio() {
        return ruddyRatio;
    }

    public float getGrindRatio() {
        return grindRatio;
    }
}
