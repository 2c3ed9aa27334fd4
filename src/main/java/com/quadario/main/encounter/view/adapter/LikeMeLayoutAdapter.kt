/*
 * Binds each user entry into an avatar strip, loading the avatar through Glide with a gender-based
 * default image as placeholder and error fallback. The stored type picks the look: 0 blurs the
 * avatar after a center crop, any other value shows it sharp. Only the last row shows a "+num"
 * badge, and the first row gets a wider start margin than the rest. updateType only stores type
 * and num for convert to read, so rows already bound keep their old look until they are bound
 * again.
 */
package com.quadario.main.encounter.view.adapter

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quadario.chatlive.biz2.model.encounter.UserListModel
import com.quadario.chatlive.util.UiUtils
import com.quadario.libres.GenderAvatarRes
import com.quadario.main.R
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 心动
 */
class LikeMeLayoutAdapter : BaseQuickAdapter<UserListModel.UserInListModel, BaseViewHolder> {
    private var context: Context? = null
    /**
     * Count shown in the badge on the last row, so num 12 gives "+12".
     */
    private var num: Int = 0
    private var type: Int = 0

    constructor(context: Context) : super(R.layout.zj_libmain_adapter_layout_like_me) {
        this.context = context
    }

    override fun convert(helper: BaseViewHolder?, item: UserListModel.UserInListModel?) {
        val ivAvatar = helper!!.getView<RoundedImageView>(R.id.likeMeLayoutAdapterAvatar)
        val ivNum = helper.getView<TextView>(R.id.likeMeLayoutAdapterTxtNum)
        val adapterLayout = helper.getView<RelativeLayout>(R.id.likeMeLayoutAdapterLayout)
        context?.let {
            if (type == 0) {
                Glide.with(it).load(item!!.avatar)
                        .transform(*arrayOf(com.bumptech.glide.load.resource.bitmap.CenterCrop(), jp.wasabeef.glide.transformations.BlurTransformation(20, 1)))
                        .placeholder(GenderAvatarRes.getDefaultAvatar(item.gender))
                        .error(GenderAvatarRes.getDefaultAvatar(item.gender))
                        .into(ivAvatar)
            } else {
                Glide.with(it).load(item!!.avatar)
                        .placeholder(GenderAvatarRes.getDefaultAvatar(item.gender))
                        .error(GenderAvatarRes.getDefaultAvatar(item.gender))
                        .into(ivAvatar)
            }
        }

        val position = helper.adapterPosition
        // With 4 items only position 3 shows the badge. Visibility is set in both branches because
        // a recycled view keeps whatever state it had before.
        if (position == itemCount - 1) {
            ivNum.visibility = View.VISIBLE
            ivNum.text = "+$num"
        } else {
            ivNum.visibility = View.GONE
        }

        // The cast expects the item root to be a direct RecyclerView child. The margin is set in
        // both branches so that a recycled view never keeps the margin from another position.
        val layoutParams = adapterLayout.layoutParams as RecyclerView.LayoutParams
        if (position == 0) {
            layoutParams.marginStart = UiUtils.dp2px(context, 15f)
        } else {
            layoutParams.marginStart = UiUtils.dp2px(context, 5f)
        }
        // The params are assigned back so the changed margin is applied to the view.
        adapterLayout.layoutParams = layoutParams
    }

    fun updateType(type: Int, num: Int) {
        this.type = type
        this.num = num
    }
}
