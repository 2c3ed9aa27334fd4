/*
 * A ConstraintLayout that draws one voice-room seat: the avatar, the name, the received count, the
 * mic state and a pulsing ring. bindData is the entry point. A bind with a non-empty payload list
 * only restarts the pulse and posts a delayed main-looper message that stops it. A full bind
 * redraws the seat and keeps the seat's uid in the view tag, so the avatar is reloaded only when
 * the occupant changes. The single click listener reads mVoiceRoomMBean when tapped, so later
 * binds steer it, and it branches on the view model's host or live role.
 */
package com.quadario.chatlive.voiceroom.view.layout

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadario.chatlive.base.view.dialog.UserCardDialog
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomMBean
import com.quadario.chatlive.databus.DataBus
import com.quadario.chatlive.stream.R
import com.quadario.chatlive.voiceroom.view.activity.VoiceRoomActivity
import com.quadario.chatlive.voiceroom.view.fragment.OwnerVoiceRoomInviteFragment
import com.quadario.chatlive.voiceroom.view.fragment.VoiceRoomShellDialogFragment
import com.quadario.chatlive.voiceroom.viewmodel.IVoiceRoomViewModelWrapper
import com.quadario.libdd.FirebaseStatistics
import com.quadario.libgift.view.dialog.VoiceRoomGiftDialog
import com.quadario.libuikit.dialog.ActionSheetDialog
import com.quadario.libuikit.dialog.builder.DialogConfig
import com.quadario.libuikit.dialog.builder.DialogFactory
import com.quadario.libuikit.layout.customview.PulsatorLayout
import com.quadario.chatlive.image.glide.GlideImageLoader

class VoiceRoomMItemLayoutInternal @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IVoiceRoomViewModelWrapper {
    private var giftDialog: VoiceRoomGiftDialog? = null
    /**
     * The what code of the delayed stop message; handleMessage stops the ring only for this value.
     */
    private val pulsatorAnimation = 17
    private val videoAnimation = 18
    /**
     * Delay in milliseconds before the ring stops, so each pulse bind keeps the ring animating for
     * about 2 seconds.
     */
    private val animationDuration = 2000L
    /**
     * Replaced on every bind. Click handlers and menus read this field when they run instead of
     * capturing a bean, so one listener stays current across rebinds.
     */
    var mVoiceRoomMBean = VoiceRoomMBean()
    private var pulsator: PulsatorLayout? = null
    private lateinit var fixBoarder: View
    private lateinit var ivAvatar: ImageView
    private lateinit var ivMStatus: ImageView
    private lateinit var tvName: TextView
    private lateinit var llReceive: View
    private lateinit var tvDiamond: TextView
    private lateinit var ivMicStatus: ImageView
    /**
     * Set to true once the first click listener is attached, so later full binds do not attach
     * another one.
     */
    var setClickListener = false

    // Stops the pulsing ring once the delayed message arrives
    var mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == pulsatorAnimation) {
                pulsator?.stop()
            }
        }
    }

    init {
        // Inflates into this view, then resolves the lateinit views. Those views must be assigned
        // here before bindData touches them.
        inflate(context, R.layout.layout_item_voiceroom_m_internal, this)
        pulsator = findViewById(R.id.boarder)
        fixBoarder = findViewById(R.id.fix_boarder)
        ivAvatar = findViewById(R.id.iv_avatar)
        ivMStatus = findViewById(R.id.iv_m_status)
        tvName = findViewById(R.id.tv_name)
        llReceive = findViewById(R.id.ll_receive)
        tvDiamond = findViewById(R.id.tv_diamond)
        ivMicStatus = findViewById(R.id.iv_mic_status)
        pulsator?.setScaleXY(0.81f)
        pulsator?.setRingWidth(2F)
    }

    /**
     * A non-empty payloads list marks a partial update that only pulses the ring. An empty list
     * redraws the whole seat.
     */
    fun bindData(voiceRoomMBean: VoiceRoomMBean, payloads: MutableList<Any>) {
        mVoiceRoomMBean = voiceRoomMBean
        // Every pulse bind posts another stop message without removing earlier ones. With two
        // pulses 1 second apart, the ring stops 2 seconds after the first pulse.
        if (payloads.size > 0) {
            pulsator?.visibility = View.VISIBLE
            pulsator?.start()
            sendStopAnimationMessage(pulsatorAnimation)
        } else {
            // Worked example: the tag holds uid 7 and a legal bean with uid 7 arrives, so the
            // result is false and the avatar is kept. A bean with uid 9 gives true. An illegal
            // bean always gives true, so the next legal bind reloads the avatar.
            val isMUserChange = tag != voiceRoomMBean.uid || !voiceRoomMBean.isLegal()
            tag = voiceRoomMBean.uid
            if (voiceRoomMBean.isLegal()) {
                if (isMUserChange) {
                    // Loaded as a circle-cropped bitmap, and only when the occupant changed, which
                    // avoids reloading the same image on every bind.
                    GlideImageLoader.with(context).asBitmap().load(voiceRoomMBean.avatar).circleCrop().into(ivAvatar)
                }
                fixBoarder.visibility = View.VISIBLE
                ivMStatus.visibility = View.GONE
                ivMicStatus.visibility = if (voiceRoomMBean.isEnableAudio()) View.GONE else View.VISIBLE
            } else {
                llReceive.visibility = View.INVISIBLE
                fixBoarder.visibility = View.GONE
                ivMicStatus.visibility = View.GONE
                pulsator?.stop()
                pulsator?.visibility = View.INVISIBLE
                ivMStatus.visibility = View.VISIBLE
                if (voiceRoomMBean.isLocked()) {
                    // Clearing the image lets the locked background drawable show as the seat
                    // picture.
                    ivAvatar.setImageResource(0)
                    ivAvatar.setBackgroundResource(R.drawable.bg_voiceroom_m_locked)
                    ivMStatus.setImageResource(R.drawable.icon_voiceroom_m_lock)
                } else {
                    ivAvatar.setImageResource(0)
                    ivAvatar.setBackgroundResource(R.drawable.bg_voiceroom_m_empty)
                    ivMStatus.setImageResource(R.drawable.icon_voiceroom_m_plus)
                }
            }
            tvName.text =
                if (TextUtils.isEmpty(voiceRoomMBean.nick)) voiceRoomMBean.sort.toString() else voiceRoomMBean.nick
            // INVISIBLE rather than GONE keeps the row's space. A receive of 0 or less hides it,
            // while tvDiamond still gets the number.
            llReceive.visibility = if (voiceRoomMBean.receive <= 0) View.INVISIBLE else View.VISIBLE
            tvDiamond.text = voiceRoomMBean.receive.toString()
            if (isMUserChange && !setClickListener) {
                setClickListener = true
                setOnClickListener {
                    // Host taps: the host's own seat opens their user card, another occupied seat
                    // opens the occupant menu, and an empty seat opens the lock and invite menu.
                    if (mVoiceRoomViewModel.isHost()) {
                        if (mVoiceRoomMBean.isLegal()) {
                            if (DataBus.getInstance().getUid() == mVoiceRoomMBean.uid) {
                                UserCardDialog.Builder(context)
                                    .show(mVoiceRoomViewModel.userId, mVoiceRoomMBean.uid, "")
                            } else {
                                openOccupiedSeatMenuItems()
                            }
                        } else {
                            openEmptySeatMenuItems()
                        }
                    } else if (mVoiceRoomViewModel.isLive()) {
                        if (mVoiceRoomMBean.isLegal()) {
                            if (DataBus.getInstance().getUid() == mVoiceRoomMBean.uid) {
                                UserCardDialog.Builder(context).show(
                                    mVoiceRoomViewModel.userId, mVoiceRoomMBean.uid, ""
                                )
                            } else {
                                mVoiceRoomViewModel.getRoomPhoto().postValue(
                                    mVoiceRoomMBean.uid
                                )
                            }
                        }
                    } else {
                        // Any other role: an occupied seat posts its uid, and an empty seat asks
                        // the activity to join at that seat number. The cast requires the context
                        // to be a VoiceRoomActivity.
                        if (mVoiceRoomMBean.isLegal()) {
                            mVoiceRoomViewModel.getRoomPhoto().postValue(
                                mVoiceRoomMBean.uid
                            )
                        } else {
                            FirebaseStatistics.onEventPair(
                                "JionGroupChat", Pair("fromSource", "2")
                            )
                            (context as VoiceRoomActivity).applyM(mVoiceRoomMBean.sort)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a two-action sheet for an empty seat, with an invite action and a lock toggle, and
     * shows it as a bottom dialog.
     */
    private fun openEmptySeatMenuItems() {
        FirebaseStatistics.onEvent("clickFreeSeat")
        ActionSheetDialog().apply {
            setFirstAction(context.getString(R.string.invite_desc)) {
                FirebaseStatistics.onEvent("clickVoiceLinkInvite")
                // Opens the invite fragment for this seat's sort inside a shell dialog on the
                // activity's fragment manager. The tag comes from the factory's canonical class
                // name.
                VoiceRoomShellDialogFragment.Builder().setContent(
                    OwnerVoiceRoomInviteFragment.factory.newInstance(
                        mVoiceRoomMBean.sort
                    )
                )
                    .setTitle(context.getString(R.string.invite_into_voice_party))
                    .build()
                    .show(
                        (context as VoiceRoomActivity).supportFragmentManager,
                        OwnerVoiceRoomInviteFragment.factory.javaClass.canonicalName
                    )
            }
            setSecondAction(if (mVoiceRoomMBean.isLocked()) context.getString(R.string.unlock_place) else context.getString(
                R.string.locl_place
            )) {
                // The lock state is read again at tap time, so the action follows the bean's state
                // then, even if the label was chosen when the sheet was built.
                if (mVoiceRoomMBean.isLocked()) {
                    FirebaseStatistics.onEvent("clickUnlockSeat")
                    mVoiceRoomViewModel.openPlace(mVoiceRoomMBean.sort)
                } else {
                    FirebaseStatistics.onEvent("clickLockSeat")
                    mVoiceRoomViewModel.lockPlace(mVoiceRoomMBean.sort)
                }
            }
        }.let {
            DialogFactory.createBottomDialog(
                context, it, DialogConfig.Config(ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
            ).show()
        }
    }

    /**
     * Builds a three-action sheet for another user's seat: view the user card, a mic toggle whose
     * label follows isEnableAudio, and disconnect. Each action is keyed by the occupant's uid.
     */
    private fun openOccupiedSeatMenuItems() {
        ActionSheetDialog().apply {
            setFirstAction(context.getString(R.string.check_user_card)) {
                FirebaseStatistics.onEvent("clickVisitProfileCard")
                UserCardDialog.Builder(context).show(
                    mVoiceRoomViewModel.userId, mVoiceRoomMBean.uid, ""
                )
            }
            setSecondAction(if (mVoiceRoomMBean.isEnableAudio()) context.getString(R.string.unable_mic) else context.getString(
                R.string.enable_mic
            )) {
                // This branch is decided when tapped, from the bean current at that moment rather
                // than the bean current when the sheet opened.
                if (mVoiceRoomMBean.isEnableAudio()) {
                    FirebaseStatistics.onEvent("clickCloseOhterPhone")
                    mVoiceRoomViewModel.openMic(mVoiceRoomMBean.uid)
                } else {
                    mVoiceRoomViewModel.lockMic(mVoiceRoomMBean.uid)
                }
            }
            setThirdAction(context.getString(R.string.disconnect_link)) {
                FirebaseStatistics.onEvent("clickCloseLink")
                mVoiceRoomViewModel.closeMic(mVoiceRoomMBean.uid)
            }
        }.let {
            DialogFactory.createBottomDialog(
                context, it, DialogConfig.Config(ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
            ).show()
        }
    }

    /**
     * Takes a pooled Message and schedules it on the main-looper handler after animationDuration,
     * where handleMessage stops the ring.
     */
    private fun sendStopAnimationMessage(messageId: Int) {
        val message = Message.obtain()
        message.what = messageId
        mHandler.sendMessageDelayed(message, animationDuration)
    }
}
