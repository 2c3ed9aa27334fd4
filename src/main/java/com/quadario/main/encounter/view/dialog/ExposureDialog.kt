/*
 * Builds a dialog that shows the current exposure multiplier and, for non-VIP users, a countdown
 * ring and mm:ss timer fed by LiveData from ExposureManager. build inflates the layout, wires the
 * close button, and observes the multiplier and, for non-VIP users, the countdown, using the
 * context as lifecycle owner. The countdown observer turns the remaining milliseconds into ring
 * progress and text, and dismisses the dialog at zero. Both observers are removed on dismiss. VIP
 * users see a full ring with no timer.
 */
package com.quadario.main.encounter.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.quadario.main.R
import com.quadario.main.encounter.view.layout.ExposureCircleProgressbar
import com.quadario.main.exposure.ExposureManager
import java.text.DecimalFormat

/**
 * 有效曝光弹窗
 */
class ExposureDialog private constructor(context: Context) : Dialog(context, R.style.commenDialogStyle) {

    /**
     * The context must also be a LifecycleOwner such as an activity, because build casts it to
     * observe the LiveData.
     */
    class Builder(context: Context, vip: Boolean) {
        var dialog: ExposureDialog? = null
        var decimalFormat: DecimalFormat? = null
        var mContext: Context = context
        var mVip: Boolean = vip

        open fun build(): ExposureDialog {
            val rootView = View.inflate(mContext, R.layout.pl_libmain_dialog_exposure, null)
            dialog = ExposureDialog(mContext)
            dialog!!.setContentView(rootView)

            val progress: ExposureCircleProgressbar = rootView.findViewById(R.id.circle_progress)
            val tvExposure: TextView = rootView.findViewById<TextView>(R.id.tv_exposure)
            val tvCountDownTime: TextView = rootView.findViewById<TextView>(R.id.tv_countdown_time)

            rootView.findViewById<View>(R.id.btn_to_slide).setOnClickListener {
                dialog?.dismiss()
            }

            val observer = Observer<Long> {
                // Progress is the elapsed fraction of the duration. For example, a duration of
                // 600000 and a remaining time of 150000 give 0.75.
                val progressNum = (ExposureManager.getDuration() - it) * 1f / ExposureManager.getDuration()
                progress.setProgressWithAnimation(progressNum)
                tvCountDownTime.text = formatTime(it)

                // Any value at or below zero closes the dialog.
                if (it <= 0) {
                    dialog?.dismiss()
                }
            }
            val observer1 = Observer<String> {
                tvExposure.text = "${it}x"
            }

            ExposureManager.getMultiplier().observe(mContext as LifecycleOwner, observer1)

            if (mVip) {
                tvCountDownTime.visibility = View.GONE
                progress.setProgressWithAnimation(1f)
            } else {
                tvCountDownTime.visibility = View.VISIBLE
                ExposureManager.getCountdown().observe(mContext as LifecycleOwner, observer)
            }

            // The observers are tied to the context's lifecycle, not the dialog's. Without this
            // removal they would keep updating views of a dismissed dialog, and they would pile up
            // with each build.
            dialog?.setOnDismissListener {
                ExposureManager.getCountdown().removeObserver(observer)
                ExposureManager.getMultiplier().removeObserver(observer1)
            }

            return dialog!!
        }

        // Formats milliseconds as mm:ss
        private fun formatTime(time: Long): String {
            // The formatter is created on first use and then reused.
            if (decimalFormat == null)
                decimalFormat = DecimalFormat("00")
            var minStr = ""
            var secStr = ""

            decimalFormat?.let {
                // Hours are dropped by the % 3600. For example, 125000 ms gives "02:05", and
                // 3725000 ms (3725 s) also gives "02:05".
                val sec = time / 1000
                minStr = it.format(sec % 3600 / 60)
                secStr = it.format(sec % 60)
            }

            return "$minStr:$secStr"
        }

    }

}
