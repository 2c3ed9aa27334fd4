/*
 * A bottom-anchored, full-width activity for editing a voice room notice: launch passes the
 * current notice, the field is prefilled, a text watcher keeps a character counter and the send
 * button's enabled state in step, and sending trims the text and hands it to
 * VoiceRoomPostViewModel. The sendSuccess observer toasts the outcome and, on success, publishes
 * the saved text on the "reset_post" EventBus channel and closes the screen; on failure the screen
 * stays open for another try.
 */
package com.quadario.chatlive.voiceroom.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.quadario.chatlive.base.view.activity.BaseLiveStreamActivity
import com.quadario.chatlive.databus.event.EventBus
import com.quadario.chatlive.stream.R
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomPostViewModel
import com.quadario.libdd.FirebaseStatistics

class PostAddActivity : BaseLiveStreamActivity(), View.OnClickListener {

    private var etPost: EditText? = null

    private var tvCount: TextView? = null

    private var btnSendPost: Button? = null

    private var ivBack: ImageView? = null

    /**
     * Starts as the prefilled notice and is replaced by the trimmed text in sendPost, which is the
     * value the success observer publishes.
     */
    private var post: String = ""

    lateinit var voiceRoomViewModel: VoiceRoomPostViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_post)
        setWindowLocation()
        // Views must be found before listeners are attached, and the watcher must be attached
        // before initData calls setText, so the prefilled text already updates the counter and
        // enables the button.
        initView()
        initListener()
        initData()
        initViewModel()
    }

    private fun initData() {
        intent.extras?.let {
            // A missing "post" extra falls back to an empty string, leaving the send button
            // disabled.
            post = it.getString("post") ?: ""
            etPost?.setText(post)
        }
    }

    private fun initViewModel() {
        voiceRoomViewModel = ViewModelProviders.of(this).get(VoiceRoomPostViewModel::class.java)
        voiceRoomViewModel.sendSuccess.observe(this) {
            if (it) {
                Toast.makeText(this, resources.getString(R.string.set_success), Toast.LENGTH_SHORT).show()
                // Other screens listening on "reset_post" receive the trimmed notice that was
                // sent, not the raw field text.
                EventBus.getInstance().with("reset_post").value = post
                finish()
            } else {
                Toast.makeText(this, resources.getString(R.string.set_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initView() {
        etPost = findViewById(R.id.et_post)
        tvCount = findViewById(R.id.tv_count)
        ivBack = findViewById(R.id.iv_back)
        btnSendPost = findViewById(R.id.btn_send_post)
        ivBack?.setOnClickListener(this)
        btnSendPost?.setOnClickListener(this)
    }

    private fun initListener() {
        etPost?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Example: 12 characters shows "12/400".
                tvCount?.text = "${s?.length}/400"
                // Only an empty field disables sending; text made only of spaces keeps the button
                // enabled and is sent as an empty string after trimming.
                if (s?.length == 0) {
                    btnSendPost?.isEnabled = false
                } else {
                    btnSendPost?.isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    private fun setWindowLocation() {
        val window = this.window
        // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
        window.decorView.setPadding(0, 0, 0, 0)
        val attributes: WindowManager.LayoutParams = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        //设置居底部
        attributes.gravity = Gravity.BOTTOM
        window.attributes = attributes
        window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation)
    }

    override fun finish() {
        super.finish()
        // Passing 0, 0 after finish turns off the default exit transition.
        overridePendingTransition(0, 0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.btn_send_post -> {
                sendPost()
            }
            else -> {

            }
        }
    }

    private fun sendPost() {
        FirebaseStatistics.onEvent("clickEditNoticOK")
        post = etPost?.text.toString().trim()
        // No result is returned here; success or failure arrives later through the sendSuccess
        // observer set up in initViewModel.
        voiceRoomViewModel?.updateRoomNotice(post)
    }

    companion object {

        fun launch(context: Context, post: String) {
            val intent = Intent(context, PostAddActivity::class.java)
            intent.putExtra("post", post)
            (context as Activity).startActivity(intent)
        }

    }
}
