// Stand-in for the Aliyun live pusher SDK (live.pusher.AlivcLivePushCameraTypeEnum), written from the app's callers.
package com.alivc.live.pusher;

public enum AlivcLivePushCameraTypeEnum {
    CAMERA_TYPE_BACK, CAMERA_TYPE_FRONT
}
