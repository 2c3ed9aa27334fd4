/*
 * Renders the bottom toolbar of a voice room for members and handles its six buttons: send
 * message, microphone, game, invite, send gift and joining or leaving a seat. Every click goes
 * through one onClick, which switches on the view id. The constructor inflates the layout, then
 * subscribes to view-model LiveData with the hosting activity as lifecycle owner: invitations open
 * a confirm dialog, seat-list changes refresh the mic and seat buttons, and two event sources open
 * the gift dialog. The gift dialog is created on first use and reused, and each showGiftDialog
 * call swaps in a fresh seat-list observer that feeds it. The context must be a VoiceRoomActivity,
 * because the code casts it to that type, to FragmentActivity and to LifecycleOwner.
 */
package com.quadario.chatlive.voiceroom.view.layout

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.quadario.chatlive.base.utils.LiveViewModels
import com.quadario.chatlive.base.view.tab.SendEvent
import com.quadario.chatlive.base.viewmodel.IMViewModel
import com.quadario.chatlive.biz2.model.im.voiceroom.VoiceRoomUserChangeModel
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomMBean
import com.quadario.chatlive.stream.R
import com.quadario.chatlive.stream.viewmodel.RankDialogViewModel
import com.quadario.chatlive.voiceroom.view.activity.VoiceRoomActivity
import com.quadario.chatlive.voiceroom.view.fragment.VoiceRoomInviteMemberToRoomParentFragment
import com.quadario.chatlive.voiceroom.view.fragment.VoiceRoomShellDialogFragment
import com.quadario.chatlive.voiceroom.viewmodel.IVoiceRoomViewModelWrapper
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomControlViewModel
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomViewModel
import com.quadario.libdd.FirebaseStatistics
import com.quadario.libgift.view.dialog.VoiceRoomGiftDialog
import com.quadario.libuikit.dialog.CommonDialog
import com.quadario.libuikit.dialog.builder.DialogConfig
import com.quadario.libuikit.dialog.builder.DialogFactory

/**
 * View models come from the IVoiceRoomViewModelWrapper defaults, so the view needs no constructor
 * arguments beyond the usual view ones.
 */
class VoiceRoomMemberBottomToolsLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
        LinearLayout(context, attrs, defStyleAttr), View.OnClickListener,IVoiceRoomViewModelWrapper {


    /**
     * Assigned in init right after the layout is inflated; they are non-null from then on.
     */
    lateinit var mTvSendMessage :View
    lateinit var mIvMic : ImageView
    lateinit var mIvInvite : ImageView
    lateinit var mIvGame : ImageView
    lateinit var mIvOperateM : ImageView
    lateinit var mIvSendGift : ImageView
    /**
     * Stays null until init fetches it from the activity through LiveViewModels; it is used only
     * to observe showGiftDialogEvent.
     */
    private var mRankDialogViewModel: RankDialogViewModel? = null

    init{
        // Inflating with this as root attaches the children, so the findViewById calls below
        // resolve against them.
        inflate(context, R.layout.layout_voiceroom_member_bottomtools, this)
        mTvSendMessage = findViewById(R.id.tv_send_message)
        mIvMic = findViewById(R.id.iv_mic)
        mIvGame = findViewById(R.id.iv_game)
        mIvInvite  = findViewById(R.id.iv_invite)
        mIvSendGift = findViewById(R.id.iv_send_gift)
        mIvOperateM = findViewById(R.id.iv_operate_m)

        // All six buttons share this listener, so a new button also needs a branch in onClick.
        mTvSendMessage.setOnClickListener(this)
        mIvMic.setOnClickListener(this)
        mIvGame.setOnClickListener(this)
        mIvInvite.setOnClickListener(this)
        mIvSendGift.setOnClickListener(this)
        mIvOperateM.setOnClickListener(this)

        // Throws ClassCastException if the view is hosted outside a LifecycleOwner; all observers
        // below are bound to the activity's lifecycle, not the view's.
        val lifecycleOwner = context as LifecycleOwner


        /**
         * 观察房主邀请上麦
         * 收到邀请则弹框
         */
        mVoiceRoomViewModel.getInviteLive().observe(lifecycleOwner, object : Observer<VoiceRoomUserChangeModel> {
            // The payload is ignored and each emission builds a new dialog. Reject calls
            // responseInviteLive(0), while accept goes through the activity's responseInvite.
            override fun onChanged(t: VoiceRoomUserChangeModel?) {
                /**
                 * 弹出弹框提示用户是否同意上麦
                 */
                CommonDialog()
                        .setContent(context.getString(R.string.receive_join_voice_room_invite))
                        .addNegativeButton(context.getString(R.string.reject),
                                DialogInterface.OnClickListener { dialog, which ->
                                    /**
                                     * 拒绝邀请
                                     */
                                    mVoiceRoomViewModel.responseInviteLive(0)
                                })
                        .addPositiveButton(context.getString(R.string.just_agree_desc),
                                DialogInterface.OnClickListener { dialog, which ->
                                    /**
                                     * 同意邀请
                                     */
                                    (context as VoiceRoomActivity).responseInvite()
                                })
                        .let {
                            // The prepared CommonDialog is wrapped as a centered dialog and shown
                            // right away.
                            DialogFactory.createCenterDialog(context,
                                    it).show()
                        }

            }
        })

        /**
         * 观察麦上用户的变更
         * 更新麦克风和上下麦按钮的状态
         */
        mVoiceRoomViewModel.getLiveUsers().observe(lifecycleOwner, object :Observer<Array<VoiceRoomMBean>>{
            // The array is not read; all state is pulled again from the view model on each change.
            override fun onChanged(t: Array<VoiceRoomMBean>?) {
                mIvMic.visibility = if(mVoiceRoomViewModel.isLive()) View.VISIBLE else View.GONE
                if(mVoiceRoomViewModel.isLive() && mVoiceRoomViewModel.findSelfBean()!=null){
                    val selfBean = mVoiceRoomViewModel.findSelfBean()
                    mIvMic.setImageResource(if(selfBean?.isEnableAudio()==true) R.drawable.icon_vocieroom_mic_open else R.drawable.icon_vocieroom_mic_close)
                }
                // Runs even when isLive is false, so the seat button tracks whether the user holds
                // a seat independently of mic visibility.
                mIvOperateM.setBackgroundResource(if(mVoiceRoomViewModel.findSelfBean()==null) R.drawable.icon_vocieroom_apply_online else R.drawable.icon_vocieroom_hangup)
            }

        })


        // Subscribes the shared SendEventObserver object to the same event stream that the
        // send-message click posts to.
        mVoiceRoomControlViewModel.mMessageButton.observe(lifecycleOwner, SendEventObserver)

        mRankDialogViewModel = LiveViewModels.getViewModel(context as FragmentActivity, RankDialogViewModel::class.java)
        // Passes an empty curUserId, exactly like the gift button does.
        mRankDialogViewModel?.showGiftDialogEvent?.observeEvent(lifecycleOwner, Observer {
            showGiftDialog("")
        })

        /**
         * 收到用户 id 时弹出礼物弹框
         */
        mVoiceRoomViewModel.getRoomPhoto().observe(context as FragmentActivity, Observer {
            showGiftDialog(it)
        })

    }









    /**
     * Each of these overrides only returns the interface's default implementation.
     */
    override val voiceRoomViewModel: VoiceRoomViewModel
        get() = super.voiceRoomViewModel

    override val controllerViewModel: VoiceRoomControlViewModel
        get() = super.controllerViewModel

    override val iMViewModel: IMViewModel
        get() = super.iMViewModel


    override val mIMViewModel: IMViewModel
        get() = super.mIMViewModel

    override val mVoiceRoomControlViewModel: VoiceRoomControlViewModel
        get() = super.mVoiceRoomControlViewModel

    override val mVoiceRoomViewModel: VoiceRoomViewModel
        get() = super.mVoiceRoomViewModel





    /**
     * A null view or an unknown id matches no branch and does nothing.
     */
    override fun onClick(v: View?) {

        when(v?.id){
            R.id.tv_send_message->{
                /**
                 * 通知控制器点击了发送消息
                 */
                mVoiceRoomControlViewModel.mMessageButton.postEvent(SendEvent(1,null))
            }
            R.id.iv_mic->{
                val bean = mVoiceRoomViewModel.findSelfBean()
                if(bean!=null){
                    // The icon is flipped at once instead of waiting for the next seat-list
                    // update. Only muting logs an analytics event.
                    if(bean.isEnableAudio()){
                        FirebaseStatistics.onEvent("clickCloseMicrophone")
                        mVoiceRoomViewModel.muteLocalAudioStream(true)
                        mIvMic.setImageResource(R.drawable.icon_vocieroom_mic_close)


                    }else{
                        mVoiceRoomViewModel.muteLocalAudioStream(false)
                        mIvMic.setImageResource(R.drawable.icon_vocieroom_mic_open)

                    }

                }
            }
            // Opens a bottom dialog whose content comes from VoiceRoomGameDialogRender.
            R.id.iv_game->{
                DialogFactory.createBottomDialog(context as VoiceRoomActivity, VoiceRoomGameDialogRender(context as VoiceRoomActivity), DialogConfig.Config(
                        ViewGroup.LayoutParams.WRAP_CONTENT,1f)).show()
            }

            R.id.iv_invite->{

                FirebaseStatistics.onEventPair("clickGroupRoomInvite", Pair("fromSource", "3"))

                VoiceRoomShellDialogFragment.Builder()
                        .setTitle(context.getString(R.string.invite_other_into_room), 1)
                        .setFragment(VoiceRoomInviteMemberToRoomParentFragment.Companion.newInstance())
                        .build().apply {
                            // The fragment tag is the canonical name of the companion's class.
                            this.show((context as VoiceRoomActivity).supportFragmentManager, VoiceRoomInviteMemberToRoomParentFragment.Companion::class.java.canonicalName);
                        }
            }

            R.id.iv_send_gift->{
                showGiftDialog("")
            }
            /**
             * 麦上下麦的显示
             */
            R.id.iv_operate_m->{
                /**
                 * 如果麦位数据为空则不处理
                 */
                if(mVoiceRoomViewModel.getLiveUsers().value==null){
                    return
                }
                /**
                 * 如果不合法则不处理
                 */
                if(!mVoiceRoomViewModel.getLiveUsers().value!![0].isLegal()){
                    return
                }

                /**
                 * 判断自己是否在麦上
                 * 如果在则显示下麦确认的弹框
                 * 否则申请上麦
                 */
                if(mVoiceRoomViewModel.findSelfBean() == null){
                    FirebaseStatistics.onEventPair("JionGroupChat", Pair("fromSource", "1"))
                    (context as VoiceRoomActivity).applyM(null)
                }else{

                    // The dialog has only a confirm button, and confirming calls initAudience to
                    // drop back to audience.
                    CommonDialog()
                            .setContent(context.getString(R.string.ensure_level_voice_party))
                            .addPositiveButton(DialogInterface.OnClickListener { dialog, which ->
                                FirebaseStatistics.onEvent("DisconnectGroupChat")
                                mVoiceRoomViewModel.initAudience()
                            })
                            .let {
                                DialogFactory.createCenterDialog(context,
                                        it).show()
                            }
                }
            }

        }

    }




    /**
     * Created on the first showGiftDialog call and kept for the lifetime of this view.
     */
    private var voiceRoomGiftDialog : VoiceRoomGiftDialog? = null

    /**
     * Holds the single seat-list observer that feeds the gift dialog, so it can be removed before
     * a replacement is added.
     */
    private var giftUsersObserver : Observer<Array<VoiceRoomMBean>>? = null

    private fun showGiftDialog(curUserId : String){
        // userId and toUserId both start as the room view model's getUserId. The avatar comes from
        // the room info and may be null.
        if (voiceRoomGiftDialog == null) {

            var toUserId = voiceRoomViewModel.getUserId()
            var userId = voiceRoomViewModel.getUserId()
            var streamId = voiceRoomViewModel.getStreamId()
            voiceRoomGiftDialog = VoiceRoomGiftDialog(context,userId,toUserId,streamId,voiceRoomViewModel.getVoiceRoomInfo()?.data?.avatar)

        }
        // show() is skipped when the dialog is already open, but the observer below is still
        // replaced.
        if (voiceRoomGiftDialog != null && !voiceRoomGiftDialog!!.isShowing) {
            voiceRoomGiftDialog!!.show()
        }


        // Removing the old observer keeps one subscriber with the newest curUserId. For example,
        // showGiftDialog("") followed by showGiftDialog("42") leaves one observer passing "42" to
        // updateJoinUsers.
        giftUsersObserver?.let { voiceRoomViewModel.getLiveUsers().removeObserver(it) }
        giftUsersObserver = Observer<Array<VoiceRoomMBean>> {
            voiceRoomGiftDialog?.updateJoinUsers(it.toList(),curUserId)
        }
        // LiveData delivers its current value to a new observer while the activity is active, so
        // the dialog gets the seat list at once. The observer stays registered after the dialog
        // closes, until it is replaced or the activity is destroyed.
        voiceRoomViewModel.getLiveUsers().observe(context as VoiceRoomActivity, giftUsersObserver!!)
    }


    /**
     * 发送消息按钮事件的观察者
     */
    private object SendEventObserver : Observer<SendEvent> {
        override fun onChanged(t: SendEvent) {
            SendEvent(1, t.type.toString())
        }
    }
}
