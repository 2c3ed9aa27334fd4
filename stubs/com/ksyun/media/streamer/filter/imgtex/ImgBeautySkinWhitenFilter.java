// Stand-in for the KSYun streamer SDK (filter.imgtex.ImgBeautySkinWhitenFilter): a beauty filter (whiten, ruddy and grind ratios); nothing is rendered.
package com.ksyun.media.streamer.filter.imgtex;


import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautySkinWhitenFilter extends ImgFilterBase {
    public ImgBeautySkinWhitenFilter(GLRender glRender) {
        super(glRender, true);
    }
}
