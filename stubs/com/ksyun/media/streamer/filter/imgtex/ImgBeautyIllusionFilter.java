// Stand-in for the KSYun streamer SDK (filter.imgtex.ImgBeautyIllusionFilter): a effect filter (no ratios); nothing is rendered.
package com.ksyun.media.streamer.filter.imgtex;


import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautyIllusionFilter extends ImgFilterBase {
    public ImgBeautyIllusionFilter(GLRender glRender) {
        super(glRender, false);
    }
}
