// Stand-in for the Aliyun live pusher SDK (live.pusher.SurfaceStatus), written from the app's callers.
package com.alivc.live.pusher;

public enum SurfaceStatus {
    UNINITED, CREATED, CHANGED, DESTROYED, RECREATED
}
