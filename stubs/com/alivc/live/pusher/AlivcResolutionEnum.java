// Stand-in for the Aliyun live pusher SDK (live.pusher.AlivcResolutionEnum), written from the app's callers.
package com.alivc.live.pusher;

public enum AlivcResolutionEnum {
    RESOLUTION_360P, RESOLUTION_480P, RESOLUTION_540P, RESOLUTION_720P
}
