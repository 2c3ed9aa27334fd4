/*
 * A rounded card that shows one voice room: its cover image, member count, country name, tag label
 * and a horizontal strip of member avatars, and opens the room when tapped. bindData stores the
 * fragment and the item in fields. The avatar adapter reads the fragment field to load images, and
 * the item decoration reads the item field to compute offsets, so neither takes effect until
 * bindData has run. A tap logs an analytics event and routes to the room by uid.
 */
package com.quadario.main.live.view.layout

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quadario.chatlive.biz2.model.vocieroom.VoiceRoomListModel
import com.quadario.chatlive.databus.DataBus
import com.quadario.chatlive.router.Router
import com.quadario.chatlive.util.CountryNameUtil
import com.quadario.chatlive.util.UiUtils
import com.quadario.libdd.FirebaseStatistics
import com.quadario.main.R
import com.quadario.chatlive.image.glide.GlideImageLoader

class VoiceRoomListItemInternalLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CardView(context, attrs, defStyleAttr) {

    /**
     * These views are looked up once in init after inflating, so the layout must contain every id
     * used there.
     */
    private var mIvPhoto: ImageView
    private var mLottie: LottieAnimationView
    private var mTvTag: TextView
    private var mRecyclerView: RecyclerView
    private var mTvArea: TextView
    private var mTvNum: TextView
    private var mData: VoiceRoomListModel.DataBean.ItemsBean? = null
    private var mFragment: Fragment? = null


    init {
        this.radius = UiUtils.dp2px(context, 8f).toFloat()
        this.cardElevation = 0f
        View.inflate(context, R.layout.zj_libmain_layout_item_voice_room_internal, this)
        mIvPhoto = findViewById(R.id.iv_photo)
        mLottie = findViewById(R.id.lottie)
        mTvTag = findViewById(R.id.tv_tag)
        mRecyclerView = findViewById(R.id.recyclerView)
        mTvArea = findViewById(R.id.tv_area)
        mTvNum = findViewById(R.id.tv_num)
        // With reverseLayout true, items are placed from the right edge, so the first avatar in
        // the list sits rightmost.
        mRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val childCount = parent.childCount

                // Overlap neighbouring avatars while not all of them are laid out
                mData?.apply {

                    // The offset is in raw pixels, not dp. For example, with 5 avatars and 3
                    // children attached, each child gets a left offset of -10 px; once all 5 are
                    // attached, the offset stays 0.
                    if (childCount != avatar_list.size) {
                        outRect.left = -10
                    }
                }


            }
        })
    }

    fun bindData(frgment: Fragment, item: VoiceRoomListModel.DataBean.ItemsBean?) {
        mFragment = frgment
        mData = item
        if (item != null) {
            GlideImageLoader.with(frgment).load(item.avatar).asCircle().into(mIvPhoto)
            mTvNum.text = item.personnum.toString()
            // A null or empty country name falls back to the empty_location string; when a name
            // exists, the lookup runs twice.
            mTvArea.text = if (CountryNameUtil.getCountryName(context, item.ctcode).isNullOrEmpty())
                resources.getString(R.string.empty_location)
            else
                CountryNameUtil.getCountryName(context, item.ctcode)

            val clientConfig = DataBus.getInstance().configManager.clientConfig
            // The tag is matched by value against the configured voice tags and shown in the
            // current language. A null item list, no match or a null name leaves the label empty.
            mTvTag.text = clientConfig.data.voiceTag.items?.find {
                it.value == item.tag
            }?.name?.getText(DataBus.getInstance().localeManager.language.value) ?: ""


            // Each bind sets a new adapter built on a mutable copy of the avatar list.
            mRecyclerView.adapter = InternalMemberAdapter(item.avatar_list.toMutableList())
        }

        // The listener is set even when item is null; in that case a tap does nothing.
        setOnClickListener {
            item?.apply {
                FirebaseStatistics.onEventPair("enterGroupChatRoom", Pair("fromSource", "1"))
                Router.openVoiceRoom(uid, "1")
            }
        }

    }


    inner class InternalMemberAdapter(datas: MutableList<String>)
        : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_item_voiceroom_list_internal_member, datas) {
        override fun convert(helper: BaseViewHolder?, item: String?) {

            helper?.apply {
                // Until a fragment is bound, no image is loaded, so a recycled avatar view keeps
                // its previous image.
                if (this@VoiceRoomListItemInternalLayout.mFragment != null) {
                    GlideImageLoader.with(this@VoiceRoomListItemInternalLayout.mFragment as Fragment)
                            .load(item).asCircle().into(getView<ImageView>(R.id.iv_avatar))
                }
            }
        }
    }
}
