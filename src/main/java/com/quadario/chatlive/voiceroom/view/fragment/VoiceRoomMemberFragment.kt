/*
 * Shows a pull-to-refresh list of voice room members inside a shell dialog, with the room owner
 * pinned at the top under its own section title. The owner's id and the live user list come from
 * the activity's shared VoiceRoomViewModel, while the member pages come from this fragment's own
 * VoiceRoomAllMemberViewModel. On a fresh load or a refresh, onListLoaded puts the owner section
 * in front of the page before passing it to the base class. Tapping a row opens a user card. The
 * close button and the empty-state invite action ask the parent dialog to dismiss itself through
 * the action given to setChildFragmentTriggerDialogDismiss.
 */
package com.quadario.chatlive.voiceroom.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quadario.chatlive.base.utils.LiveViewModels
import com.quadario.chatlive.base.view.dialog.UserCardDialog
import com.quadario.chatlive.biz2.model.list.LoadEvent
import com.quadario.chatlive.biz2.voiceroom.VoiceRoomMemberBean
import com.quadario.chatlive.biz2.voiceroom.VoiceRoomUserBeanListModel
import com.quadario.chatlive.stream.R
import com.quadario.chatlive.voiceroom.view.activity.VoiceRoomActivity
import com.quadario.chatlive.voiceroom.view.adapter.VoiceRoomMemberAdapter
import com.quadario.chatlive.voiceroom.view.layout.LoadStatusView
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomAllMemberViewModel
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomViewModel
import com.quadario.libuikit.BaseRefreshListFragment
import com.quadario.libuikit.layout.StatusView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class VoiceRoomMemberFragment : BaseRefreshListFragment<VoiceRoomAllMemberViewModel, VoiceRoomUserBeanListModel>(), View.OnClickListener, IChildFragmentInDialogFragment {

    private var closeButton: ImageView? = null
    private var titleView : TextView? = null
    /**
     * Set by the parent shell dialog through setChildFragmentTriggerDialogDismiss; while it is
     * null, the close and invite taps dismiss nothing.
     */
    var dismissAction : IShellDialogFragmentDismissAction? = null
    private var voiceRoomViewModel : VoiceRoomViewModel? = null
    /**
     * Assigned in createLayoutManager; the scroll listener reads it, so scrolling relies on that
     * method having already run.
     */
    private lateinit var  layoutManager :LinearLayoutManager
    companion object {
        @JvmStatic
        fun newInstance():  VoiceRoomMemberFragment{
            // The arguments bundle is always empty; the fragment takes no parameters.
            val bundle = Bundle()
            val fragment = VoiceRoomMemberFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        // Casts the host to VoiceRoomActivity so this fragment shares the room view model with the
        // activity; any other host makes the cast throw.
        voiceRoomViewModel = LiveViewModels.getViewModel((activity) as VoiceRoomActivity, VoiceRoomViewModel::class.java)
        (viewModel as VoiceRoomAllMemberViewModel).setHostID(voiceRoomViewModel?.userId ?: "")
    }
    override fun provideViewModel(): VoiceRoomAllMemberViewModel {
        return ViewModelProviders.of(this).get(VoiceRoomAllMemberViewModel::class.java)
    }

    override fun getRefreshLayout(): SmartRefreshLayout {
        return rootView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun initView(view: View?) {
        super.initView(view)
        if (view != null) {
            closeButton = view.findViewById(R.id.iv_close)
            titleView = view.findViewById(R.id.tv_title)
            closeButton ?.setOnClickListener(this)
        }
        // Section title rows are skipped, so only real member rows open a user card.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as VoiceRoomMemberBean
            if(item.itemType == VoiceRoomMemberBean.TYPE_TITLE){
                return@setOnItemClickListener
            }

            val dlg =  UserCardDialog.Builder(context)
            dlg.show(voiceRoomViewModel?.userId, item.uid, "")
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Positions 0 to 2 hold the owner title, the owner row and, when there are
                // members, the member title. The header therefore shows the owner label until
                // position 3 or later becomes the first visible row, and after that it shows the
                // member label.
                val firstPos = layoutManager.findFirstVisibleItemPosition()
                if (firstPos <= 2) {
                    titleView?.setText(R.string.roomowner_desc)

                } else {
                    titleView?.setText(R.string.room_member_desc)
                }
            }
        })
    }

    // On a fresh load, puts the owner section (title + owner) before the member section title.
    override fun onListLoaded(data: VoiceRoomUserBeanListModel) {
        // Only initial or retry loads and pull-to-refresh get the header rows; load-more pages
        // pass through unchanged, so the owner section is never added twice.
        if (data.event == LoadEvent.EVENT_LOAD_INIT_OR_RETRY || data.event == LoadEvent.EVENT_PULL_TO_REFRESH) {
            val liveData = voiceRoomViewModel?.getLiveUsers()
            if(liveData != null){
                val mulist  = liveData.value
                if(mulist != null){
                    // Each row is inserted at index 0, so later inserts land in front of earlier
                    // ones. The final order is owner title, owner, member title, then members; for
                    // example, a page of 5 members becomes 8 rows.
                    if(data.data.list.size > 0){
                        var itemTitle = VoiceRoomMemberBean();
                        itemTitle.title = getString(R.string.room_member_desc)
                        data.data.list.add(0, itemTitle)
                    }

                    var member = VoiceRoomMemberBean()
                    // The owner row copies its profile fields from the first entry of the live
                    // user list.
                    member.avatar = mulist!!.get(0).avatar
                    member.nick = mulist!!.get(0).nick
                    member.gender = mulist!!.get(0).gender
                    member.age = mulist!!.get(0).age
                    member.country = mulist!!.get(0).country
                    member.vip = mulist!!.get(0).vip
                    member.svip = mulist!!.get(0).svip
                    member.uid = mulist!!.get(0).uid
                    data.data.list.add(0, member)

                    var itemTitle = VoiceRoomMemberBean();
                    itemTitle.title = getString(R.string.roomowner_desc)
                    data.data.list.add(0, itemTitle)
                }
            }
        }

        super.onListLoaded(data)
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> {
        return VoiceRoomMemberAdapter(this)
    }

    override fun getRecyclerView(): RecyclerView {
        return rootView.findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL, false)
        return layoutManager
    }

    override fun getLayoutId(): Int {
        return R.layout.pl_libstream_fragment_voiceroom_member_section
    }

    override fun createStatusView(): StatusView {
        return LoadStatusView(context)
    }

    /**
     * The body is empty, so any call to it does nothing in this fragment.
     */
    override fun showEmptyView() {
    }

    override fun initData() {
        super.initData()

        if(statusView != null){
            // The empty state text and icon are set here once, before any data arrives.
            statusView?.showEmpty(getString(R.string.the_room_is_empty_yet),R.drawable.no_follow)
            // Tapping the empty-state action opens the invite dialog when an activity is attached,
            // then dismisses the parent dialog either way.
            statusView?. setOnEmptyLiveClickListener {
                if (activity != null) {
                    VoiceRoomShellDialogFragment.Builder()
                        .setTitle(getString(R.string.invite_other_into_room),1)
                        .setFragment(VoiceRoomInviteMemberToRoomParentFragment.Companion.newInstance())
                        .build()
                        .show(
                            (activity as FragmentActivity).supportFragmentManager, VoiceRoomInviteMemberToRoomParentFragment::class.java.canonicalName
                        )

                }
                dismissAction?.dismissParent()
            }
        }
        // Starts the adapter with no data.
        adapter.setNewData(null)
    }

    override fun onClick(v: View?) {
        // Of the views using this listener, only the close button is acted on.
        when ((v?.id)){
            R.id.iv_close -> {
                dismissAction?.dismissParent()
            }
        }
    }

    override fun setChildFragmentTriggerDialogDismiss(action: IShellDialogFragmentDismissAction) {
        dismissAction = action
    }
}
