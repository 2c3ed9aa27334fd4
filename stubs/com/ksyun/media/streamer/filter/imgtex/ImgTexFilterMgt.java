// Stand-in for the KSYun streamer SDK (filter.imgtex.ImgTexFilterMgt), written from the app's callers: the chain of image filters. setFilter
// with type 0 clears it; any other type puts one beauty filter (ImgBeautyProFilter) in it.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.ArrayList;
import java.util.List;

public class ImgTexFilterMgt {
    private final List<ImgFilterBase> filters = new ArrayList<>();
    private ImgFilterBase.OnErrorListener onErrorListener;

    public synchronized void setFilter(GLRender glRender, int type) {
        filters.clear();
        if (type != 0) {
            filters.add(new ImgBeautyProFilter(glRender, null));
        }
    }

    public synchronized List<ImgFilterBase> getFilter() {
        return new ArrayList<>(filters);
    }

    public synchronized void replaceFilter(ImgFilterBase oldFilter, ImgFilterBase newFilter) {
        int index = filters.indexOf(oldFilter);
        if (index >= 0) {
            filters.set(index, newFilter);
        } else {
            filters.add(newFilter);
        }
    }

    public void setOnErrorListener(ImgFilterBase.OnErrorListener listener) {
        onErrorListener = listener;
    }
}
