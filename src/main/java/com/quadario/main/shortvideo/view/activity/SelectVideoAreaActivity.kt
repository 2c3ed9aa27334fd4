/*
 * Lists the configured short-video country codes and returns the one the user taps. onCreate reads
 * the saved selection from per-user storage and hands it to the adapter so that row is
 * highlighted, then fills the list from the config items. A tap returns the code under the
 * "ctcode" extra with RESULT_OK. If the code isn't empty, it also logs an analytics event with the
 * lowercase code, then finishes.
 */
package com.quadario.main.shortvideo.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quadario.chatlive.databus.DataBus
import com.quadario.libdd.FirebaseStatistics
import com.quadario.libuikit.BaseActivity
import com.quadario.main.R
import com.quadario.storage.StorageKey
import com.quadario.storage.UserStorage
import com.quadario.libres.CountryFlags


class SelectVideoAreaActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pl_libmain_activity_select_video_area)
        setTitleText(getString(R.string.select_area_title))
        val ctCode =
            UserStorage.getInstance(this, DataBus.getInstance().userInfo.value?.uid)
                .getString(StorageKey.SHORT_VIDEO_SELECTED_COUNTRY)
        val items = DataBus.getInstance().configManager.getVideoCtCode().items
        val selectVideoAreaAdapter = SelectVideoAreaAdapter(ctCode)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = selectVideoAreaAdapter
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        selectVideoAreaAdapter.setNewData(items)
        selectVideoAreaAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { quickAdapter, view, position ->
            val intent = Intent()
            // The listener captures items, so position indexes the same list given to setNewData.
            intent.putExtra("ctcode", items[position])
            setResult(Activity.RESULT_OK, intent)
            items[position].let {
                if (!TextUtils.isEmpty(it)) {
                    val code = it.toLowerCase()
                    FirebaseStatistics.onEventPair("enterfeedcountryPage", Pair("fromSource", code))
                }
            }
            finish()
        })
    }

    class SelectVideoAreaAdapter(currentCtCode: String) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.zj_libmain_item_select_video_area) {
        /**
         * This is read only in convert, so assigning it does not by itself redraw rows.
         */
        var ctCode: String = currentCtCode

        /**
         * Each row shows the flag and country name looked up from its code.
         */
        override fun convert(helper: BaseViewHolder?, item: String?) {
            val tvArea = helper!!.getView<TextView>(R.id.tv_area)
            helper.getView<ImageView>(R.id.iv_area).setImageResource(CountryFlags.flagResId(mContext, item))
            tvArea.text = DataBus.getInstance().getCountryName(mContext, item)
            // This is an exact, case-sensitive match, so a saved code that differs in case from
            // the config item is not highlighted.
            if (item == ctCode) {
                tvArea.setTextColor(
                    
                    mContext.resources.getColor(R.color.c_F4521E)
                )
            } else {
                tvArea.setTextColor(
                    
                    mContext.resources.getColor(R.color.c_969696)
                )
            }
        }
    }
}
