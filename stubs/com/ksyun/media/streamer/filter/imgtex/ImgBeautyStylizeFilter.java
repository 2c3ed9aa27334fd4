// Stand-in for the KSYun streamer SDK (filter.imgtex.ImgBeautyStylizeFilter): a effect filter (no ratios); nothing is rendered.
package com.ksyun.media.streamer.filter.imgtex;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautyStylizeFilter extends ImgFilterBase {
    public ImgBeautyStylizeFilter(GLRender glRender, Context context, int style) {
        super(glRender, false);
    }
}
