/*
 * Shows the voice room's background choices as a horizontal list of images, with a flag on the one
 * in use. When a load finishes, each item is marked selected if its val equals the current
 * background value held by the activity-wide VoiceRoomViewModel. Tapping an unselected image logs
 * an event and passes its val to that view model. It then clears the flag on the other items and
 * redraws the list, so the shared view model is both the source of the initial selection and the
 * target of changes.
 */
package com.quadario.chatlive.voiceroom.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quadario.chatlive.base.utils.LiveViewModels
import com.quadario.chatlive.biz2.model.config.VoiceRoomBgModel
import com.quadario.chatlive.stream.R
import com.quadario.chatlive.voiceroom.view.activity.VoiceRoomActivity
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomChangeBgViewModel
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomViewModel
import com.quadario.libdd.FirebaseStatistics
import com.quadario.libuikit.BaseListFragment
import com.quadario.libuikit.layout.CommonStatusView
import com.quadario.libuikit.layout.StatusView

class VoiceRoomChangeBackgroundFragment : BaseListFragment<VoiceRoomChangeBgViewModel, VoiceRoomBgModel>() {

    companion object {
        fun newInstance(): VoiceRoomChangeBackgroundFragment {
            val args = Bundle()
            val fragment = VoiceRoomChangeBackgroundFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> {
        return VoiceRoomChangeBgAdapter()
    }

    override fun provideViewModel(): VoiceRoomChangeBgViewModel {
        val model = ViewModelProviders.of(this).get(VoiceRoomChangeBgViewModel::class.java)
        return model
    }

    /**
     * Set in onCreate, so the load and click paths can only reach the room state after the
     * fragment is created; calls on it are null-safe.
     */
    var mVoiceRoomViewModel: VoiceRoomViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the host to be a VoiceRoomActivity; using the activity-scoped instance
        // lets this list read and change the room the activity shows.
        mVoiceRoomViewModel = LiveViewModels.getViewModel(
            activity as VoiceRoomActivity, VoiceRoomViewModel::class.java
        )
    }

    override fun getRecyclerView(): RecyclerView {
        return rootView.findViewById(R.id.recyclerView)
    }

    override fun createStatusView(): StatusView {
        return CommonStatusView(context)
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        // Passing null leaves the empty state with only the icon and no text.
        setEmptyContent(null, emptyIconRes)
    }

    override fun initData() {

    }

    /**
     * Marks the background currently applied to the room as selected.
     */
    override fun onListLoaded(data: VoiceRoomBgModel?) {
        data?.let {
            val list: MutableList<VoiceRoomBgModel.DataBean.ItemsBean> = it.data.items
            for (bean in list) {
                // Every item is reassigned, so a flag from an earlier load is cleared. For
                // example, if the room's value is 2, only items whose val is 2 end up selected.
                bean.isSelected = bean.`val` == mVoiceRoomViewModel?.changeBg?.value?.value
            }
        }
        super.onListLoaded(data)
    }

    override fun getLayoutId(): Int {
        return R.layout.pl_libstream_fragment_voiceroom_change_bg
    }


    inner class VoiceRoomChangeBgAdapter :
        BaseQuickAdapter<VoiceRoomBgModel.DataBean.ItemsBean, BaseViewHolder>(R.layout.layout_item_voiceroom_change_bg) {
        override fun convert(helper: BaseViewHolder?, item: VoiceRoomBgModel.DataBean.ItemsBean?) {
            helper?.let {
                val iv_bg = it.getView<ImageView>(R.id.iv_bg)
                val iv_selected_flag = it.getView<ImageView>(R.id.iv_selected_flag)
                item?.let {
                    // Because each click rebinds every row, dontAnimate stops all images from
                    // replaying a load transition.
                    Glide.with(this@VoiceRoomChangeBackgroundFragment).load(item.imgurl).dontAnimate().into(iv_bg)
                    if (item.isSelected) {
                        iv_selected_flag.visibility = View.VISIBLE
                    } else {
                        iv_selected_flag.visibility = View.GONE
                    }
                }

                iv_bg.setOnClickListener {
                    item?.let {
                        // Tapping the background already in use sends no event and no update.
                        if (item.isSelected) {

                        } else {
                            FirebaseStatistics.onEvent("clickChangeBG")
                            item.isSelected = true
                            mVoiceRoomViewModel?.updatePhoto(item.`val`)

                            // Matching is by val, so an item sharing the tapped item's val keeps
                            // its flag. Tapping the item with val 3 clears the items with vals 1
                            // and 2.
                            for (data in data) {
                                if (data.`val` != item.`val`) {
                                    data.isSelected = false
                                }
                            }
                            // The previous selection's position is not tracked, so the whole list
                            // is rebound to redraw both flags.
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }
}
