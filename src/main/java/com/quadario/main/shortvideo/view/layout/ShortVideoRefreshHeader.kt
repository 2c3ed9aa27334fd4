/*
 * Implements a pull-down refresh header that stretches a water-drop view while the user drags,
 * then swaps it for a pulsing heart image once the refresh is released. The refresh layout drives
 * it through onMoving, onStateChanged, onReleased and onFinish. onStateChanged stores the latest
 * state in mState, which onMoving reads to ignore movement that is not a drag while loading. On
 * release, fades hide the arrow and the drop before the heart animates; onFinish stops the heart
 * and shrinks the drop back to its minimum height.
 */
package com.quadario.main.shortvideo.view.layout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadario.chatlive.util.UiUtils
import com.quadario.libuikit.layout.refreshheader.WaterDropView
import com.quadario.main.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract
import kotlin.math.max

/**
 * 短视频下拉刷新控件
 */

class ShortVideoRefreshHeader  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : InternalAbstract(context, attrs, defStyleAttr), RefreshHeader {

    /**
     * Pixel bounds for the drop's height, which onMoving computes as max(minHeight, percent *
     * maxHeight).
     */
    var maxHeight = UiUtils.dp2px(context, 40f)
    var minHeight = UiUtils.dp2px(context, 20f)
    var waterDropView: WaterDropView
    var ivLoad: ImageView
    var mHeartImageView: ImageView
    /**
     * The drop view's own params object, mutated in place and reassigned so the view lays itself
     * out again.
     */
    var layoutParams: ConstraintLayout.LayoutParams
    var mAnimation: Animation
    /**
     * Last state reported to onStateChanged, starting at None.
     */
    var mState: RefreshState


    init {
        inflate(context, R.layout.layout_shortvideo_refreshheader, this)

        waterDropView = findViewById<WaterDropView>(R.id.waterview)
        ivLoad = findViewById<ImageView>(R.id.iv_load)
        mHeartImageView = findViewById<ImageView>(R.id.iv_loading)
        waterDropView.updatePercent(0f)
        layoutParams = waterDropView.layoutParams as ConstraintLayout.LayoutParams
        mAnimation = AnimationUtils.loadAnimation(context, com.quadario.libuikit.R.anim.heart_scale_anim)
        mState = RefreshState.None
    }


    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
        // During loading, the header's own settling movement must not regrow the drop, so only
        // real drags pass this check.
        if (!isDragging && (mState == RefreshState.Refreshing || mState == RefreshState.RefreshReleased)) {
            return
        }
        // Only the drop's shape percent is capped at 1; the height below uses the raw percent. For
        // example, at 3x density maxHeight is 120 and minHeight is 60: percent 1.5 gives height
        // 180 with shape 1, and percent 0.2 gives 24, raised to 60.
        val tmpPercent = if (percent > 1) 1f else percent

        layoutParams.height = max(minHeight * 1.0f, percent * maxHeight).toInt()
        waterDropView.layoutParams = layoutParams
        waterDropView.updatePercent(tmpPercent)
        waterDropView.postInvalidate()
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {

        mHeartImageView.clearAnimation()
        mHeartImageView.visibility = GONE

        layoutParams.height = minHeight
        waterDropView.layoutParams = layoutParams
        waterDropView.updatePercent(0f)
        waterDropView.postInvalidate()
        mAnimation.cancel()
        // Returns the parent's result, the delay the layout waits before closing the header.
        return super.onFinish(refreshLayout, success)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        super.onStateChanged(refreshLayout, oldState, newState)
        // Saved before branching so later onMoving calls see the new state.
        mState = newState
        when (newState) {
            RefreshState.None -> {
                ivLoad.visibility = VISIBLE
                waterDropView.visibility = VISIBLE

                mHeartImageView.clearAnimation()
                mHeartImageView.visibility = GONE
            }
            RefreshState.PullDownToRefresh -> {
                ivLoad.visibility = VISIBLE
                waterDropView.visibility = VISIBLE

                mHeartImageView.visibility = GONE
            }
            RefreshState.PullDownCanceled -> {
                ivLoad.visibility = VISIBLE
                waterDropView.visibility = VISIBLE

                mHeartImageView.visibility = GONE
            }
            // Everything is hidden as the header closes; the None branch makes the arrow and drop
            // visible again.
            RefreshState.RefreshFinish -> {

                ivLoad.visibility = GONE

                waterDropView.visibility = GONE
                mHeartImageView.visibility = GONE
            }
            RefreshState.ReleaseToRefresh -> {
                ivLoad.visibility = VISIBLE
                waterDropView.visibility = VISIBLE
                mHeartImageView.visibility = GONE
            }
            else -> {}
        }
    }


    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        super.onReleased(refreshLayout, height, maxDragHeight)

        val ivLoadView: View = ivLoad
        val waterView: View = waterDropView
        // 显示加载动画
        ivLoadView.animate()
                .setDuration(300)
                .alpha(0f)
                .setListener(object: AnimatorListenerAdapter() {
                    // Alpha is reset to 1 after hiding so the view is opaque when a later state
                    // makes it visible.
                    override fun onAnimationEnd(animation: Animator) {
                        ivLoadView.visibility = View.GONE
                        ivLoadView.alpha = 1f
                    }
                })

        waterDropView.createAnimator().start()

        waterView.animate()
                .setDuration(300)
                .alpha(0f)
                .setListener(object: AnimatorListenerAdapter() {
                    // The heart appears only after the drop has faded, so the two never show
                    // together.
                    override fun onAnimationEnd(animation: Animator) {
                        waterView.visibility = View.GONE
                        waterView.alpha = 1f

                        mHeartImageView.visibility = View.VISIBLE
                        mHeartImageView.setAnimation(mAnimation)
                        mAnimation.start()
                    }
                })

    }

}
