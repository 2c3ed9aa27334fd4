// Stand-in for the Aliyun live pusher SDK (live.detect.TaoFaceFilter): a face detector that finds nothing and hands the frame back.
package com.alivc.live.detect;

import android.content.Context;

public class TaoFaceFilter {
    public TaoFaceFilter(Context context) {
    }

    public void customDetectCreate() {
    }

    public long customDetectProcess(long data, int width, int height, int rotation, int format, long extra) {
        return data;
    }

    public void customDetectDestroy() {
    }
}
