/*
 * Builds the room owner's bottom toolbar: it inflates its layout, sends every icon tap through one
 * onClick, and keeps the remote-audio icon in step with the room view model. Mic and remote-audio
 * taps call the view model and set their icons straight away. Music, game and more taps each open
 * a new bottom dialog. The gift icon, the rank view model's gift event and room photo updates all
 * lead to showGiftDialog, which builds one dialog and feeds it the live member list. The context
 * is cast to VoiceRoomActivity, so the view must be created inside that activity.
 */
package com.quadario.chatlive.voiceroom.view.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.quadario.chatlive.base.utils.LiveViewModels
import com.quadario.chatlive.base.view.tab.SendEvent
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomMBean
import com.quadario.chatlive.stream.R
import com.quadario.chatlive.stream.viewmodel.RankDialogViewModel
import com.quadario.chatlive.voiceroom.view.activity.VoiceRoomActivity
import com.quadario.chatlive.voiceroom.viewmodel.IVoiceRoomViewModelWrapper
import com.quadario.libdd.FirebaseStatistics
import com.quadario.libgift.view.dialog.VoiceRoomGiftDialog
import com.quadario.libuikit.dialog.builder.DialogConfig
import com.quadario.libuikit.dialog.builder.DialogFactory

class VoiceRoomOwnerBottomToolsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, IVoiceRoomViewModelWrapper {
    var mIvMic: ImageView
    var mIvCloseRemoteMemberMic: ImageView
    var mIvMusic: ImageView
    var mIvGame: ImageView
    var mIvMoreOperate: ImageView
    var mIvSendGift: ImageView

    /**
     * Built on the first showGiftDialog call and reused for every later open instead of being
     * rebuilt.
     */
    private var voiceRoomGiftDialog : VoiceRoomGiftDialog? = null

    /**
     * The one observer feeding the dialog's member list. showGiftDialog removes it before adding a
     * replacement, so each update reaches the dialog only once.
     */
    private var giftUsersObserver : Observer<Array<VoiceRoomMBean>>? = null

    private var mRankDialogViewModel: RankDialogViewModel? = null

    init {
        inflate(context, R.layout.layout_voiceroom_owner_bottomtools, this)
        findViewById<View>(R.id.iv_send_message).setOnClickListener(this)

        mIvMic = findViewById(R.id.iv_mic)
        mIvCloseRemoteMemberMic = findViewById(R.id.iv_close_remote_member_mic)
        mIvMusic = findViewById(R.id.iv_music)
        mIvGame = findViewById(R.id.iv_game)
        mIvMoreOperate = findViewById(R.id.iv_more_operate)
        mIvSendGift = findViewById(R.id.iv_send_gift)
        mIvMic.setOnClickListener(this)
        mIvCloseRemoteMemberMic.setOnClickListener(this)
        mIvMusic.setOnClickListener(this)
        mIvGame.setOnClickListener(this)
        mIvMoreOperate.setOnClickListener(this)
        mIvSendGift.setOnClickListener(this)

        mVoiceRoomControlViewModel.mMessageButton.observeEvent(context as LifecycleOwner) { SendEvent(1, it.content.toString()) }

        // Its gift event opens the dialog with an empty curUserId, the same way the gift icon
        // does.
        mRankDialogViewModel = (context as FragmentActivity).let { LiveViewModels.getViewModel(it, RankDialogViewModel::class.java) }
        mRankDialogViewModel?.showGiftEvent?.subscribe(context){

                showGiftDialog("")

        }
        // Each room photo that is posted opens the gift dialog, with that value passed as
        // curUserId.
        mVoiceRoomViewModel.getRoomPhoto().observe(context) {

                showGiftDialog(it)

        }
        // Keeps the icon in step when the mute state changes from elsewhere. onClick also sets the
        // icon itself.
        mVoiceRoomViewModel.getMuteAllRemoteAudio().observe(context) {
            if (it) {
                mIvCloseRemoteMemberMic.setImageResource(R.drawable.icon_voiceroom_remoteaudio_close)
            } else {
                mIvCloseRemoteMemberMic.setImageResource(R.drawable.icon_voiceroom_remoteaudio_open)
            }
        }
    }

    override fun onClick(v: View) {
        // Holds the first entry of the live member list, not an id. It is null when no list has
        // been posted. An empty array throws here before any branch runs.
        val userId = mVoiceRoomViewModel.getLiveUsers().value?.get(0)
        when (v.id) {
            R.id.iv_send_message->{
                mVoiceRoomControlViewModel.mMessageButton.sendEvent(SendEvent(1,null))
            }
            R.id.iv_mic -> {
                if (userId != null) {
                    // Toggles from that entry's audio flag: if audio is enabled the tap mutes,
                    // otherwise it unmutes.
                    if (userId.isEnableAudio) {
                        FirebaseStatistics.onEvent("clickCloseMicrophone")
                        mVoiceRoomViewModel.muteLocalAudioStream(true)
                        mIvMic.setImageResource(R.drawable.icon_vocieroom_mic_close)
                    } else {
                        mVoiceRoomViewModel.muteLocalAudioStream(false)
                        mIvMic.setImageResource(R.drawable.icon_vocieroom_mic_open)
                    }
                }

            }
            R.id.iv_close_remote_member_mic -> {
                if (userId != null) {
                    // A missing value counts as muted. For example, with nothing posted yet, null
                    // != false is true, so the first tap unmutes everyone and shows the open icon.
                    if (mVoiceRoomViewModel.getMuteAllRemoteAudio().value != false) {
                        mVoiceRoomViewModel.muteAllRemoteAudioStreams(false)
                        mIvCloseRemoteMemberMic.setImageResource(R.drawable.icon_voiceroom_remoteaudio_open)
                    } else {
                        FirebaseStatistics.onEvent("clickMuteButton")
                        mVoiceRoomViewModel.muteAllRemoteAudioStreams(true)
                        mIvCloseRemoteMemberMic.setImageResource(R.drawable.icon_voiceroom_remoteaudio_close)
                    }
                }
            }

            R.id.iv_music->{
                FirebaseStatistics.onEvent("clickPlayerButton")
                // A new dialog is built on every tap, and no reference to it is kept.
                var dialog= DialogFactory.createBottomDialog(context as VoiceRoomActivity, VoiceRoomAmbientMusicDialogRender(context as VoiceRoomActivity),
                    DialogConfig.Config(ViewGroup.LayoutParams.WRAP_CONTENT,1f))
                dialog.show()
            }

            R.id.iv_game -> {
                var dialog= DialogFactory.createBottomDialog(context as VoiceRoomActivity, VoiceRoomGameDialogRender(context as VoiceRoomActivity),
                    DialogConfig.Config(ViewGroup.LayoutParams.WRAP_CONTENT,1f))
                dialog.show()
            }
            R.id.iv_more_operate -> {
                FirebaseStatistics.onEvent("clickGroupRoomMore")
                var dialog= DialogFactory.createBottomDialog(context as VoiceRoomActivity, VoiceRoomOwnerMoreDialogRender(context as VoiceRoomActivity),
                    DialogConfig.Config(ViewGroup.LayoutParams.WRAP_CONTENT,1f))
                dialog.show()
            }
            R.id.iv_send_gift->{
                showGiftDialog("")
            }
            else -> {
            }
        }
    }

    private fun showGiftDialog(curUserId: String){
        if(voiceRoomGiftDialog==null){
            var owner =  voiceRoomViewModel.getVoiceRoomInfo()?.data?.avatar
            voiceRoomGiftDialog = VoiceRoomGiftDialog(context, voiceRoomViewModel.getUserId(), voiceRoomViewModel.getUserId(), voiceRoomViewModel.getStreamId(),owner)
        }
        // Shows the dialog only if it is not already visible. The member list below is still
        // rebound on every call.
        if(voiceRoomGiftDialog?.isShowing == false){
            voiceRoomGiftDialog?.show()
        }
        // Keep the member list in the dialog current, with the latest curUserId marked as the
        // selected target: the earlier open's observer gives way to this one.
        giftUsersObserver?.let { voiceRoomViewModel.getLiveUsers().removeObserver(it) }
        giftUsersObserver = Observer<Array<VoiceRoomMBean>> {
            voiceRoomGiftDialog?.updateJoinUsers(it.toList(), curUserId)
        }
        // The observer is tied to the activity's lifecycle, not the dialog's. It keeps updating
        // the dialog after dismissal until it is replaced or the activity is destroyed. LiveData
        // also delivers the current list immediately if the activity is started.
        voiceRoomViewModel.getLiveUsers().observe(context as VoiceRoomActivity, giftUsersObserver!!)
    }
}
