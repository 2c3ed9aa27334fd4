/*
 * Shows one channel's short videos as a vertical, pull-to-refresh ViewPager2 feed and drives the
 * shared GlobalVideoPlayer from page and lifecycle events. The channel code comes from the
 * fragment arguments in onCreate and is copied into the view model, and changeCtCode swaps it and
 * reloads the list from scratch. Page selection, resume, pause and pull-to-refresh each stop or
 * start the player around bindPlayer and unBindPlayer calls on the shared page callback for the
 * current page. The currentPosition field carries the page index from the page callback to the
 * lifecycle methods, and isResume gates playback switching.
 */
package com.quadario.main.shortvideo.view.fragment

import android.os.Bundle
import android.util.Pair
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quadario.chatlive.biz2.model.list.LoadEvent
import com.quadario.chatlive.biz2.model.shortvideo.HoneyShortVideoModel
import com.quadario.chatlive.log.AppLog
import com.quadario.chatlive.util.DateUtils2
import com.quadario.libdd.FirebaseStatistics
import com.quadario.libuikit.layout.StatusView
import com.quadario.main.user.GlobalVideoPlayer
import com.quadario.main.R
import com.quadario.main.shortvideo.CompositeOnPageChangeCallback
import com.quadario.main.shortvideo.view.adapter.HoneyShortVideoAdapter
import com.quadario.main.shortvideo.viewmodel.HoneyShortVideoViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlin.jvm.JvmStatic

class HoneyShortVideoFragment :
    BaseListViewpager2Fragment<HoneyShortVideoViewModel, HoneyShortVideoModel, HoneyShortVideoModel.DataBean.ItemsBean>() {
    /**
     * Set true in onResume and false in onPause; page selection and refresh switch the player only
     * while it is true.
     */
    var isResume = false

    override fun createStatusView(): StatusView = rootView.findViewById<View>(R.id.status_view) as StatusView

    override fun createSmartRefreshLayout(): SmartRefreshLayout =
        rootView.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)

    override fun createViewPager2(): ViewPager2 = rootView.findViewById<ViewPager2>(R.id.viewpager2)

    /**
     * Last index from onPageSelected, starting at 0, so resume or pause before any selection
     * targets the first page.
     */
    var currentPosition = 0

    /**
     * Sets the fragment field and the view model channel, then clears the adapter, before the
     * reload starts.
     */
    fun changeCtCode(ctCode: String) {
        this.ctCode = ctCode
        getViewModel().channel = ctCode
        adapter.setNewData(null)
        // 重置列表状态
        resetListState()
        loadListData(LoadEvent.EVENT_LOAD_INIT_OR_RETRY)
    }

    /**
     * Timestamp taken in onResume and subtracted in onPause for the time spent on the feed.
     */
    var millisecond: Long = 0

    /**
     * After the base class applies the data, only a pull-to-refresh result restarts playback;
     * rootView.post defers that to a later pass of the main thread's message queue.
     */
    override fun setListData(model: HoneyShortVideoModel) {
        super.setListData(model)
        model.event?.let {
            when (it) {
                LoadEvent.EVENT_PULL_TO_REFRESH -> {
                    rootView.post {
                        if (isResume) {
                            AppLog.log(
                                "test_log", "EVENT_PULL_TO_REFRESH 2"
                            )
                            GlobalVideoPlayer.stop()
                            compositeOnPageChangeCallback.bindPlayer(currentPosition)
                            compositeOnPageChangeCallback.unBindPlayer(currentPosition)
                            GlobalVideoPlayer.play()

                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        compositeOnPageChangeCallback.unBindPlayer(currentPosition)
        GlobalVideoPlayer.play()
        // Set to true here and false in onPause, so it follows whether the fragment is visible.
        getViewModel().isRefreshing.value = true
        millisecond = DateUtils2.now()
    }

    override fun onPause() {
        super.onPause()
        GlobalVideoPlayer.stop()
        compositeOnPageChangeCallback.bindPlayer(currentPosition)
        isResume = false
        getViewModel().isRefreshing.value = false

        // Integer division truncates, so a difference of 65500 is sent as "65".
        FirebaseStatistics.onEventPair(
            "enterfeedPage",
            Pair("callDuration", ((DateUtils2.now() - millisecond) / 1000).toString())
        )

    }

    /**
     * The adapter gets the shared page callback and view model, and this fragment for two
     * parameters.
     */
    override fun createAdapter(): BaseQuickAdapter<HoneyShortVideoModel.DataBean.ItemsBean, BaseViewHolder> {
        return HoneyShortVideoAdapter(
            R.layout.layout_item_short_honey_video,
            this,
            compositeOnPageChangeCallback, getViewModel(), this
        )
    }

    var ctCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument falls back to an empty channel code.
        ctCode = arguments?.getString(ARG_NAME_CTCODE) ?: ""
        getViewModel().channel = ctCode
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_honeyshortvideo
    }

    override fun initData() {
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        viewPager2.orientation = ViewPager2.ORIENTATION_VERTICAL;
        // Registering the shared callback here routes page changes to the adapter and to the
        // override below.
        viewPager2.registerOnPageChangeCallback(compositeOnPageChangeCallback)
    }

    /**
     * currentPosition is updated before super, so the lifecycle methods always read the newest
     * page. While resumed, the next item's video is preloaded; getOrNull returns null on the last
     * page, so nothing is preloaded there. Position 3 preloads item 4.
     */
    private val compositeOnPageChangeCallback = object :
        CompositeOnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            currentPosition = position
            super.onPageSelected(position)
            if (isResume) {
                GlobalVideoPlayer.stop()
                bindPlayer(position)

                unBindPlayer(position)
                GlobalVideoPlayer.play()
                getViewModel().listLiveData.value?.data?.items?.getOrNull(position + 1)?.video?.let {
                    GlobalVideoPlayer.preload(it)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val ARG_NAME_CTCODE = "ctcode"

        /**
         * Stores the channel code and eName; onCreate here reads only the channel code.
         */
        @JvmStatic
        fun newInstance(ctCode: String, eName: String): Fragment {
            val bundle = Bundle()
            bundle.putString(ARG_NAME_CTCODE, ctCode)
            bundle.putString("arg_second_ename", eName)
            val mFragment = HoneyShortVideoFragment()
            mFragment.arguments = bundle
            return mFragment
        }
    }

    /**
     * ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives
     * configuration changes.
     */
    override fun createViewModel(): HoneyShortVideoViewModel =
        ViewModelProviders.of(this).get(HoneyShortVideoViewModel::class.java)
}
