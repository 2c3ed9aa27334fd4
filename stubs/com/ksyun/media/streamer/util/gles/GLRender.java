// Stand-in for the KSYun streamer SDK (util.gles.GLRender): the render context filters are made for; screenshots come through it.
package com.ksyun.media.streamer.util.gles;

import android.graphics.Bitmap;

public class GLRender {
    public interface ScreenShotListener {
        void onBitmapAvailable(Bitmap bitmap);
    }
}
