// Stand-in for the Aliyun live pusher SDK (live.pusher.AlivcBeautyLevelEnum), written from the app's callers.
package com.alivc.live.pusher;

public enum AlivcBeautyLevelEnum {
    BEAUTY_Normal, BEAUTY_Professional
}
