/*
 * Builds the tab titles and the underline indicator for a MagicIndicator navigator tied to a
 * ViewPager of DiscoverViewPageInfo pages. getTitleView creates each title lazily and appends it
 * to pagerTitleViewList, which the page-change listener and onActivityResult later read at index
 * 1, so both need at least two titles to exist first. Tab 1 is special: tapping it while it is
 * already selected opens SelectVideoAreaActivity with request code 17. The host must pass its
 * onActivityResult here, so the chosen country code is saved per user, sent to the page-1 fragment
 * and shown as tab 1's label.
 */
package com.quadario.main.shortvideo.view.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.quadario.chatlive.databus.DataBus
import com.quadario.chatlive.util.UiUtils
import com.quadario.main.R
import com.quadario.main.discover.view.adapter.DiscoverViewPageInfo
import com.quadario.main.shortvideo.view.activity.SelectVideoAreaActivity
import com.quadario.main.shortvideo.view.fragment.HoneyShortVideoFragment
import com.quadario.storage.StorageKey
import com.quadario.storage.UserStorage
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class ShortVideoMagicIndicatorAdapter : CommonNavigatorAdapter {

    // 当前的下标
    var mCurrentIndex: Int
    var fragments: List<DiscoverViewPageInfo>
    var context: Context
    var fragment: Fragment
    var viewPager: ViewPager
    /**
     * Filled in creation order only by getTitleView, so position i matches tab i only when each
     * title is created once and in order.
     */
    var pagerTitleViewList: MutableList<CommonPagerTitleView> = ArrayList()

    /**
     * Pixel sizes converted once from 6, 5 and 3 dp; the title layout, animations and indicator
     * bounds all use them.
     */
    var ivLeftMargin: Int
    var textPadding: Int
    var indicatorOffset: Int

    /**
     * Country code from the last picker result; it stays empty until then, or if the result
     * carries no "ctcode" extra.
     */
    var mCurrentCtCode: String = ""
    constructor(fragment: Fragment, context: Context, fragments: List<DiscoverViewPageInfo>, viewpager: ViewPager) :super(){
        mCurrentIndex = 0
        this.context = context
        this.fragment = fragment
        this.fragments = fragments
        this.viewPager = viewpager
        ivLeftMargin = UiUtils.dp2px(context,6f)
        textPadding = UiUtils.dp2px(context,5f)
        indicatorOffset = UiUtils.dp2px(context,3f)
        // Swaps tab 1's icon: down arrow while page 1 is selected, area icon otherwise.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // This lookup runs before the position check, so any page selection fails if fewer
                // than two titles have been built.
                val ivArea = pagerTitleViewList[1].findViewById(R.id.iv_extra) as ImageView
                mCurrentIndex = position
                if(position == 1){
                    ivArea.setImageResource(R.drawable.icon_arrow_shortvideo_down)
                }else{
                    ivArea.setImageResource(R.drawable.icon_shortvideo_area)
                }
            }
        })
    }

    /**
     * Acts only on RESULT_OK with request code 17; every other combination is ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(resultCode){
            Activity.RESULT_OK -> {
                when(requestCode){
                    17 -> {
                        if(data == null)
                            return
                        mCurrentCtCode = data.getStringExtra("ctcode") ?: ""
                        // The uid may be null when no user info is loaded yet; the stored choice
                        // is keyed by whatever uid is passed.
                        val uid = DataBus.getInstance().userInfo.value?.uid
                        UserStorage.getInstance(context, uid)
                                .putString(StorageKey.SHORT_VIDEO_SELECTED_COUNTRY, mCurrentCtCode)
                        // Assumes page 1 holds a HoneyShortVideoFragment; any other fragment there
                        // throws ClassCastException.
                        val shortVideoFrg = this.fragments[1].fragment as HoneyShortVideoFragment
                        shortVideoFrg.changeCtCode(mCurrentCtCode)
                        val ivExtra = pagerTitleViewList[1].findViewById(R.id.iv_extra) as ImageView
                        val tvContent = pagerTitleViewList[1].findViewById(R.id.tv_from_content) as TextView
                        // The picker is only opened from an already selected tab 1, so the
                        // down-arrow icon matches the current page.
                        ivExtra.setImageResource(R.drawable.icon_arrow_shortvideo_down)
                        tvContent.text = DataBus.getInstance().getCountryName(context, mCurrentCtCode)
                    }
                }
            }
        }
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val titleView = CommonPagerTitleView(context)
        titleView.setContentView(R.layout.layout_coustom_shortvideo_tab)
        val tvContent = titleView.findViewById(R.id.tv_from_content) as TextView
        val ivExtra = titleView.findViewById(R.id.iv_extra) as ImageView
        // One params object is captured and changed by the enter and leave callbacks. It is
        // reassigned each time so the new margin is applied.
        val layoutParams = ivExtra.layoutParams as LinearLayout.LayoutParams
        tvContent.textSize = 20f
        tvContent.text = fragments.get(index).tag
        titleView.setPadding(textPadding,0,textPadding,0)//设置每个可点击条目的左右边距
        titleView.onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener {
            override fun onSelected(index: Int, totalCount: Int) {
                tvContent.setTextColor(context!!.getResources().getColor(R.color.white))
            }

            override fun onDeselected(index: Int, totalCount: Int) {
                tvContent.setTextColor(context!!.getResources().getColor(R.color.c_99ffffff))
            }

            // Text grows from 0.75 to full size as leavePercent goes from 0 to 1, e.g. 0.5 gives
            // 0.875. The icon's start margin goes from -ivLeftMargin to 0, so the icon moves
            // closer to the scaled-down text, which keeps its full layout width.
            override fun onEnter(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
                tvContent.scaleX = 0.75f + (1.0f - 0.75f) * leavePercent
                tvContent.scaleY = 0.75f + (1.0f - 0.75f) * leavePercent
                layoutParams.setMarginStart(-((1-leavePercent)*ivLeftMargin).toInt())
                ivExtra.layoutParams = layoutParams
            }

            // Mirror of onEnter: scale falls from 1.0 to 0.75 and the margin from 0 to
            // -ivLeftMargin, e.g. -3 dp at 0.5.
            override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
                tvContent.scaleX = 1.0f - (1.0f - 0.75f) * leavePercent
                tvContent.scaleY = 1.0f - (1.0f - 0.75f) * leavePercent
                layoutParams.setMarginStart(-(leavePercent*ivLeftMargin).toInt())
                ivExtra.layoutParams = layoutParams
            }
        }
        //设置下划线指示器的长度
        titleView.contentPositionDataProvider = object : CommonPagerTitleView.ContentPositionDataProvider {
            // The underline starts inside the tab's padding plus indicatorOffset.
            override fun getContentLeft(): Int {
                return titleView.left + textPadding + indicatorOffset
            }

            override fun getContentTop(): Int {
                return titleView.top
            }

            override fun getContentRight(): Int {
                // Tab 1 trims its right edge further by ivLeftMargin and a second offset. At
                // density 2 that is right minus 34 px instead of right minus 16 px.
                return if(index == 1.toInt())
                    titleView.right - textPadding - ivLeftMargin - indicatorOffset * 2
                else
                    titleView.right - textPadding - indicatorOffset
            }

            override fun getContentBottom(): Int {
                return titleView.bottom
            }
        }
        titleView.setOnClickListener {
            // The current item is read before it changes, so only a repeat tap on tab 1 opens the
            // picker.
            val currentItem = viewPager.getCurrentItem()
            if(currentItem == index && index == 1){
                fragment.startActivityForResult(Intent(fragment.activity, SelectVideoAreaActivity::class.java),
                        17)
            }
            viewPager.currentItem = index
            mCurrentIndex = index
        }
        // Only tab 1 shows an icon; resource 0 clears the image on the others.
        if(index==1){
            ivExtra.setImageResource(R.drawable.icon_shortvideo_area)
        }else{
            ivExtra.setImageResource(0)
        }
        pagerTitleViewList.add(titleView)
        return titleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // In wrap-content mode the line width comes from each title's contentPositionDataProvider.
        // It is 4 dp thick with a 4 dp corner radius.
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        indicator.lineHeight = UiUtils.dp2px(context, 4f).toFloat()
        indicator.roundRadius = UiUtils.dp2px(context, 4f).toFloat()
        indicator.setColors(context?.resources?.getColor(R.color.white))
        // When context is null, a literal colour is used for the shadow instead of the resource.
        indicator.paint.setShadowLayer(3f,0f,0f,context?.resources?.getColor(R.color.c80000000)?: Color.parseColor("#80000000"))
        return indicator
    }
}
