/*
 * Shows a small, non-dismiss-on-outside-touch popup with two in-room game choices; tapping either
 * sends a play request through the activity's LiveGameViewModel with a random result, closes the
 * popup and logs an analytics event. Both clicks pass through checkFrequency, whose last-send
 * timestamp lives in the companion object, so the throttle is shared by every popup instance
 * rather than reset each time one opens.
 */
package com.quadario.chatlive.live.view.layout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import com.quadario.chatlive.biz2.model.im.RoomGameMessage
import com.quadario.chatlive.live.viewmodel.LiveGameViewModel
import com.quadario.chatlive.stream.R
import com.quadario.chatlive.util.ToastUtil
import com.quadario.libdd.FirebaseStatistics
import com.quadario.chatlive.base.utils.LiveViewModels

class LiveGamePopupWindow(val context: Context) : PopupWindow(context) {
    private var viewModel: LiveGameViewModel

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.pl_live_game_popup, null)
        contentView = rootView
        isOutsideTouchable = false
        isFocusable = true
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(null)
        // The context is cast to FragmentActivity here, so constructing the popup from any other
        // Context throws ClassCastException.
        viewModel = LiveViewModels.getViewModel(context as FragmentActivity, LiveGameViewModel::class.java)

        rootView.findViewById<View>(R.id.cqWrapper).setOnClickListener {
            checkFrequency {
                // The result is drawn from 1 to 3 inclusive and sent as a string, e.g. "2"; the
                // dice branch below uses 1 to 6.
                viewModel.gamePlay(null, viewModel.anchorId, RoomGameMessage.GAME_TYPE_CAIQUAN, (1..3).random().toString())
                dismiss()
                FirebaseStatistics.onEventMap("liveRoomGame", null, mapOf("gameType" to "1"))
            }
        }
        rootView.findViewById<View>(R.id.szWrapper).setOnClickListener {
            checkFrequency {
                viewModel.gamePlay(null, viewModel.anchorId, RoomGameMessage.GAME_TYPE_SHAIZI, (1..6).random().toString())
                dismiss()
                FirebaseStatistics.onEventMap("liveRoomGame", null, mapOf("gameType" to "2"))
            }
        }
    }

    // Runs the task only if at least 3 seconds passed since the last game was sent
    private fun checkFrequency(task : () -> Unit) {
        val current = System.currentTimeMillis()
        // Example: last send at 10000 ms, click at 13000 ms gives 3000, which is rejected; a click
        // at 13001 ms runs. The initial 0 lets the first click through.
        if (current - lastSendGameTime <= 3000) {
            ToastUtil.show(context, R.string.live_game_frequency_error)
        } else {
            task()
            // The timestamp is taken after the task, so the gap is measured from when sending
            // finished.
            lastSendGameTime = System.currentTimeMillis()
        }
    }

    companion object {
        private var lastSendGameTime: Long = 0
    }

}
