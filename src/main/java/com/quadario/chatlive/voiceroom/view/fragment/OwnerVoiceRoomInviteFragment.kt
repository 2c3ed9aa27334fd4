/*
 * Shows a voice room's member list as one page inside a shell dialog, so the room's owner can
 * invite those members. The fragment's own VoiceRoomAllMemberViewModel loads the list. The
 * VoiceRoomViewModel shared with the activity supplies the host ID, reports who is already in the
 * room through findSomeOne, and sends each invite through controlUser with the sort read from the
 * arguments. onListLoaded and the item click use the same online check, so members already present
 * show as invited and get no invite. The dialog's dismiss callback is stored so the empty view can
 * close it.
 */
package com.quadario.chatlive.voiceroom.view.fragment

import android.os.Bundle
import android.util.Pair
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quadario.chatlive.base.utils.LiveViewModels
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean
import com.quadario.chatlive.biz2.voiceroom.VoiceRoomMemberBean
import com.quadario.chatlive.biz2.voiceroom.VoiceRoomUserBeanListModel
import com.quadario.chatlive.stream.R
import com.quadario.chatlive.util.ToastUtil
import com.quadario.chatlive.voiceroom.view.activity.VoiceRoomActivity
import com.quadario.chatlive.voiceroom.view.adapter.VoiceRoomInviteAllMemberAdapter
import com.quadario.chatlive.voiceroom.view.layout.LoadStatusView
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomAllMemberViewModel
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomViewModel
import com.quadario.libdd.FirebaseStatistics
import com.quadario.libuikit.BaseRefreshListFragment
import com.quadario.libuikit.layout.StatusView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class OwnerVoiceRoomInviteFragment : BaseRefreshListFragment<VoiceRoomAllMemberViewModel, VoiceRoomUserBeanListModel>(),IChildFragmentInDialogFragment {
    /**
     * Passed to controlUser as the invite sort. onCreate replaces it with the argument, which
     * falls back to 0 if the key is absent or becomes null if there are no arguments.
     */
    var mSort: Int? = -1

    var mVoiceRoomViewModel: VoiceRoomViewModel? = null
    var dismissAction: IShellDialogFragmentDismissAction? = null

    companion object factory {
        val ARG_SORT = "sort"

        @JvmStatic
        fun newInstance(sort: Int): OwnerVoiceRoomInviteFragment {
            val args = Bundle()
            args.putInt(ARG_SORT, sort)
            val fragment = OwnerVoiceRoomInviteFragment()
            fragment.arguments = args
            return fragment
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSort = arguments?.getInt(ARG_SORT, 0)
        // The cast requires the host activity to be VoiceRoomActivity. Because the view model is
        // scoped to that activity, the online checks and invites here act on the room's shared
        // state. If getUserId gives null, the host ID is set to an empty string.
        mVoiceRoomViewModel = LiveViewModels.getViewModel(activity as VoiceRoomActivity, VoiceRoomViewModel::class.java)
        (viewModel as VoiceRoomAllMemberViewModel).setHostID(mVoiceRoomViewModel?.getUserId() ?: "")
    }

    override fun provideViewModel(): VoiceRoomAllMemberViewModel {
        return ViewModelProviders.of(this).get(VoiceRoomAllMemberViewModel::class.java)
    }

    override fun getRefreshLayout(): SmartRefreshLayout {
        return rootView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        // The first tap marks the bean selected and restyles the button before the online check.
        // So a member who is already in the room still shows as invited but only gets a toast. Any
        // later tap sends nothing and only shows a toast.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val beans: List<ZjUnifoBean> = adapter!!.data as List<ZjUnifoBean>
            val zjUnifoBean: ZjUnifoBean = beans[position]
            if (!zjUnifoBean.isSelected) {
                (view as TextView).setText(R.string.has_invited_desc)
                zjUnifoBean.isSelected = true
                view.setBackgroundResource(R.drawable.common_btn_voiceroom_selected)
                if (onLine(zjUnifoBean.uid)) {
                    ToastUtil.show(activity, getString(R.string.person_is_already_online))
                    return@setOnItemChildClickListener
                }
                // With mSort null, because there were no arguments, sort 2 is sent.
                mVoiceRoomViewModel?.controlUser(zjUnifoBean.uid, mSort ?: 2)
            } else {
                if (onLine(zjUnifoBean.uid)) {
                    ToastUtil.show(activity, getString(R.string.person_is_already_online))
                    return@setOnItemChildClickListener
                }
                ToastUtil.show(context, getString(R.string.has_send_invited_request_desc))
            }
        }
    }

    override fun onListLoaded(data: VoiceRoomUserBeanListModel?) {
        // Members already in the room are shown as invited
        if (data != null && data.data != null && data.data.list != null) {
            val list: List<VoiceRoomMemberBean>? = data.data.list
            if (list != null) {
                for (bean in list) {
                    if (onLine(bean.uid)) {
                        bean.isSelected = true
                    }
                }
            }
        }
        // The beans are flagged before super passes the data on, so the adapter draws them already
        // selected.
        super.onListLoaded(data)
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> {
        return VoiceRoomInviteAllMemberAdapter(this)
    }

    override fun getRecyclerView(): RecyclerView {
        return rootView.findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.pl_libstream_fragment_voiceroom_member
    }

    override fun createStatusView(): StatusView {
        return LoadStatusView(context)
    }

    override fun showEmptyView() {
        super.showEmptyView()
        if (statusView != null) {
            statusView.showEmpty(getString(R.string.the_room_is_empty_yet), R.drawable.no_follow)
            // Tapping the empty view logs the click and opens the wider invite dialog over the
            // activity. It then closes the dialog holding this fragment through dismissAction, if
            // one was set.
            statusView.setOnEmptyLiveClickListener {
                with(activity) {
                    if (this != null) {
                        FirebaseStatistics.onEventPair("clickGroupRoomInvite", Pair.create("fromSource", "2"))
                        VoiceRoomShellDialogFragment.Builder()
                                .setTitle(getString(R.string.invite_other_into_room),1)
                                .setContentFragment(VoiceRoomInviteMemberToRoomParentFragment.Companion.newInstance())
                                .build()
                                .show(requireActivity().supportFragmentManager, VoiceRoomInviteMemberToRoomParentFragment::class.java.canonicalName)
                    }
                }
                dismissAction?.dismissParent()
            }
        }
        // Clears any rows left from an earlier load so only the empty view shows.
        adapter.setNewData(null)
    }

    override fun setChildFragmentTriggerDialogDismiss(l: IShellDialogFragmentDismissAction) {
        // Kept for the empty-view tap. If it is never set, that tap still opens the invite dialog
        // but leaves the parent open.
        this.dismissAction = l
    }

    private fun onLine(uid: String): Boolean {
        // A member counts as online when the room view model finds them. If that model is null,
        // every member counts as offline.
        return mVoiceRoomViewModel?.findSomeOne(uid) != null
    }

    override fun initData() {}
}
