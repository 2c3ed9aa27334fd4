/*
 * Shows the remote video of an ongoing call in a small floating window, keeps call messages and
 * gifts that arrive while it is shown, and on tap reopens the full call screen with them. The
 * constructor registers a CallManager view listener and puts the current remote SurfaceView into
 * the card container. Later remote views replace it through the same path. Socket observers are
 * added on attach and removed on detach, so messages are only kept while the view is attached to a
 * window. Tapping closes the window, hands the stored list to CallManager and routes to the call
 * page.
 */
package com.quadario.chatlive.libvideocall.floatwindow.view

import android.content.Context
import android.content.Intent
import android.view.SurfaceView
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.quadario.chatlive.biz2.model.im.BaseRoomMessage
import com.quadario.chatlive.biz2.model.im.RoomGift
import com.quadario.chatlive.biz2.model.videocall.TransCallMessageModel
import com.quadario.chatlive.videocall.CallManager
import com.quadario.chatlive.libvideocall.R
import com.quadario.chatlive.log.AppLog
import com.quadario.chatlive.router.Router
import com.quadario.libsocket.api.IMSocketBase

/**
 * 视频通话悬浮窗
 */
class VideoFloatWindow : AbstractFloatWindowView {

    private val exitFloatWindow: () -> Unit
    private val contentWrapper: ViewGroup
    /**
     * Holds TransCallMessageModel and RoomGift items in arrival order until openRoomPage hands
     * them to CallManager.
     */
    private val messageList = mutableListOf<Any>()

    /**
     * Property initializers, including videoListener and both observers, run before this body, so
     * the listener is already set when it is registered here.
     */
    constructor(context: Context, param: Intent, exitCallback: () -> Unit) : super(context, param, exitCallback) {
        exitFloatWindow = exitCallback
        inflate(context, R.layout.layout_video_float_window, this)
        contentWrapper = findViewById(R.id.cardView)

        CallManager.getInstance().setViewListener(videoListener)
        setVideoPlayerView(CallManager.getInstance().remoteView)

        setOnClickListener { openRoomPage() }

        AppLog.log(TAG, "get init state: $mCurrentStatus")

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        IMSocketBase.getInstance().userCallbacks.videoCallEvents.transCallMessage.addObserver(transCallObserver)
        IMSocketBase.getInstance().userCallbacks.videoCallEvents.roomGift.addObserver(giftObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        IMSocketBase.getInstance().userCallbacks.videoCallEvents.transCallMessage.removeObserver(transCallObserver)
        IMSocketBase.getInstance().userCallbacks.videoCallEvents.roomGift.removeObserver(giftObserver)
    }

    private val transCallObserver = object : Observer<TransCallMessageModel> {
        override fun onChanged(t: TransCallMessageModel) {
            // Replaces the message's nickname with the peer's name before the message is stored.
            t.nickName = friendName
            addMessage(t)
        }
    }

    private val giftObserver = object : Observer<RoomGift> {
        override fun onChanged(t: RoomGift) {
            addMessage(t)
        }
    }

    private fun addMessage(message: BaseRoomMessage) {
        AppLog.log(TAG, "message: $message")
        messageList.add(message)
    }

    private val videoListener = object : CallManager.CallViewListener {

        override fun showRemoteView(view: SurfaceView) {
            // 显示对端大视频
            setVideoPlayerView(view)
        }

        override fun showLocalView(view: SurfaceView) {
        }
    }

    private fun setVideoPlayerView(view: SurfaceView?) {
        if (view != null) {
            // A view can have only one parent, so the SurfaceView is detached from its current
            // parent before it is added; otherwise addView would throw.
            if (view.parent != null) {
                (view.parent as ViewGroup).removeView(view)
            }
            contentWrapper.addView(view)
        }
    }

    fun openRoomPage() {
        AppLog.log(TAG, "click")

        closeWindow()

        CallManager.getInstance().setPendingMessages(messageList)
        // A free-time call passes -1 where the other branch passes freeTime; all other arguments
        // are the same.
        if (isFreeTimeCall) {
            Router.openVideoCall(friendId, friendName, friendIcon, friendGender, friendIsML, -1, 0, true, null, 0, 0, -1, 0)
        } else {
            Router.openVideoCall(friendId, friendName, friendIcon, friendGender, friendIsML, freeTime, 0, true, null, 0, 0, -1, 0)
        }
    }

    override fun getLogTag(): String {
        return "VideoFloatWindow"
    }

    override fun getCallType(): Int {
        return CallManager.TYPE_VIDEO
    }

    companion object {
        private const val TAG = "VideoFloatWindow"
    }
}
