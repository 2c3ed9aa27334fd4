// Stand-in for the Aliyun live pusher SDK (live.pusher.AlivcPreviewOrientationEnum), written from the app's callers.
package com.alivc.live.pusher;

public enum AlivcPreviewOrientationEnum {
    ORIENTATION_PORTRAIT, ORIENTATION_LANDSCAPE_HOME_RIGHT, ORIENTATION_LANDSCAPE_HOME_LEFT
}
