/*
 * Gives implementers the voice room, room control and IM view models, looked up from the activity
 * that getContext returns. Each getter below casts that context to VoiceRoomActivity and calls
 * LiveViewModels.getViewModel with the matching class on every read, and the m-prefixed properties
 * just forward to those getters.
 */
package com.quadario.chatlive.voiceroom.viewmodel

import android.content.Context
import com.quadario.chatlive.base.viewmodel.IMViewModel
import com.quadario.chatlive.voiceroom.view.activity.VoiceRoomActivity
import com.quadario.chatlive.base.utils.LiveViewModels

interface IVoiceRoomViewModelWrapper {

    val mVoiceRoomViewModel: VoiceRoomViewModel
        get() = voiceRoomViewModel

    val mVoiceRoomControlViewModel: VoiceRoomControlViewModel
        get() = controllerViewModel

    val mIMViewModel: IMViewModel
        get() = iMViewModel

    /**
     * Must return a VoiceRoomActivity, because any other Context makes every getter below throw
     * ClassCastException at the cast.
     */
    fun getContext(): Context

    /**
     * 获取VoiceRoomViewModel
     */
    val voiceRoomViewModel: VoiceRoomViewModel get() {
        return LiveViewModels.getViewModel(
            getContext() as VoiceRoomActivity,
            VoiceRoomViewModel::class.java
        )
    }

    /**
     * 获取VoiceRoomControlViewModel
     */
    val controllerViewModel: VoiceRoomControlViewModel get() {
        return LiveViewModels.getViewModel(
            getContext() as VoiceRoomActivity,
            VoiceRoomControlViewModel::class.java
        )
    }

    /**
     * 获取IMViewModel
     */
    val iMViewModel: IMViewModel get() {
        return LiveViewModels.getViewModel(
            getContext() as VoiceRoomActivity,
            IMViewModel::class.java
        )
    }
}
