// Stand-in for the Aliyun live pusher SDK (live.pusher.AlivcLivePushErrorListener), written from the app's callers.
package com.alivc.live.pusher;

public interface AlivcLivePushErrorListener {
    void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error);

    void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error);
}
