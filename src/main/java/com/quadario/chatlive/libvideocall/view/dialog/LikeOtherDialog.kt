/*
 * Bottom-anchored dialog that lets the user send one of two fixed gifts to the given friend id and
 * then reports the result. onCreate inflates the layout, sizes the window, wires the three buttons
 * and builds the view model and result observer; onStart and onStop attach and detach that
 * observer. Clicks call sendGift on the shared view model, and the observer handles the reply. On
 * success it logs an event, shows a toast and dismisses. On failure it shows the server message
 * and, for some codes, routes to a VIP page or a recharge dialog. The context must be a
 * FragmentActivity, because it is cast to both LifecycleOwner and FragmentActivity.
 */
package com.quadario.chatlive.libvideocall.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.quadario.chatlive.biz2.model.gift.SendGiftModel
import com.quadario.chatlive.libvideocall.R
import com.quadario.chatlive.router.Router
import com.quadario.chatlive.util.ToastUtil
import com.quadario.libdd.FirebaseStatistics
import com.quadario.libgift.viewmodel.SendGiftViewModel

class LikeOtherDialog(context: Context, friendId: String) : Dialog(context, R.style.pl_libshare_BottomDialog), View.OnClickListener {
    val kissGiftId = "20004"
    val loveGiftId = "20067"
    var mFriendId: String = friendId

    private lateinit var closeButton: ImageView
    private lateinit var loveButton: View
    private lateinit var kissButton: View

    private lateinit var sendGiftViewModel: SendGiftViewModel

    /**
     * Assigned in initViewModel, which onCreate calls; onStart dereferences this field, so that
     * assignment must happen before the dialog starts.
     */
    private lateinit var sendGiftResultObserver: Observer<SendGiftModel>

    var mContext: Context = context;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_dialog_like_other, null)
        setContentView(view)
        // With outside touches ignored, the dialog closes only through the close button, back
        // navigation or a successful send.
        setCanceledOnTouchOutside(false)
        configureWindow()
        bindViews(view)

        initViewModel()
    }

    override fun onStart() {
        super.onStart()
        sendGiftViewModel.sendGiftResult.observe(mContext as LifecycleOwner, sendGiftResultObserver)
    }

    override fun onStop() {
        super.onStop()
        sendGiftViewModel.sendGiftResult.removeObserver(sendGiftResultObserver)
    }

    private fun initViewModel(){
        // The view model is scoped to the hosting activity, and the observer is registered
        // only while the dialog is started.
        sendGiftViewModel = ViewModelProviders.of(mContext as FragmentActivity).get(SendGiftViewModel::class.java)

        sendGiftResultObserver = object : Observer<SendGiftModel>{
            override fun onChanged(sendGiftModel: SendGiftModel?) {
                val errCode = sendGiftModel!!.errCode
                // errCode 0 is the only success value; any other code takes the failure branch.
                if (errCode == 0) {
                    // The model's tag is logged as the event parameter.
                    val pairs = Pair("gifttYpeID", sendGiftModel.tag)

                    FirebaseStatistics.onEventPair("GiftGiveSucceed", pairs)
                    ToastUtil.show(mContext, R.string.send_success)
                    dismiss()
                } else {
                    ToastUtil.show(mContext, sendGiftModel.errMsg)
                    // Codes 1001001 and 1001004 both open the VIP page with "7", with a first
                    // argument of 0 or 2 respectively; 106002 opens the recharge dialog; any other
                    // code only shows the toast.
                    if (1001004 == errCode || 1001001 == errCode) {
                        if(1001001 == errCode){
                            Router.openVipPage(0,"7")
                        }else {
                            Router.openVipPage(2,"7")
                        }
                    } else if (106002 == errCode) {
                        Router.openRechargeDialog("2")
                    }
                }
            }

        }
    }

    private fun bindViews(view: View) {
        closeButton = view.findViewById(R.id.iv_close)
        loveButton = view.findViewById(R.id.iv_bg_love)
        kissButton = view.findViewById(R.id.iv_bg_kiss);
        closeButton.setOnClickListener(this)
        kissButton.setOnClickListener(this)
        loveButton.setOnClickListener(this)

    }

    private fun configureWindow(){
        val window = getWindow()
        //调整dialog背景大小
        window!!.getDecorView().setPadding(0, 0, 0, 0)
        val lp = window.getAttributes()
        // Full width, content height and bottom gravity anchor the dialog to the bottom edge of
        // the screen.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        window.setAttributes(lp)
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> {
                FirebaseStatistics.onEvent("ClickCloseGiftpup")

                dismiss()
            }
            R.id.iv_bg_kiss -> {

                // The kiss and love requests differ only in gift id and final argument ("2" versus
                // "1"). The result does not come back here; it arrives through
                // sendGiftResultObserver.
                sendGiftViewModel.sendGift(
                    "michat",
                    "",
                    kissGiftId,
                    "1",
                    mFriendId,
                    "2"
                )

            }
            R.id.iv_bg_love -> {
                sendGiftViewModel.sendGift(
                    "michat",
                    "",
                    loveGiftId,
                    "1",
                    mFriendId,
                    "1"
                )
            }
            else -> {
            }
        }

    }
}
