/*
 * Shows the room owner's avatar and nickname and offers four ways to share a link to the voice
 * room: Facebook, Zalo, an in-app invite and the clipboard. onCreate looks up two view models
 * against the host activity, and initView reads them to build the share URL, wire the Facebook
 * dialog, bind the click rows and start observing. Room info updates the header, and activity
 * results are relayed to the Facebook callback manager so share outcomes reach facebookCallback.
 * onClick logs one analytics event, then dispatches on the clicked row's id.
 */
package com.quadario.chatlive.voiceroom.view.fragment

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.quadario.chatlive.base.utils.LiveViewModels
import com.quadario.chatlive.databus.DataBus
import com.quadario.chatlive.router.Router
import com.quadario.chatlive.stream.R
import com.quadario.chatlive.util.ToastUtil
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomControlViewModel
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomViewModel
import com.quadario.libdd.FirebaseStatistics
import com.quadario.libuikit.BaseFragment
import com.quadario.chatlive.util.PackageUtils
import com.quadario.chatlive.image.glide.GlideImageLoader

/**
 * One onClick implementation serves all four share rows, which are told apart by view id.
 */
class VoiceRoomOutsideOfStationFragment : BaseFragment(), View.OnClickListener {

    /**
     * Both view models are fetched in onCreate with the activity as scope rather than being
     * created here, so they are null until onCreate has run.
     */
    var mVoiceRoomViewModel: VoiceRoomViewModel? = null
    var mVoiceRoomControlViewModel: VoiceRoomControlViewModel? = null

    var mIvAvatar : ImageView? = null
    var mTvName : TextView? = null
    var mLLShareFb : View? = null
    var mLLShareZalo : View? = null
    var mLLShareSiXin : View? = null
    var mLLShareCopy : View? = null

    /**
     * Both are set together in initView. The callback manager is kept as a field because the
     * activity-result observer needs it to relay results after initView returns.
     */
    var shareDialog: ShareDialog? = null
    var callbackManager: CallbackManager? = null
    /**
     * Stays empty until initView builds it, and every share branch reads it.
     */
    var mShareUrl : String = ""

    companion object factory {
        /**
         * The arguments Bundle is always empty, so the fragment gets all its data from the
         * activity-scoped view models.
         */
        fun newInstance(): Fragment {
            val args = Bundle()
            val fragment = VoiceRoomOutsideOfStationFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_voiceroom_outside_station
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mVoiceRoomViewModel = LiveViewModels.getViewModel(activity, VoiceRoomViewModel::class.java)
        mVoiceRoomControlViewModel = LiveViewModels.getViewModel(
            activity,
            VoiceRoomControlViewModel::class.java
        )

    }

    override fun initView(rootView: View) {
        // The query carries the current language value and the view model's userId. A null view
        // model or userId is concatenated as the text "null", giving uid=null.
        mShareUrl = "http://app.example/share/voice/index.html?" + "__lg=" + DataBus.getInstance().getLocaleManager().getLanguage().getValue() + "&uid=" + mVoiceRoomViewModel?.userId
        shareDialog = ShareDialog(context as Activity?)
        val manager = CallbackManager.Factory.create()
        callbackManager = manager
        // Share outcomes from this dialog are routed to facebookCallback.
        shareDialog?.registerCallback(manager, facebookCallback, 10010)
        mIvAvatar = rootView.findViewById(R.id.iv_avatar)
        mTvName = rootView.findViewById(R.id.tv_name)
        mLLShareFb = rootView.findViewById(R.id.ll_share_fb)
        mLLShareZalo = rootView.findViewById(R.id.ll_share_zalo)
        mLLShareSiXin = rootView.findViewById(R.id.ll_share_sixin)
        mLLShareCopy = rootView.findViewById(R.id.ll_share_copy)
        mLLShareFb?.setOnClickListener(this)
        mLLShareZalo?.setOnClickListener(this)
        mLLShareSiXin?.setOnClickListener(this)
        mLLShareCopy?.setOnClickListener(this)
        // Activity results are forwarded to the Facebook callback manager
        mVoiceRoomControlViewModel?.activityResults
            ?.observeEvent(viewLifecycleOwner, Observer { t ->
                callbackManager?.onActivityResult(
                    t.requestCode,
                    t.resultCode,
                    t.data
                )
            })

        // Observed with the view lifecycle owner, so this observer follows this fragment's view
        // lifecycle. A nonzero errCode leaves the avatar and name as they
        // were.
        mVoiceRoomControlViewModel?.roomInfo?.observe(viewLifecycleOwner, Observer {
            if(it.errCode != 0) return@Observer
            mIvAvatar?.let { avatar ->
                GlideImageLoader.with(this).load(it.data.avatar).into(avatar)
            }
            mTvName?.let { name ->
                name.text = it.data.nick
            }
        })
    }

    override fun onClick(view: View?) {
        // This fires for every click, including a Zalo click that stops early because the app is
        // missing.
        FirebaseStatistics.onEventPair("clickInvite", Pair("inviteType", "4"))
        // A null view has a null id, which matches no branch, so only the analytics event happens.
        when(view?.getId()) {
            R.id.ll_share_fb -> {
                // When the dialog cannot show link content, the click does nothing beyond the
                // analytics event.
                if (ShareDialog.canShow(ShareLinkContent::class.java)) {
                    val content = ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(mShareUrl))
                        .build()
                    shareDialog?.show(content)
                }
            }
            R.id.ll_share_zalo -> {
                // The early return skips building the title. The toast text is the localized
                // message with " Zalo" appended.
                if (!PackageUtils.isInstalled(context, "com.zing.zalo")) {
                    ToastUtil.show(context, context?.resources?.getString(R.string.pl_libshare_no_install) + " Zalo")
                    return
                }
                var nick = ""
                var avatar = ""
                // A host shares their own profile from DataBus user info, and anyone else shares
                // the room owner's profile from voiceRoomInfo. A missing nick becomes "Ta" for a
                // host and empty text for a guest.
                if(mVoiceRoomViewModel?.isHost == true) {
                    nick = DataBus.getInstance().getUserInfo().value?.nick ?: "Ta"
                    avatar = DataBus.getInstance().getUserInfo().value?.avatar ?: ""
                }else {
                    nick = mVoiceRoomViewModel?.voiceRoomInfo?.data?.nick ?: ""
                    avatar = mVoiceRoomViewModel?.voiceRoomInfo?.data?.avatar ?: ""
                }
                // The nick is formatted into share_new_title, and the avatar and link are passed
                // on unchanged.
                shareZalo(this.getString(R.string.share_new_title, nick), avatar, mShareUrl)
            }
            R.id.ll_share_sixin -> {
                // The userId is passed even when it is null.
                Router.sendInvite(mVoiceRoomViewModel?.userId, mShareUrl);
            }
            R.id.ll_share_copy -> {
                ToastUtil.show(context, context?.getString(R.string.pl_libshare_copysuccess));
                // The success toast is shown first. The URL is copied only while the fragment is
                // attached to a context.
                if (context != null) {
                    val clipboard = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("text/plain",mShareUrl)
                    clipboard.setPrimaryClip(clip)
                }
            }
        }
    }

    /**
     * Each outcome shows one toast. If the fragment is detached when the result arrives, the
     * looked-up string is null and the toast receives null.
     */
    private val facebookCallback: FacebookCallback<Sharer.Result> = object : FacebookCallback<Sharer.Result> {
        override fun onSuccess(result: Sharer.Result) {
            ToastUtil.show(context, this@VoiceRoomOutsideOfStationFragment.context?.resources?.getString(R.string.pl_libshare_share_suc))
        }

        override fun onCancel() {
            ToastUtil.show(context, this@VoiceRoomOutsideOfStationFragment.context?.resources?.getString(R.string.pl_libshare_share_cancel))
        }

        override fun onError(error: FacebookException) {
            ToastUtil.show(context, this@VoiceRoomOutsideOfStationFragment.context?.resources?.getString(R.string.pl_libshare_share_fail))
        }
    }

    // Zalo sharing does nothing yet
    private fun shareZalo(title: String, imageUrl: String, sUrl: String) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
