// Stand-in for the KSYun streamer SDK (filter.imgtex.ImgTexFilterBase): the base of image filters.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public abstract class ImgTexFilterBase {
    protected final GLRender glRender;

    protected ImgTexFilterBase(GLRender glRender) {
        this.glRender = glRender;
    }
}
