// Stand-in for the KSYun streamer SDK (filter.imgtex.ImgBeautySpecialEffectsFilter): a effect filter (no ratios); nothing is rendered.
package com.ksyun.media.streamer.filter.imgtex;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautySpecialEffectsFilter extends ImgFilterBase {
    public ImgBeautySpecialEffectsFilter(GLRender glRender, Context context, int effect) {
        super(glRender, false);
    }
}
