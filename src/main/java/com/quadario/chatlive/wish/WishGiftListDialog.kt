/*
 * A dialog anchored to the bottom of the screen lets the user pick either one gift or one count
 * from a fixed list of counts, and passes the choice to an OnSelectListener when save is tapped.
 * onCreate inflates the layout, sizes the window, and then calls initView, initListener and
 * initData in that order, because the listeners and the data need the adapter that initView
 * creates for the chosen mode. In gift mode, initData loads gifts through a GiftListViewModel
 * scoped to the host activity, marks the gifts whose ids are in giftIds as checked, and picks a
 * default gift. The item click handlers write curSelectGiftItem and curSelectGiftNum, and onClick
 * reads them to decide what to deliver.
 */
package com.quadario.chatlive.wish

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quadario.chatlive.biz2.model.gift.GiftModel
import com.quadario.chatlive.stream.R
import com.quadario.chatlive.util.ToastUtil
import com.quadario.chatlive.wish.adapter.WishGiftListAdapter
import com.quadario.chatlive.wish.adapter.WishGiftNumListAdapter
import com.quadario.libgift.viewmodel.GiftListViewModel
import com.quadario.chatlive.util.UiUtils

/**
 * A type of 0 shows the gift grid and any other value shows the count list, and giftIds holds the
 * ids of gifts already chosen, which the grid marks as checked.
 */
class WishGiftListDialog(context: Context, hostId: String, type: Int, giftIds: ArrayList<String>?) : Dialog(context, R.style.GuardActivityDialogStyle), View.OnClickListener {
    private var mContext: Context? = null
    private var hostId: String = ""
    private var type: Int = 0
    private var giftIds: ArrayList<String>? = null

    private var cancelTxt: TextView? = null
    private var saveTxt: TextView? = null
    private var titleTxt: TextView? = null
    private var giftRecyclerView: RecyclerView? = null
    private var giftNumRecyclerView: RecyclerView? = null

    private var mGiftListViewModel: GiftListViewModel? = null
    private var mGiftListAdapter: WishGiftListAdapter? = null
    /**
     * This is the same list object that is passed to the gift adapter, so a clicked position can
     * index it directly.
     */
    private var mGiftItems: List<GiftModel.DataBean.ItemsBean>? = null
    private var mGiftNumListAdapter: WishGiftNumListAdapter? = null

    private var mOnSelectListener: OnSelectListener? = null
    private var curSelectGiftItem: GiftModel.DataBean.ItemsBean? = null
    /**
     * The default matches GIFT_NUM_LIST[0], which initData highlights when the count list opens.
     */
    private var curSelectGiftNum: String = "1314"

    companion object {
        /**
         * The count click handler maps the adapter position straight into this array, so its order
         * must match the order of the rows the adapter shows.
         */
        val GIFT_NUM_LIST = arrayOf("1314", "520", "188", "66", "30", "10", "1")
    }

    interface OnSelectListener {
        fun OnSelectGiftClick(giftId: GiftModel.DataBean.ItemsBean)
        fun onSelectGfitNumCkick(num: String)
    }

    init {
        this.mContext = context
        this.hostId = hostId
        this.type = type
        this.giftIds = giftIds
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.pl_stream_dialog_wish_gift_list, null))
        setWindowLocation()
        initView()
        initListener()
        initData()
    }

    fun setWindowLocation() {
        val window = this.window
        if (window != null) {
            window.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            // The integer division happens before the multiplication, so a screen height of 1000
            // gives 1000 / 3 * 2 = 666.
            layoutParams.height = UiUtils.getScreenHeight(mContext) / 3 * 2
            layoutParams.gravity = Gravity.BOTTOM
            window.attributes = layoutParams
            window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation)
        }
    }

    fun initView() {
        titleTxt = findViewById(R.id.wishGiftListTitleTxt)
        cancelTxt = findViewById(R.id.wishGiftListCancelTxt)
        saveTxt = findViewById(R.id.wishGiftListSaveTxt)
        giftRecyclerView = findViewById(R.id.wishGiftListGiftRecyclerView)
        giftNumRecyclerView = findViewById(R.id.wishGiftListGiftNumRecyclerView)

        // Only one of the two adapters is ever created, and the other stays null, so the safe
        // calls in initListener and initData skip the mode that is not in use.
        if (type == 0) {
            giftRecyclerView?.visibility = View.VISIBLE
            giftNumRecyclerView?.visibility = View.GONE
            var gridLayoutManager = GridLayoutManager(mContext, 4)
            giftRecyclerView?.layoutManager = gridLayoutManager
            mGiftListAdapter = mContext?.let { WishGiftListAdapter(it) }
            giftRecyclerView?.adapter = mGiftListAdapter
        } else {
            giftRecyclerView?.visibility = View.GONE
            giftNumRecyclerView?.visibility = View.VISIBLE
            var linearLayoutManager = LinearLayoutManager(mContext)
            giftNumRecyclerView?.layoutManager = linearLayoutManager
            mGiftNumListAdapter = mContext?.let { WishGiftNumListAdapter(it) }
            giftNumRecyclerView?.adapter = mGiftNumListAdapter
        }
    }

    fun initListener() {
        cancelTxt?.setOnClickListener(this)
        saveTxt?.setOnClickListener(this)

        mGiftListAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?,view: View?,position: Int) {
                // Before the gift data arrives, a tap sets the selection to null, and save then
                // does nothing.
                curSelectGiftItem = if (mGiftItems != null) {
                    mGiftItems!![position]
                } else {
                    null
                }
                mGiftListAdapter?.updateStatus(position)
            }
        })

        mGiftNumListAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?,view: View?,position: Int) {
                curSelectGiftNum = GIFT_NUM_LIST[position]
                mGiftNumListAdapter?.updateStatus(position)
            }
        })
    }

    fun initData() {
        if (type == 0) {
            // The cast requires the dialog to be built with a FragmentActivity context; any other
            // context throws ClassCastException here.
            mGiftListViewModel = ViewModelProviders.of(mContext as FragmentActivity).get(GiftListViewModel::class.java)
            mGiftListViewModel?.loadGiftList("live", hostId)
            mGiftListViewModel?.giftListData?.observeEvent(mContext as FragmentActivity, Observer {
                // Responses with a non-zero errCode are ignored, so the grid stays empty.
                if (it.errCode == 0) {
                    mGiftItems = it.data.items
                    val giftItems = it.data.items
                    // The nested loop marks every gift whose id equals any entry of giftIds; when
                    // giftIds is null or empty, the first gift becomes the selection instead.
                    if (giftIds != null && giftIds!!.size > 0) {
                        for (i in giftIds!!.indices) {
                            for (j in giftItems.indices) {
                                if (giftIds!![i] == giftItems[j].id) {
                                    giftItems[j].isChecked = true
                                }
                            }
                        }
                    } else {
                        curSelectGiftItem = it.data.items[0]
                    }
                    mGiftListAdapter?.replaceData(giftItems)
                    // Pick a default gift, skipping the ones already in the wish list
                    if (giftIds != null) {
                        // With one existing id, the second gift is chosen when the first is
                        // already checked and there is more than one gift; otherwise the first
                        // gift is chosen.
                        if (1 == giftIds!!.size) {
                            if (giftItems.size > 1) {
                                if (giftItems[0].isChecked) {
                                    curSelectGiftItem = giftItems[1]
                                    mGiftListAdapter?.updateStatus(1)
                                    return@Observer
                                }
                            }
                            curSelectGiftItem = giftItems[0]
                            mGiftListAdapter?.updateStatus(0)
                        } else if (2 == giftIds!!.size) {
                            if (giftItems.size > 0) {
                                if (!giftItems[0].isChecked) {
                                    curSelectGiftItem = giftItems[0]
                                    mGiftListAdapter?.updateStatus(0)
                                    return@Observer
                                }
                            }
                            if (giftItems.size > 1) {
                                if (giftItems[0].isChecked && !giftItems[1].isChecked) {
                                    curSelectGiftItem = giftItems[1]
                                    mGiftListAdapter?.updateStatus(1)
                                    return@Observer
                                }
                            }
                            if (giftItems.size > 2) {
                                // Position 2 is chosen without reading its own isChecked flag; if
                                // that gift is checked, save shows the error toast.
                                curSelectGiftItem = giftItems[2]
                                mGiftListAdapter?.updateStatus(2)
                            } else {
                                curSelectGiftItem = giftItems[0]
                                mGiftListAdapter?.updateStatus(0)
                            }
                        } else {
                            // With three or more ids, only the highlight moves, so
                            // curSelectGiftItem stays null until the user taps a gift.
                            mGiftListAdapter?.updateStatus(0)
                        }
                    } else {
                        // When giftIds is null, the highlight goes to position 0, and
                        // curSelectGiftItem keeps the first gift set above.
                        mGiftListAdapter?.updateStatus(0)
                    }
                }
            })
        } else {
            // Count mode needs no network load; the fixed array is shown and its first row is
            // highlighted, which matches the default value of curSelectGiftNum.
            mGiftNumListAdapter?.replaceData(GIFT_NUM_LIST.asList())
            mGiftNumListAdapter?.updateStatus(0)
        }
    }

    /**
     * Cancel only dismisses. Save in gift mode delivers the chosen gift and closes the dialog, but
     * refuses a checked gift with a toast and leaves the dialog open. Save in count mode always
     * delivers the current count.
     */
    override fun onClick(v: View?) {
        if (R.id.wishGiftListCancelTxt == v?.id) {
            dismiss()
        } else if (R.id.wishGiftListSaveTxt == v?.id) {
            if (type == 0) {
                val selectItem = curSelectGiftItem
                if (selectItem != null) {
                    // A checked gift is one whose id was in giftIds, so picking it again is
                    // rejected.
                    if (selectItem.isChecked) {
                        ToastUtil.show(mContext, mContext?.resources?.getString(R.string.wish_add_gift_error_tips))
                    } else {
                        mOnSelectListener?.OnSelectGiftClick(selectItem)
                        dismiss()
                    }
                }
            } else {
                mOnSelectListener?.onSelectGfitNumCkick(curSelectGiftNum)
                dismiss()
            }
        }
    }

    /**
     * If no listener is set, save still closes the dialog, and the selection is lost.
     */
    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        this.mOnSelectListener = onSelectListener
    }
}
