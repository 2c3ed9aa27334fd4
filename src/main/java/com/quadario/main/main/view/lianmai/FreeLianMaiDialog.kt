/*
 * Bottom-anchored confirm dialog: the confirm button runs a caller-supplied callback and then
 * closes the dialog, while cancel only closes it. Call setCertainClick before the user can tap
 * confirm. Each show also stores a per-user flag under StorageKey.HAS_SHOW_FREE_LIANMAI.
 */
package com.quadario.main.main.view.lianmai

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.quadario.chatlive.databus.DataBus
import com.quadario.main.R
import com.quadario.storage.StorageKey
import com.quadario.storage.UserStorage

class FreeLianMaiDialog(context: Context) : Dialog(context, R.style.pl_libshare_TransparentBottomDialog) {

    /**
     * Unset until setCertainClick runs, so tapping confirm earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mClick: () -> Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mContentView = inflater.inflate(R.layout.dialog_free_lianmai, null)
        setContentView(mContentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val tvCertain = mContentView.findViewById<TextView>(R.id.tv_certain)
        val tvCancel = mContentView.findViewById<TextView>(R.id.tv_cancel)
        tvCertain.setOnClickListener {
            // The callback runs before dismiss, so it still sees the dialog open.
            mClick.invoke()
            dismiss()
        }
        tvCancel.setOnClickListener {
            dismiss()
        }
    }

    fun setCertainClick(click: () -> Unit) {
        mClick = click
    }

    override fun show() {
        super.show()
        // Layout is applied after super.show(). The storage write sits inside this block, so it is
        // skipped when window is null.
        window?.let {
            val params = it.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.setGravity(Gravity.BOTTOM)
            // Zeroing the decor padding lets the content reach the screen edges.
            it.decorView.setPadding(0, 0, 0, 0)
            it.attributes = params
            // Remember for the current user that this dialog has been shown
            UserStorage.getInstance(context, DataBus.getInstance().uid).put(StorageKey.HAS_SHOW_FREE_LIANMAI,true)
        }
    }

}
