/*
 * Shows a three-column grid of recommended users that the viewer can select and submit, then
 * closes the hosting activity. The base list fragment starts the loads, and onListLoaded handles
 * two cases: the first load (or a retry) and the "change" refresh. Each one replaces the adapter
 * data and refills mlItems from the same list. Tapping an item child flips its uinfo.selected
 * flag, and updateSubmitButton then enables submit only while at least one item in mlItems is
 * selected. isLoading blocks a second refresh while one is pending, and the refresh icon spins
 * until the delayed result handler cancels the animation.
 */
package com.quadario.main.main.view.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quadario.chatlive.biz2.model.list.LoadEvent
import com.quadario.chatlive.biz2.model.live.RecommendMergeListModel
import com.quadario.chatlive.biz2.model.user.MiChatRecommendListModel
import com.quadario.chatlive.util.ToastUtil
import com.quadario.chatlive.util.UiUtils
import com.quadario.libuikit.BaseListFragment
import com.quadario.libuikit.layout.CommonStatusView
import com.quadario.libuikit.layout.StatusView
import com.quadario.main.R
import com.quadario.main.main.view.adapter.MiChatRecommendAdapter
import com.quadario.main.main.view.viewmodel.MiChatRecommendViewModel

class MiChatRecommendFragment : BaseListFragment<MiChatRecommendViewModel, MiChatRecommendListModel>(),
    View.OnClickListener {

    // 关闭Icon:
    private lateinit var minCloseIcon: ImageView
    // 刷新Icon:
    private lateinit var minRefreshIcon: ImageView
    // 切换Text:
    private lateinit var minChangeTextview: TextView
    // 提交Text:
    private lateinit var minSubmitTextview: TextView
    // 刷新动画;
    private var animation: ObjectAnimator? = null
    // 是否正在加载
    private var isLoading: Boolean = true
    /**
     * Holds the same item objects as the adapter data, so a selection flipped through the adapter
     * shows up here; submit and updateSubmitButton read selection from this list. isLoading starts
     * true, so Change taps are ignored until the first load finishes.
     */
    private var mlItems: MutableList<RecommendMergeListModel.DataBean.ItemsBean.MlBean> = mutableListOf()

    override fun provideViewModel(): MiChatRecommendViewModel {

        return ViewModelProviders.of(this).get(MiChatRecommendViewModel::class.java)
    }

    override fun initData() {

    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // A null load-more listener together with loadMoreEnd turns off paging, so this screen
        // only ever shows one page of items.
        adapter.setOnLoadMoreListener(null, recyclerView)
        adapter.loadMoreEnd(false)
        // The grid has three columns and 20dp of vertical spacing, split as half above and half
        // below each row; the span count must match createLayoutManager.
        val itemDecoration = MiChatSpacingItemDecoration(3, UiUtils.dp2px(context, 20f))
        recyclerView.addItemDecoration(itemDecoration)
        // closeIcon
        minCloseIcon = rootView.findViewById<ImageView>(R.id.iv_close)
        // refreshIcon
        minRefreshIcon = rootView.findViewById<ImageView>(R.id.iv_refresh)
        // The animation rotates 0→360 and repeats without end, so it keeps running until the
        // refresh result or onDestroy cancels it.
        animation = ObjectAnimator.ofFloat(minRefreshIcon, "rotation", 0f, 360f).apply {
            repeatCount = ValueAnimator.INFINITE
        }
        // changeTextView
        minChangeTextview = rootView.findViewById<TextView>(R.id.tv_change)
        // submitTextView
        minSubmitTextview = rootView.findViewById<TextView>(R.id.tv_submit)
        minSubmitTextview.setOnClickListener(this)
        minChangeTextview.setOnClickListener(this)
        minCloseIcon.setOnClickListener(this)

        // Flips the tapped item's selected flag. The payload on notifyItemChanged marks this as a
        // partial change, and the submit button state is recomputed right after.
        adapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (this.adapter.data.isEmpty() || this.adapter.data.size == 0) {
                return@OnItemChildClickListener
            }
            (this.adapter.data[position] as RecommendMergeListModel.DataBean.ItemsBean.MlBean).uinfo.selected =
                !(this.adapter.data[position] as RecommendMergeListModel.DataBean.ItemsBean.MlBean).uinfo.selected
            this.adapter.notifyItemChanged(position, "selected_change")
            updateSubmitButton()

        })


    }

    override fun createAdapter(): BaseQuickAdapter<*, BaseViewHolder> {

        return MiChatRecommendAdapter(this)
    }

    override fun getRecyclerView(): RecyclerView {

        return rootView.findViewById(R.id.recyclerview)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {


        return GridLayoutManager(activity, 3)
    }

    override fun createStatusView(): StatusView {

        return CommonStatusView(activity)
    }

    override fun getLayoutId(): Int {

        return R.layout.zj_libmain_fragment_michat_recommend
    }

    override fun onListLoaded(model: MiChatRecommendListModel) {
        model.event?.let {

            when (it) {
                // mlItems is cleared before the check, so a failed first load leaves no selectable
                // items. Data is shown only when the list is non-empty and errCode is 0; otherwise
                // the failed status is shown.
                LoadEvent.EVENT_LOAD_INIT_OR_RETRY -> {
                    mlItems.clear()
                    if (model.listData.isNotEmpty() && model.errCode == 0) {
                        adapter.setNewData(model.listData)
                        mlItems.addAll(model.listData)
                    } else {
                        showLoadFailed(LoadEvent.EVENT_LOAD_INIT_OR_RETRY)
                    }
                    updateSubmitButton()
                    // Clearing the flag here is what lets the Change button trigger its first
                    // refresh.
                    isLoading = false
                }

                LoadEvent.EVENT_PULL_TO_REFRESH -> {

                    // The result is applied one second later, so the spin stays visible for at
                    // least that long. An empty result keeps the current list and mlItems
                    // unchanged and only shows a toast.
                    minCloseIcon.postDelayed({
                        animation?.cancel()
                        if (model.listData.isNotEmpty()) {
                            mlItems.clear()
                            adapter.setNewData(model.listData)

                            mlItems.addAll(model.listData)
                        } else {
                            ToastUtil.show(activity, R.string.no_datas)
                        }
                        updateSubmitButton()
                        isLoading = false
                    }, 1000)
                }
                else -> {}
            }


        }
    }

    override fun onClick(view: View?) {

        when (view?.id) {
            R.id.iv_close -> {
                activity?.finish()
            }
            R.id.tv_submit -> {
                // Disabling the button first stops repeated taps. Each selected item sends one
                // submit call; for example, 2 selected out of 6 means two calls. The activity
                // finishes 300 ms later.
                minSubmitTextview.isEnabled = false
                mlItems.forEach {
                    if (it.uinfo.selected) {
                        viewModel.submit(it.uid)
                    }
                }
                minSubmitTextview.postDelayed({
                    activity?.finish()
                }, 300)
            }
            R.id.tv_change -> {
                // Ignores taps while the first load or a refresh is still pending; onListLoaded
                // resets the flag.
                if (isLoading) {
                    return
                } else {
                    isLoading = true
                    load(LoadEvent.EVENT_PULL_TO_REFRESH)
                    // Cancelling before starting restarts the rotation from 0 even if it is
                    // already running.
                    animation?.cancel()
                    animation?.start()
                }
            }
        }
    }

    /**
     * Keeps the enabled state and background in step: empty adapter data or zero selected items
     * gives a disabled, greyed button, and one or more selected items enables it.
     */
    private fun updateSubmitButton() {
        if (adapter.data.isEmpty() || adapter.data.size == 0) {
            minSubmitTextview.setBackgroundResource(R.drawable.bg_shape_apply_unable)
            minSubmitTextview.isEnabled = false
            return
        }
        var selectedCount = 0
        mlItems.forEach {
            if (it.uinfo.selected) selectedCount++
        }
        if (selectedCount > 0) {
            minSubmitTextview.isEnabled = true
            minSubmitTextview.setBackgroundResource(R.drawable.sign_dialog_button_bg)
        } else {
            minSubmitTextview.setBackgroundResource(R.drawable.bg_shape_apply_unable)
            minSubmitTextview.isEnabled = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The animator repeats without end, so it is cancelled here to stop it from running after
        // the fragment is destroyed.
        animation?.cancel()
    }

    /**
     * Sets only top and bottom offsets, giving no outer gap above the first row or below the last
     * row.
     */
    class MiChatSpacingItemDecoration(private val spanCount: Int, private val spacing: Int) :
        RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val currentPosition = parent.getChildAdapterPosition(view)
            val childCounts: Int = parent.adapter?.itemCount ?: 0
            when {
                // If the grid has only one row, this branch wins, so that row gets top 0 and
                // bottom spacing/2.
                currentPosition.isFirstRow(parent, spanCount) -> {
                    outRect.top = 0
                    outRect.bottom = spacing / 2
                }
                currentPosition.isLastRow(parent, spanCount, childCounts) -> {
                    outRect.top = spacing / 2
                    outRect.bottom = 0
                }
                else -> {
                    outRect.top = spacing / 2
                    outRect.bottom = spacing / 2
                }
            }
        }


        private fun Int.isFirstRow(view: RecyclerView, spanCount: Int): Boolean {
            // The row index is position / spanCount, counted from 1. With spanCount 3, positions
            // 0–2 give 0 + 1 == 1, so they are treated as the first row.
            return view.layoutManager is GridLayoutManager && this.div(spanCount) + 1 == 1
        }

        /**
         * The row count is childCount / spanCount, rounded up when there is a remainder. For
         * example, 7 items and 3 spans give remain 1, so 2 + 1 = 3 rows. Position 6 gives 6/3 + 1
         * = 3 and is in the last row; position 4 gives 2 and is not.
         */
        private fun Int.isLastRow(view: RecyclerView, spanCount: Int, childCount: Int): Boolean {
            if (view.layoutManager is GridLayoutManager) {
                val remain = childCount.rem(spanCount)
                var div = childCount.div(spanCount).run {
                    if (remain != 0) {
                        this + 1
                    } else {
                        this
                    }
                }
                if (div == this.div(spanCount) + 1) return true
                return false
            }
            return false
        }

    }

    /**
     * Creates the fragment with an empty arguments Bundle.
     */
    companion object Factory {
        @JvmStatic
        fun newInstance(): MiChatRecommendFragment {
            val args = Bundle()
            val fragment = MiChatRecommendFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
