/*
 * Makes an image view a floating button the user can drag inside its parent, and snaps it to the
 * left or right edge on release. ACTION_DOWN resets the drag flag and caches the parent size.
 * ACTION_MOVE moves the view and clamps it within that size, and ACTION_UP either clicks or snaps.
 */
package com.quadario.main.message.view.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

import androidx.appcompat.widget.AppCompatImageView

import com.quadario.chatlive.util.UiUtils

import kotlin.math.abs

class DragFloatActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatImageView(context, attrs, defStyleAttr) {
    private var parentHeight = 0
    private var parentWidth = 0

    private var lastX = 0f
    private var lastY = 0f

    private var isDrag = false   //判断是否拖拽，防止拖拽时，会响应点击事件

    /**
     * This is the smallest y allowed, so the button can't be dragged into the top 65dp of the
     * parent.
     */
    private var marginTop: Float = UiUtils.dp2px(context, 65.0f).toFloat()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rx = event.rawX
        val ry = event.rawY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                this.isPressed = true
                isDrag = false
                //按下时，请求父布局不要拦截本事件
                parent.requestDisallowInterceptTouchEvent(true)
                lastX = rx
                lastY = ry

                (parent as ViewGroup?)?.let { p ->
                    parentHeight = p.height
                    parentWidth = p.width
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = rx - lastX
                val dy = ry - lastY
                // lastX and lastY update only past the 8-pixel threshold, so small jitters add up
                // until they cross it, and a tap staying within 8 pixels keeps isDrag false.
                if (abs(dx.toInt()) > 8 || abs(dy) > 8) {
                    isDrag = true
                    //计算左边和上边的布局，防止布局超出屏幕
                    var x = this.x + dx
                    var y = this.y + dy
                    // Example: parentWidth 1080, width 150, x -20 gives 0; x 1000 gives 930.
                    x = if (x < 0) 0f else if (x > parentWidth - width) parentWidth - width.toFloat() else x
                    y = if (y < marginTop) marginTop else if (y + height > parentHeight) parentHeight - height.toFloat() else y
                    setX(x)
                    setY(y)
                    lastX = rx
                    lastY = ry
                }
            }
            MotionEvent.ACTION_UP -> {
                this.isPressed = false
                //如果没有拖动过，则当点击事件处理
                if (isNotDrag()) performClick()
                // parentWidth / 2 is integer division. At or right of it, xBy moves the view by
                // the distance still left to the right edge; otherwise it goes to x 0.
                if (event.rawX >= parentWidth / 2) {
                    this.animate().setInterpolator(DecelerateInterpolator()).setDuration(100)
                        .xBy(parentWidth - width - x).start()
                } else {
                    this.animate().setInterpolator(DecelerateInterpolator()).setDuration(100).x(0f)
                        .start()
                }
            }
        }
        //返回事件，但是有拖动事件不响应原生点击事件
        return if (isPressed && isDrag) true else super.onTouchEvent(event)
    }

    private fun isNotDrag() : Boolean = !isDrag
}
