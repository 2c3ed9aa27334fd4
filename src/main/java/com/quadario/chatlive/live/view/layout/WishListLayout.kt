/*
 * Shows gift wishes as a horizontal, paging carousel that advances itself every 4000 ms.
 * updateData copies incoming items into mutableList, the same list object the adapter reads. It
 * then refreshes the adapter and restarts a main-looper Handler that smooth-scrolls one item
 * forward each time it fires. Touches pause the carousel on down and resume it on up, cancel or
 * outside. With two or more items the adapter reports Int.MAX_VALUE positions and maps each one
 * back by modulo, so the carousel wraps around without ever reaching an end.
 */
package com.quadario.chatlive.live.view.layout

import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.quadario.chatlive.base.view.activity.BaseLiveStreamActivity
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo.GiftWish.GiftWishItemBean
import com.quadario.chatlive.image.glide.GlideImageLoader
import com.quadario.chatlive.stream.R
import com.quadario.chatlive.stream.view.activity.StreamActivity
import com.quadario.libgift.view.GiftDataHelper
import com.quadario.libuikit.dialog.builder.DialogFactory

/**
 * 许愿布局
 */
class WishListLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var recyclerView: RecyclerView
    var mAdapter: WishAdapter
    var mutableList: MutableList<GiftWishItemBean> = mutableListOf()
    var roomid: String = ""

    init {
        View.inflate(context, R.layout.layout_wishlist, this)
        recyclerView = findViewById(R.id.recyclerview)
        // The custom manager slows programmatic smooth scrolls, and PagerSnapHelper then settles
        // each scroll on a single whole item.
        recyclerView.layoutManager = ScrollSpeedLinearLayoutManger(context, LinearLayoutManager.HORIZONTAL, false)
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
        // The adapter keeps a reference to mutableList rather than a copy, so the in-place edits
        // in updateData reach it without reassigning data.
        mAdapter = WishAdapter(mutableList)
        mAdapter.setOnItemClickListener {
            //点击礼物,展示礼物选择盘
            DialogFactory.createBottomDialog(context,
                    WishDialogCallback(context as BaseLiveStreamActivity,
                            context is StreamActivity,
                            roomid
                    )).show()
        }
        recyclerView.adapter = mAdapter
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when(ev.action) {
            // A finger down cancels the pending advance, so the carousel never scrolls while the
            // user is dragging it.
            MotionEvent.ACTION_DOWN -> stopLoop()
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_OUTSIDE,
            MotionEvent.ACTION_UP -> startLoop()
        }
        return super.dispatchTouchEvent(ev)
    }

    fun updateData(wishItems: List<GiftWishItemBean>, roomid: String) {
        this.roomid = roomid
        // 没有愿望时隐藏
        visibility = if (wishItems.isEmpty()) View.GONE else visibility
        // First fill: the clear on an empty list has no effect, and the items are just copied in.
        if(mutableList.size == 0){
            mutableList.clear()
            mutableList.addAll(wishItems)
        } else {
            if (wishItems.isEmpty()) {
                // 如果后台更新让所有数据更新没了，那就该隐藏了
                mutableList.clear()
            }else if(mutableList.size == wishItems.size) {
                //后台不增加愿望库的情况下只更新我们列表数据，保证能够实现无缝轮播
                for (i in 0 until mutableList.size) {
                    // When the size is unchanged, entries are replaced in place, so positions keep
                    // their meaning and the current scroll offset stays valid.
                    mutableList[i] = wishItems[i]
                }
            } else {
                // 愿望列表长度和从后台更新下来的长度不同或者中间变化的丰富更新，那就全部shi数据更新
                mutableList.clear()
                mutableList.addAll(wishItems)
            }
        }
        mAdapter.notifyDataSetChanged()

        // Clearing first keeps at most one pending message. Without it, each updateData call would
        // add another 4000 ms chain, and the scrolls would speed up.
        stopLoop()

        // A single item gets no loop, matching getItemCount returning 1.
        if (mutableList.size > 1) {
            startLoop()
        }
    }

    // 四秒钟滚动一次，如果想要改变滚动间隔，那就改这个时间就好了
    val mHandler: Handler = object: Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Stops the chain on its own if the list has shrunk to one item or none since the loop
            // was started.
            if (mutableList.size <= 1) return
            // With 3 items, first visible position 7 scrolls to 8, which binds item 8 % 3 = 2.
            recyclerView.smoothScrollToPosition((recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() + 1)
            // Re-posts itself, so the loop runs until stopLoop removes the message.
            sendEmptyMessageDelayed(0, 4000)
        }
    }

    private fun stopLoop() {
        // A null token removes every pending message of this Handler.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun startLoop() {
        mHandler.sendEmptyMessageDelayed(0, 4000)
    }

    override fun onDetachedFromWindow() {
        // Stops the loop so a detached view is not scrolled later.
        stopLoop()
        super.onDetachedFromWindow()
    }

    inner class WishAdapter(datas: MutableList<GiftWishItemBean>) : RecyclerView.Adapter<WishAdapter.MyViewHolder>() {
        var data: MutableList<GiftWishItemBean> = datas
        lateinit var itemClickListener : (position: Int) -> Unit
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Maps the virtual position to a real item, for example 10 % 4 = 2. Positions exist
            // only when data is non-empty, so data.size is never zero here.
            val suitPosition = position % (data.size)
            val item = data[suitPosition]
            val itemView = holder.mItemView
            itemView.setOnClickListener {
                // Passes the raw virtual position, not suitPosition; the listener set in init does
                // not use it.
                itemClickListener(position)
            }
            item?.apply {
                // The icon comes from GiftDataHelper's data for this giftid, and nothing is loaded
                // when no gift is found.
                val giftModel = GiftDataHelper.findGiftData(giftid)
                giftModel?.run {
                    GlideImageLoader.with(context).load(icon).applyDefaultOptions().into(holder.ivGift)
                }
                // Shows progress as current / number, for example "3 / 10".
                holder.tvWishNum?.text = "$current / $number"
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_wishlist, parent, false)
            return MyViewHolder(view)
        }

        fun setOnItemClickListener(onItemClickListener: (position: Int) -> Unit) {
            itemClickListener = onItemClickListener
        }

        // 如果数据长度是1的话 返回的数据长度为1，否则返回无限，这样让滚动只有一个的时候不进行循环
        override fun getItemCount(): Int {
            // 0 or 1 items are reported as they are, and two or more become effectively endless.
            return if(data.isEmpty() || data.size == 1) data.size else Int.MAX_VALUE
        }

        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var mItemView = itemView
            var ivGift: ImageView = itemView.findViewById(R.id.iv_gift)
            var tvWishNum: TextView? = itemView.findViewById(R.id.tv_wish_num)
        }
    }

    class ScrollSpeedLinearLayoutManger(contxt: Context, orientation: Int, reverseLayout: Boolean)
        : LinearLayoutManager(contxt, orientation, reverseLayout) {

        private val appContext = contxt

        // 这个可以自己定义滚动的速度
        private var scrollSpeed = 0.5f * appContext.resources.displayMetrics.density

        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
            val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
                // This controls the direction of smooth scrolling
                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                    // Delegates the scroll direction to this layout manager's own orientation and
                    // reverse setting.
                    return this@ScrollSpeedLinearLayoutManger.computeScrollVectorForPosition(targetPosition)
                }

                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    return scrollSpeed / displayMetrics.density
                }

            }

            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }
    }
}
