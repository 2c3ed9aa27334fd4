/*
 * A card view that shows a friend's interests, first as a short summary row and then as a detail
 * list. setData stores the friend id and gender, and loadSomeOneHobbyData asks the shared view
 * model for that friend's tags. The observer set up in init turns the returned tags into
 * configured hobby models and fills the list. onClick plays an out-then-in animation pair to swap
 * between the summary row and the detail panel.
 */
package com.quadario.chatlive.libvideocall.view.layout

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadario.chatlive.biz2.model.myinfo.HobbyConfigModel
import com.quadario.chatlive.databus.DataBus
import com.quadario.chatlive.databus.hobby.HobbyConfigUtil
import com.quadario.chatlive.libvideocall.R
import com.quadario.chatlive.libvideocall.view.BaseVideoCallActivity
import com.quadario.chatlive.libvideocall.view.adapter.SomeOneHobbyAdapter
import com.quadario.chatlive.libvideocall.viewmodel.SomeOneHobbyViewModel
import com.quadario.chatlive.util.ClickThrottle
import com.quadario.chatlive.util.UiUtils
import com.quadario.libdd.FirebaseStatistics
import com.quadario.libuikit.layout.decoration.VerticalItemDecoration

/**
 * Friend's interests card. Reads tags from [SomeOneHobbyViewModel] and
 * maps them to labels via the interest configuration. Two animations swap
 * between the summary and the detail list (mirrored for Arabic).
 */
class MiChatHobbyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private var friendId: String = ""
    /**
     * The gender code is read when results arrive: "1" selects the his-text and any other value
     * selects the her-text. The parsed number also selects the hobby configuration and the
     * adapter.
     */
    private var friendGender: String = "0"
    /**
     * This 500 ms is used both as the click-throttle window and as the length of every swap
     * animation.
     */
    private val duration = 500L

    private lateinit var llOtherHobby: LinearLayout
    private lateinit var ivDetailBack: ImageView
    private lateinit var llOtherHobbyDetail: LinearLayout
    private lateinit var hobbyRecyclerView: RecyclerView
    private lateinit var tvHobbyTitle: TextView
    private lateinit var tvHobbyDetailTitle: TextView
    private lateinit var someOneHobbyViewModel: SomeOneHobbyViewModel

    init {
        inflate(context, R.layout.layout_hobby, this)
        llOtherHobby = findViewById(R.id.ll_other_hobby)
        ivDetailBack = findViewById(R.id.iv_back)
        llOtherHobbyDetail = findViewById(R.id.ll_ohter_hobby_detail)
        hobbyRecyclerView = findViewById(R.id.recyclerView)
        tvHobbyTitle = findViewById(R.id.tv_hobby_title)
        tvHobbyDetailTitle = findViewById(R.id.tv_hobby_detail_title)

        llOtherHobby.setOnClickListener(this)
        ivDetailBack.setOnClickListener(this)

        // The view model belongs to the hosting activity, so every instance of this layout in that
        // activity shares one view model and observes the same data.
        someOneHobbyViewModel = createSomeOneHobbyViewModel()
        if (this.context != null) {
            // LiveData ties this observer to the activity's lifecycle, so it stops delivering once
            // that activity is destroyed. Error results and empty tag lists leave the card
            // untouched.
            someOneHobbyViewModel.data.observe(this.context as LifecycleOwner, Observer { hobbyTags ->
                if (hobbyTags.errCode == 0 && hobbyTags.data.tags.size > 0) {
                    llOtherHobby.visibility = View.VISIBLE
                    val gender = if (friendGender == "1") resources.getString(R.string.his_desc) else resources.getString(R.string.her_desc)
                    tvHobbyTitle.text = """
                    $gender
                    ${resources.getString(R.string.interest_desc)}
                    """.trimIndent()
                    tvHobbyDetailTitle.text = gender + resources.getString(R.string.interest_desc)
                    val list = ArrayList<HobbyConfigModel.HobbyModel>()
                    // The loop goes over the configuration first and the tags second, so the list
                    // keeps the configuration's order. For example, configured hobbies [A, B, C]
                    // with tags [C, A] give [A, C]. A tag that matches no configured hobby is
                    // dropped, and a tag that appears twice adds its hobby twice.
                    for (hobbyModel in HobbyConfigUtil.getAllHobbyModel(Integer.parseInt(friendGender))) {
                        for (tag in hobbyTags.data.tags) {
                            if (tag != null && hobbyModel.`val` == tag) {
                                list.add(hobbyModel)
                            }
                        }
                    }

                    val adapter = SomeOneHobbyAdapter(Integer.valueOf(friendGender))
                    hobbyRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    // The observer can fire more than once, so the spacing decoration is added
                    // only when none exists yet. Without this check the spacing would pile up on
                    // every update.
                    if (hobbyRecyclerView.itemDecorationCount == 0) hobbyRecyclerView.addItemDecoration(VerticalItemDecoration(UiUtils.dp2px(context, 11f)))
                    hobbyRecyclerView.adapter = adapter
                    adapter.setNewData(list)
                }
            })
        }
    }

    /**
     * This must be called before loadSomeOneHobbyData, because that call sends friendId. The
     * gender must also be set before the result arrives, because the observer reads it then.
     */
    fun setData(friendId: String, friendGender: String) {
        this.friendId = friendId
        this.friendGender = friendGender
    }

    private fun createSomeOneHobbyViewModel(): SomeOneHobbyViewModel {
        return ViewModelProviders.of(context as AppCompatActivity).get(SomeOneHobbyViewModel::class.java)
    }

    fun loadSomeOneHobbyData() {
        someOneHobbyViewModel.getSomeOneHobbyByInquiry(friendId)
    }


    override fun onClick(v: View) {
        if (v.id == R.id.ll_other_hobby) {
            // "1" marks a tap while the host is a BaseVideoCallActivity, and "2" marks any other
            // host. The event is logged before the throttle check, so throttled taps are still
            // counted.
            val callId = if (context is BaseVideoCallActivity) "1" else "2"
            FirebaseStatistics.onEventPair("ClickInterestPup", Pair("fromSource", callId))
            if (!ClickThrottle.canClick(duration)) {
                return
            }
            // For locales starting with "ar", the left-to-right and right-to-left resources are
            // swapped so the slide runs in the opposite direction.
            val animationIn = AnimationUtils.loadAnimation(context, if (DataBus.getInstance().localeManager.language.value.startsWith("ar")) R.anim.layout_ltr_in_hobby_detail else R.anim.layout_rtl_in_hobby_detail)
            animationIn.duration = duration
            animationIn.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {

                }

                // The detail panel becomes visible only when its in-animation starts, so it stays
                // hidden while the summary slides out.
                override fun onAnimationStart(animation: Animation) {
                    llOtherHobbyDetail.visibility = View.VISIBLE
                }

            })

            val animationOut = AnimationUtils.loadAnimation(context, if (DataBus.getInstance().localeManager.language.value.startsWith("ar")) R.anim.layout_rtl_out_hobby else R.anim.layout_ltr_out_hobby)

            animationOut.duration = duration
            animationOut.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {

                }

                // The steps are chained: the summary is hidden only after it has finished sliding
                // out, and only then does the detail panel start sliding in. This keeps the two
                // from moving at the same time.
                override fun onAnimationEnd(animation: Animation) {
                    llOtherHobby.visibility = View.GONE
                    llOtherHobbyDetail.startAnimation(animationIn)
                }

                override fun onAnimationStart(animation: Animation) {

                }
            })

            // This starts the chain, which the out-animation listener above then continues.
            llOtherHobby.startAnimation(animationOut)

        } else if (v.id == R.id.iv_back) {
            // The back branch mirrors the forward swap with the roles reversed and logs no event.
            // The summary's in-animation reuses the detail panel's in-animation resource.
            if (!ClickThrottle.canClick(duration)) {
                return
            }
            val animationIn = AnimationUtils.loadAnimation(context, if (DataBus.getInstance().localeManager.language.value.startsWith("ar")) R.anim.layout_ltr_in_hobby_detail else R.anim.layout_rtl_in_hobby_detail)
            animationIn.duration = duration
            animationIn.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {

                }

                override fun onAnimationStart(animation: Animation) {
                    llOtherHobby.visibility = View.VISIBLE
                }

            })

            val animationOut = AnimationUtils.loadAnimation(context, if (DataBus.getInstance().localeManager.language.value.startsWith("ar")) R.anim.layout_rtl_out_hobby else R.anim.layout_ltr_out_hobby)
            animationOut.duration = duration
            animationOut.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {

                }

                // The detail panel is hidden once its slide-out ends, and the summary row then
                // slides back in. The summary turns visible in the in-animation's start callback.
                override fun onAnimationEnd(animation: Animation) {
                    llOtherHobbyDetail.visibility = View.GONE
                    llOtherHobby.startAnimation(animationIn)
                }

                override fun onAnimationStart(animation: Animation) {

                }

            })
            llOtherHobbyDetail.startAnimation(animationOut)
        }
    }

}
