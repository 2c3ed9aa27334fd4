/*
 * Shows a tab strip and a pager of friend-list pages, built from the client configuration's friend
 * tab items and the banner data of a view model shared with the host activity. initView finds the
 * views, wires the tab and page listeners so each keeps the other in step, then binds the view
 * model. Each friend-list update puts an "all" item at the front if it is missing, rebuilds the
 * adapter, and recreates the tabs, whose titles come from that adapter. The observer is registered
 * against the activity and removed in onDestroyView.
 */
package com.quadario.main.discover.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.quadario.chatlive.biz2.model.MultiLanguageModel
import com.quadario.chatlive.biz2.model.config.ClientConfModel
import com.quadario.chatlive.biz2.model.discover.FriendUserListModel
import com.quadario.chatlive.databus.DataBus
import com.quadario.libuikit.BaseStatusFragment
import com.quadario.libuikit.layout.StatusView
import com.quadario.libuikit.layout.rtlviewpager.RtlViewPager
import com.quadario.main.R
import com.quadario.main.discover.view.adapter.MakeFriendsFragmentAdapter
import com.quadario.main.discover.view.layout.FriendFilterView
import com.quadario.main.discover.viewmodel.FriendListViewModel

class MakeFriendsFragment: BaseStatusFragment(){

    private var tabLayout: TabLayout? = null
    private var viewPager: RtlViewPager? = null
    private var fragmentAdapter: MakeFriendsFragmentAdapter? = null
    private var friendListViewModel: FriendListViewModel? = null
    private var friendListObserver: Observer<FriendUserListModel>? = null

    override fun getLayoutId(): Int = R.layout.zj_libmain_fragment_make_friends

    override fun initView(view: View?) {
        tabLayout = view?.findViewById(R.id.makeFriendsTabLayout)
        tabLayout?.setSelectedTabIndicator(0)
        viewPager = view?.findViewById(R.id.makeFriendsViewPager)

        // Listeners are attached before binding so that tabs created by the first update already
        // move the pager.
        initListener()
        bindViewModel()
    }

    override fun initData() {

    }

    override fun onErrorViewClicked() {

    }

    override fun createStatusView(): StatusView? = null

    /**
     * 绑定viewmodel
     */
    private fun bindViewModel() {
        // The view model is scoped to the activity, so other fragments in that activity share this
        // instance. The cast requires the host context to be a FragmentActivity.
        friendListViewModel = ViewModelProviders.of(context as FragmentActivity).get(FriendListViewModel::class.java)

        // The activity is the lifecycle owner, so updates are delivered while the activity is
        // started; the observer is removed when this fragment's view is destroyed.
        friendListObserver = Observer<FriendUserListModel> { model ->

            val clietConfModel = DataBus.getInstance().configManager.clientConfig
            val friendTab = clietConfModel.data.friendTabBean
            val allItem = ClientConfModel.FriendTabBean.ItemsBean()
            allItem.name = MultiLanguageModel()
            allItem.name.en = FriendFilterView.ALL_LABEL
            allItem.type = ClientConfModel.FriendTabBean.ItemsBean.TYPE_ALL

            // This edits the items list held in the shared client config, so the change is visible
            // to anything else reading that config.
            if (friendTab.items == null) {
                friendTab.items = ArrayList()
            }
            // Checking only the first element keeps repeated updates from stacking "all" items.
            // For example, items [A, B] become [ALL, A, B] on the first update and stay that way
            // on later ones.
            if (friendTab.items?.firstOrNull()?.type != ClientConfModel.FriendTabBean.ItemsBean.TYPE_ALL) {
                friendTab.items?.add(0, allItem)
            }


            // If the banner or model is null, fragmentAdapter becomes null, the pager loses its
            // adapter, and the tabs below get null titles.
            fragmentAdapter = childFragmentManager?.let { fragmentManager ->
                friendTab.items?.let { items ->
                    model?.data?.banner?.let { banner ->
                        MakeFriendsFragmentAdapter(fragmentManager, items, banner)
                    }
                }
            }
            viewPager?.adapter = fragmentAdapter

            // This must run after the adapter is assigned, because createTabView reads each tab's
            // title from fragmentAdapter.
            initTabs(friendTab.items)

        }
        friendListObserver?.let { friendListViewModel?.friendList?.observe(context as FragmentActivity, it) }

        friendListViewModel?.loadBanner()
    }

    /**
     * 初始化事件
     */
    fun initListener() {
        tabLayout?.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tapping a tab moves the pager, and onPageSelected moves the indicator back on
                // swipes, so taps and swipes stay in sync.
                tab?.position?.let { viewPager?.currentItem = it }

                tab?.customView?.let {
                    // The cast requires the tab's custom view to be a TextView; toggling
                    // isSelected lets its state-dependent styling follow the selection.
                    val nameTxt = it as TextView
                    nameTxt.isSelected = true
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    val nameTxt = it as TextView
                    nameTxt.isSelected = false
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.position?.let { viewPager?.currentItem = it }
                tab?.customView?.let {
                    val nameTxt = it as TextView
                    nameTxt.isSelected = true
                }
            }
        })

        this.viewPager?.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // This moves the indicator and selected text to the swiped page without calling
                // the tab listener above.
                tabLayout?.setScrollPosition(position, 0f, true)
            }
        })
    }

    fun initTabs(lists: List<ClientConfModel.FriendTabBean.ItemsBean>) {
        // Clearing first prevents duplicate tabs across updates. All tabs are added before any
        // custom view is set, so 3 items give tabs 0 to 2 titled by getPageTitle(0) to
        // getPageTitle(2).
        tabLayout?.removeAllTabs()
        for (index in 0 until lists.size) {
            tabLayout?.newTab()?.let { tabLayout?.addTab(it) }
        }
        for (index in 0 until lists.size) {
            tabLayout?.getTabAt(index)?.customView = createTabView(index)
        }
    }

    fun createTabView(position: Int): View {
        val view = View.inflate(context as FragmentActivity, R.layout.zj_libmain_adapter_honey_chat_filter, null)
        view.findViewById<TextView>(R.id.name).apply {
            text = fragmentAdapter?.getPageTitle(position)
        }

        return view
    }

    override fun onDestroyView() {
        // Removing the observer before the view is torn down stops updates from reaching dead
        // views, and nulling the field makes a second call do nothing.
        friendListObserver?.let { friendListViewModel?.friendList?.removeObserver(it) }
        friendListObserver = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): MakeFriendsFragment {
            return MakeFriendsFragment().also {
                // Each instance gets an empty arguments bundle.
                it.arguments = Bundle()
            }
        }
    }
}
