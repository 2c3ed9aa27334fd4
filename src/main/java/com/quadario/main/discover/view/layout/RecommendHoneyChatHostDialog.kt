/*
 * Shows a centered popup with another user's profile beside the signed-in user's avatar, plus
 * entries for a voice or video call. The caller creates it and must call setUserInfo before
 * updateData or any click, since both read the stored profile without null checks. The view fields
 * are only filled by onCreate, which runs when the dialog is first shown, so updateData has to
 * come after show. Clicks either dismiss the popup or pass the profile to CallManager.
 */
package com.quadario.main.discover.view.layout

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.quadario.chatlive.biz2.model.login.UserInfo
import com.quadario.chatlive.databus.DataBus
import com.quadario.chatlive.videocall.CallManager
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quadario.chatlive.util.UiUtils
import com.quadario.libres.GenderAvatarRes
import com.quadario.main.R
import com.quadario.main.discover.viewmodel.RecommendHoneyChatViewModel
import com.makeramen.roundedimageview.RoundedImageView

/**
 * Acts as the click listener for its own close, voice and video views. updateData casts the stored
 * context to FragmentActivity, so it fails for any other kind of context.
 */
class RecommendHoneyChatHostDialog : Dialog, View.OnClickListener {
    private var closeButton: ImageView? = null
    private var selfAvatarIm: RoundedImageView? = null
    private var nickNameTv: TextView? = null
    private var dataTv: TextView? = null
    private var cityTv: TextView? = null
    private var inTv: TextView? = null
    private var voiceRl: LinearLayout? = null
    private var voiceCountTv: TextView? = null
    private var videoRl: LinearLayout? = null
    private var videoCountTv: TextView? = null
    private var avatarIm: RoundedImageView? = null
    private var recommendViewModel: RecommendHoneyChatViewModel? = null

    private var context: Context? = null
    private var userInfo: UserInfo? = null

    constructor(context: Context) : super(context, R.style.commenDialogStyle) {
        this.context = context
    }

    /**
     * The order matters: the content view must be set before findViewById can find anything, and
     * initListener relies on the fields that initView fills.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutInfalater = LayoutInflater.from(context)
        val view =
            layoutInfalater.inflate(R.layout.pl_libmain_recommend_chat_host_dialog, null)
        setContentView(view)
        setWindowLocation()
        initView()
        initListener()
    }

    fun setWindowLocation() {
        // Returns without resizing if the dialog has no window.
        val dialogWindow = window ?: return
        // Clearing the decor padding keeps the window's default insets from taking space out of
        // the width set below.
        dialogWindow.decorView?.setPadding(0, 0, 0, 0)
        val lp = dialogWindow.attributes
        // dialog takes 80% of the screen width
        lp?.width = (UiUtils.getScreenWidth(context) * 0.8).toInt()
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.CENTER
        // Assigning the attributes back applies the changes; on a 1080 px wide screen the width
        // becomes (1080 * 0.8).toInt() = 864 px.
        dialogWindow.attributes = lp
    }

    fun initView() {
        closeButton = findViewById(R.id.recommendHoneyChatHostDialogClose)
        selfAvatarIm = findViewById(R.id.recommendHoneyChatHostDialogContentSelfAvatar)
        nickNameTv = findViewById(R.id.recommendHoneyChatHostDialogContentNick)
        dataTv = findViewById(R.id.recommendHoneyChatHostDialogContentGender)
        cityTv = findViewById(R.id.recommendHoneyChatHostDialogContentLocation)
        inTv = findViewById(R.id.recommendHoneyChatHostDialogContentSign)
        voiceRl = findViewById(R.id.recommendHoneyChatHostDialogVoiceLayout)
        voiceCountTv = findViewById(R.id.recommendHoneyChatHostDialogVoicePrice)
        videoRl = findViewById(R.id.recommendHoneyChatHostDialogVideoLayout)
        videoCountTv = findViewById(R.id.recommendHoneyChatHostDialogVideoPrice)
        avatarIm = findViewById(R.id.recommendHoneyChatHostDialogContentOtherAvatar)

    }

    fun initListener() {
        // These throw if initView has not run or a view id is missing from the layout.
        closeButton!!.setOnClickListener(this)
        voiceRl!!.setOnClickListener(this)
        videoRl!!.setOnClickListener(this)

    }

    fun setUserInfo(miUserInfo: UserInfo) {
        userInfo = miUserInfo
    }

    @SuppressLint("SetTextI18n")
    fun updateData() {
        // The signed-in user comes from the shared DataBus holder; this throws if the holder or
        // its value is null.
        val user = DataBus.getInstance().getUserInfo()!!.value
        Glide.with(context as FragmentActivity).load(user!!.avatar)
            .placeholder(GenderAvatarRes.getDefaultAvatar(user.gender)).error(GenderAvatarRes.getDefaultAvatar(user.gender))
            .into(selfAvatarIm as ImageView)
        // the other user's avatar is shown blurred and with rounded corners
        Glide.with(context as FragmentActivity).load(userInfo!!.avatar).placeholder(GenderAvatarRes.getDefaultAvatar(userInfo!!.gender))
            .error(GenderAvatarRes.getDefaultAvatar(userInfo!!.gender))
            .transform(
                com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                jp.wasabeef.glide.transformations.BlurTransformation(20, 1),
                RoundedCorners(5)
            ).into(avatarIm as ImageView)
        nickNameTv!!.text = userInfo!!.nick
        // Only the exact string "0" selects the female badge; any other value, including null,
        // gets the male badge.
        if ("0" == userInfo!!.gender) {
            dataTv!!.setBackgroundResource(R.drawable.list_female)
        } else {
            dataTv!!.setBackgroundResource(R.drawable.list_male)
        }
        // The age badge shows just the age, converted to text by string concatenation.
        dataTv!!.text = "" + userInfo!!.age
        cityTv!!.text = userInfo!!.country
        // The age is passed as the format argument of the intro string.
        inTv!!.text = (context as FragmentActivity).resources.getString(R.string.recommend_honey_chat_dialog_ins, "" + userInfo!!.age)
        voiceCountTv!!.text = (context as FragmentActivity).resources.getString(R.string.voice_chat)
        videoCountTv!!.text = (context as FragmentActivity).resources.getString(R.string.video_chat)

    }

    override fun onClick(v: View?) {
        // Throws on a null view. Ids other than the three wired ones are ignored, and the call
        // branches leave the dialog open.
        when (v!!.id) {
            R.id.recommendHoneyChatHostDialogClose -> dismiss()
            R.id.recommendHoneyChatHostDialogVoiceLayout -> {
                // The voice and video branches differ only in the first argument, 1 here and 2
                // below. All other values come from the profile given to setUserInfo.
                CallManager.getInstance().routeIncomingCall(
                    1,
                    userInfo!!.uid,
                    userInfo!!.nick,
                    userInfo!!.avatar,
                    userInfo!!.gender,
                    true,
                    "1",
                    userInfo!!.video
                )
            }
            R.id.recommendHoneyChatHostDialogVideoLayout -> {
                CallManager.getInstance().routeIncomingCall(
                    2,
                    userInfo!!.uid,
                    userInfo!!.nick,
                    userInfo!!.avatar,
                    userInfo!!.gender,
                    true,
                    "1",
                    userInfo!!.video
                )
            }
        }

    }
}
