// Stand-in for the KSYun streamer SDK (filter.imgtex.ImgBeautyProFilter): a beauty filter (whiten, ruddy and grind ratios); nothing is rendered.
package com.ksyun.media.streamer.filter.imgtex;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautyProFilter extends ImgFilterBase {
    public ImgBeautyProFilter(GLRender glRender, Context context) {
        super(glRender, true);
    }
}
