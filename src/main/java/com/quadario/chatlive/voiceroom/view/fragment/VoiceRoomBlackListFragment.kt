/*
 * Shows a voice room's blacklist as a refreshable list on top of BaseRefreshListFragment, which
 * builds the screen from the view model, adapter, layout manager, refresh layout and status view
 * supplied here. Tapping remove asks the view model to delete the entry. The deleteResult observer
 * then drops the matching row and shows a toast, or shows the server's error. Tapping an avatar
 * opens a user card.
 */
package com.quadario.chatlive.voiceroom.view.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quadario.chatlive.base.view.dialog.UserCardDialog
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.BlacklistModel
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel
import com.quadario.chatlive.databus.DataBus
import com.quadario.chatlive.stream.R
import com.quadario.chatlive.util.ToastUtil
import com.quadario.chatlive.voiceroom.view.adapter.VoiceRoomBlackListAdapter
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomBlacklistViewModel
import com.quadario.libdd.FirebaseStatistics
import com.quadario.libuikit.BaseRefreshListFragment
import com.quadario.libuikit.layout.CommonStatusView
import com.quadario.libuikit.layout.StatusView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * @Description :语音直播黑名单
 */
class VoiceRoomBlackListFragment : BaseRefreshListFragment<VoiceRoomBlacklistViewModel, BlacklistModel>() {

    companion object {
        fun newInstance(): VoiceRoomBlackListFragment {
            val args = Bundle()
            val fragment = VoiceRoomBlackListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Scoped to this fragment, so the view model and its deleteResult live as long as the
     * fragment.
     */
    override fun provideViewModel(): VoiceRoomBlacklistViewModel = ViewModelProviders.of(this).get(VoiceRoomBlacklistViewModel::class.java)

    override fun initView(rootView: View?) {
        super.initView(rootView)
        /**
         * 直播间内屏蔽费黑名单成员
         */
        recyclerView.setHasFixedSize(true)
        viewModel.deleteResult.observe(this, Observer { deleteBlacklistModel: DeleteBlacklistModel? ->
            FirebaseStatistics.onEvent("clickRemoveBlockList")
            // A null result or a non-zero errCode goes to the error toast below.
            if (deleteBlacklistModel != null && deleteBlacklistModel.errCode == 0) {
                //接口请求成功
                val data = adapter.data as List<BlacklistModel.DataBean.ItemsBean>
                val size = data.size
                for (i in 0 until size) {
                    // Both sides are compared as strings; uid 42 matches a reqUserId of "42".
                    if (data[i].uid.toString() + "" == deleteBlacklistModel.reqUserId) {
                        // Adapter positions count header views, so with one header the data index
                        // 3 is removed at position 4.
                        adapter.remove(adapter.headerLayoutCount + i)
                        Toast.makeText(requireActivity(), resources.getString(R.string.remove_success), Toast.LENGTH_SHORT).show()
                        // When rows remain the loop stops after the first match. Only when the
                        // list has become empty does it show the empty view.
                        if (adapter.data != null && adapter.data.size > 0) {
                            break
                        }
                        showEmptyView()
                    }
                }
            } else {
                // The server's errMsg is preferred, and the no_service string is used when it is
                // null or empty, including when the whole result is null.
                ToastUtil.show(activity, if (!TextUtils.isEmpty(deleteBlacklistModel?.errMsg)) deleteBlacklistModel?.errMsg else resources.getString(R.string.no_service))
            }
        })

        adapter.setOnItemChildClickListener { adapter, view, position ->
            val itemsBean = adapter.data[position] as BlacklistModel.DataBean.ItemsBean
            when (view.id) {
                // The uid is sent as a string, and that string comes back as reqUserId in the
                // deleteResult observer.
                R.id.tv_remove -> viewModel.deleteBlacklist(itemsBean.uid.toString())
                R.id.iv_avatar -> UserCardDialog.Builder(context).show(DataBus.getInstance().uid, itemsBean.uid.toString(), "")
            }
        }
        FirebaseStatistics.onEvent("clickMoreBlockList")
    }

    override fun initData() {

    }

    override fun getRefreshLayout(): SmartRefreshLayout = rootView.findViewById<SmartRefreshLayout>(R.id.srl)

    override fun createAdapter(): BaseQuickAdapter<*, *> {
        return VoiceRoomBlackListAdapter(this)
    }

    override fun getRecyclerView(): RecyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    override fun createStatusView(): StatusView {
        return CommonStatusView(context)
    }

    override fun getLayoutId(): Int {
        return R.layout.pl_libstream_fragment_voiceroom_member
    }

    override fun showEmptyView() {
        super.showEmptyView()
        statusView?.showEmpty(resources.getString(R.string.no_black), R.drawable.no_voice_black)
        // Clearing the adapter keeps stale rows from appearing behind the empty status.
        adapter.setNewData(null)
    }

}
