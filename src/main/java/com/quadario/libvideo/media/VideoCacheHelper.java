/*
 * Clears the video cache by delegating to FileUtils.clearCache.
 */
package com.quadario.libvideo.media;

import android.content.Context;

/**
 * @Description 视频缓存帮助类
 */

public class VideoCacheHelper {

    public static void clearCache(Context context){
        FileUtils.clearCache(context);
    }

}
