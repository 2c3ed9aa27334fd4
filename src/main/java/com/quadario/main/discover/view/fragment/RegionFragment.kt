/*
 * Shows a tab strip of region filters above a swipeable pager, with both kept in step. Filters
 * come from a HoneyChatViewModel scoped to the host activity. Each time its filter LiveData emits,
 * the list is given a leading "ALL" entry, wrapped in a new RegionFragmentAdapter, and the tabs
 * are rebuilt with custom label views. Tab taps move the pager, and page changes move the tab
 * indicator. The listeners are attached before the filters are requested.
 */
package com.quadario.main.discover.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.tabs.TabLayout
import com.quadario.chatlive.biz2.model.discover.HoneyChatFilterModel
import com.quadario.libuikit.BaseStatusFragment
import com.quadario.libuikit.layout.StatusView
import com.quadario.libuikit.layout.rtlviewpager.RtlViewPager
import com.quadario.main.R
import com.quadario.main.discover.view.adapter.RegionFragmentAdapter
import com.quadario.main.discover.view.layout.HoneyChatFilterView
import com.quadario.main.discover.viewmodel.HoneyChatViewModel
import androidx.viewpager.widget.ViewPager
import com.quadario.chatlive.util.CountryNameUtil

class RegionFragment : BaseStatusFragment() {


    private var tabLayout: TabLayout? = null
    private var viewPager: RtlViewPager? = null
    private var honeyChatViewModel: HoneyChatViewModel? = null
    private var regionFragmentAdapter: RegionFragmentAdapter? = null

    companion object {
        /**
         * Attaches an empty argument Bundle and never returns null, despite the nullable return
         * type.
         */
        fun newInstance(): RegionFragment? {
            val args = Bundle()
            val fragment = RegionFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.zj_libmain_fragment_region
    }

    override fun initView(rootView: View?) {
        tabLayout = rootView?.findViewById(R.id.regionTableLayout)
        tabLayout?.setSelectedTabIndicator(0)
        viewPager = rootView?.findViewById(R.id.regionViewPager)
        initListener()
        initRegionData()
    }

    override fun initData() {}

    fun initListener() {
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // A reselect also routes here, so tapping the current tab re-targets the pager
                    // to that page.
                    viewPager?.setCurrentItem(it.position)
                }
                // The custom view comes from titleView, which holds the TextView looked up as
                // R.id.name, so its selected state can drive its styling.
                tab?.customView?.let {
                    (it as TextView).isSelected = true
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    (it as TextView).isSelected = false
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.let {
                    viewPager?.setCurrentItem(it.position)
                }
                tab?.customView?.let {
                    (it as TextView).isSelected = true
                }
            }
        })

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Moves the strip's indicator to follow a swipe, so the highlighted tab matches
                // the visible page.
                tabLayout?.setScrollPosition(position, 0f, true)
            }
        })
    }

    private fun initRegionData() {
        honeyChatViewModel =
            ViewModelProviders.of(context as FragmentActivity).get(HoneyChatViewModel::class.java)
            honeyChatViewModel?.filterLiveData?.observe(viewLifecycleOwner, object : Observer<HoneyChatFilterModel>{
                override fun onChanged(o: HoneyChatFilterModel) {
                    handleFilters(o)
                }
                fun handleFilters(model: HoneyChatFilterModel) {
                    // 将All添加到第一个位置
                    if (model.data.mltab.firstOrNull() != "ALL") {
                        // Mutates the model's own list, so a repeat emission of the same model
                        // does not add a second entry. For example, ["US","IN"] becomes
                        // ["ALL","US","IN"].
                        model.data.mltab.add(0, "ALL")
                    }
                    // Each emission builds a fresh adapter. It stays null if the list is null,
                    // which leaves the pager empty.
                    regionFragmentAdapter =
                        childFragmentManager?.let { manager ->
                            model.data?.mltab?.let {
                                RegionFragmentAdapter(
                                    manager,
                                    it
                                )
                            }
                        }
                    viewPager?.adapter = regionFragmentAdapter
                    model.data?.mltab?.let {
                        // The cast throws if mltab is not backed by an ArrayList.
                        initTitle(it as ArrayList<String>)
                    }

                }
            })
        // Requests filters after the observer is registered, so the result reaches handleFilters.
        honeyChatViewModel?.loadFilters()
    }

    fun initTitle(list: ArrayList<String>) {
        // Clearing first keeps repeated emissions from stacking duplicate tabs.
        tabLayout?.removeAllTabs()
        for (title in list) {
            tabLayout?.newTab()?.let { tabLayout?.addTab(it) }
        }

        for (index in list.indices) {
            // Index i's label comes from the adapter's page title i. This keeps tabs aligned with
            // pages because both were built from the same list.
            tabLayout?.getTabAt(index)?.customView = titleView(index)
        }
    }

    fun titleView(position: Int): View {
        val tabView = View.inflate(context as FragmentActivity, R.layout.zj_libmain_adapter_honey_chat_filter
            , null)
        val name = tabView.findViewById<TextView>(R.id.name)
        val cs =
            regionFragmentAdapter?.getPageTitle(position)
        val tabLabel =
            if (HoneyChatFilterView.ALL_LABEL == cs) {
                "ALL"
            } else {
                // A null title reaches here as the string "null", since toString is called on a
                // nullable value.
                CountryNameUtil.getCountryName(context, cs.toString())
            }
        name.text = tabLabel
        return tabView
    }

    override fun onErrorViewClicked() {

    }

    override fun createStatusView(): StatusView? {
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



}
