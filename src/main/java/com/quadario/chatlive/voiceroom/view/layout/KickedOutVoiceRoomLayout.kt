/*
 * Overlay that dims the voice room and becomes visible when the view model's liveFinish LiveData
 * emits; its close icon finishes the hosting activity. The context must be a VoiceRoomActivity and
 * a LifecycleOwner, or the casts below throw.
 */
package com.quadario.chatlive.voiceroom.view.layout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.quadario.chatlive.stream.R
import com.quadario.chatlive.voiceroom.view.activity.VoiceRoomActivity
import com.quadario.chatlive.voiceroom.viewmodel.IVoiceRoomViewModelWrapper

class KickedOutVoiceRoomLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IVoiceRoomViewModelWrapper {

    init {
        // ARGB hex: alpha e6 (230 of 255) gives roughly 90% opaque black.
        setBackgroundColor(Color.parseColor("#e6000000"))
        inflate(context, R.layout.layout_kicked_out_voice_room, this)
        findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener {
                (context as VoiceRoomActivity).finish()
            }

        // Show this overlay once the user-change event arrives
        mVoiceRoomViewModel.liveFinish.observe(context as LifecycleOwner) {
            // Nothing in this class hides the overlay again.
            visibility = View.VISIBLE
        }
    }
}
