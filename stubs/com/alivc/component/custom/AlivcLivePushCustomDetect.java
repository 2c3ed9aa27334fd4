// Stand-in for the Aliyun live pusher SDK (component.custom.AlivcLivePushCustomDetect), written from the app's callers: a custom face detector.
package com.alivc.component.custom;

public interface AlivcLivePushCustomDetect {
    void customDetectCreate();

    long customDetectProcess(long data, int width, int height, int rotation, int format, long extra);

    void customDetectDestroy();
}
