/*
 * Shows a bottom-sheet dialog for rating a host after a call. On creation it places itself at the
 * screen bottom, wires click and text listeners, and asks CallDetailViewModel for the rating
 * options. Tapping the laugh or angry button stores that option's id in type, stops outside taps
 * from closing the dialog and fills the matching FlowLayout with tag check boxes, of which at most
 * three can be selected. OK sends channelId, type, the comma-joined tags and the trimmed text
 * through the view model. A successful result closes the dialog, and a failed one shows its error
 * message.
 */
package com.quadario.chatlive.libvideocall.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.quadario.chatlive.biz2.model.videocall.HostEvaluationModel
import com.quadario.chatlive.databus.DataBus
import com.quadario.chatlive.libvideocall.R
import com.quadario.chatlive.libvideocall.viewmodel.CallDetailViewModel
import com.quadario.chatlive.util.ToastUtil
import com.quadario.libdd.FirebaseStatistics
import com.quadario.libuikit.widget.FlowLayout

/**
 * The context must be a FragmentActivity, because initData and createCheckBox cast it for the view
 * model, the observers and the resources; channelId is only used when the rating is posted.
 */
class HostEvaluationDialog(context: Context, private val channelId: String) : Dialog(context, R.style.GuardActivityDialogStyle), View.OnClickListener {

    private var cancelTxt: TextView? = null
    private var okTxt: TextView? = null
    private var angryLayout: LinearLayout? = null
    private var angryTxt: TextView? = null
    private var laughLayout: LinearLayout? = null
    private var laughTxt: TextView? = null
    private var mLaughFlowLayout: FlowLayout? = null
    private var mAngryFlowLayout: FlowLayout? = null
    private var editLayout: RelativeLayout? = null
    private var editTxt: EditText? = null
    private var editNumTxt: TextView? = null
    private var callDetailViewModel: CallDetailViewModel? = null
    private var hostEvaluationModel: HostEvaluationModel? = null
    //选中的评价类型 id，0 表示未选择
    private var type: Int = 0
    private var tagLists = ArrayList<Int>()//发送给服务器标签集合
    /**
     * Stays true until laugh or angry is tapped, and only decides whether onTouchEvent logs the
     * outside-tap event.
     */
    private var isCanDissmiss: Boolean = true
    private var mContext: Context? = context

    /**
     * setContentView must run before initView, because findViewById returns views only from the
     * inflated layout; initData runs last, once every view it may touch is bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.host_evalution_dialog)
        setWindowLocation()
        setCanceledOnTouchOutside(true)
        initView()
        initListener()
        initData()
    }

    /**
     * Clearing the decor padding and using MATCH_PARENT width lets the sheet span the full screen
     * width; if there is no window, nothing is changed.
     */
    fun setWindowLocation() {
        val win = window ?: return
        win.decorView.setPadding(0, 0, 0, 0)
        val lp = win.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        win.attributes = lp
        win.decorView.setBackgroundResource(R.drawable.corner_circle_top)
        win.setWindowAnimations(R.style.PKActivityDialogStyleAnimation)
    }

    fun initView() {
        cancelTxt = findViewById(R.id.hostEvaluationCancelTxt)
        okTxt = findViewById(R.id.hostEvaluationOKTxt)
        // OK and Cancel stay hidden until onClick handles a laugh or angry tap, which is the only
        // place that shows them.
        cancelTxt?.visibility = View.GONE
        okTxt?.visibility = View.GONE
        angryLayout = findViewById(R.id.hostEvaluationAngryLayout)
        angryTxt = findViewById(R.id.hostEvaluationAngryTxt)
        laughLayout = findViewById(R.id.hostEvaluationLaughLayout)
        laughTxt = findViewById(R.id.hostEvaluationLaughTxt)
        mLaughFlowLayout = findViewById(R.id.hostEvaluationLaughFlowLayout)
        mAngryFlowLayout = findViewById(R.id.hostEvaluationAngryFlowLayout)
        editLayout = findViewById(R.id.hostEvaluationEditLayout)
        editTxt = findViewById(R.id.hostEvaluationEditTxt)
        editNumTxt = findViewById(R.id.hostEvaluationEditNumTxt)
    }

    fun initListener() {
        cancelTxt?.setOnClickListener(this)
        okTxt?.setOnClickListener(this)
        angryLayout?.setOnClickListener(this)
        laughLayout?.setOnClickListener(this)
        editTxt?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only displays the count, e.g. 37 characters reads "37/200".
                editNumTxt?.text = "${editTxt?.text?.length}/200"
            }

        })
    }

    fun initData() {
        // The view model is scoped to the activity, and both observers follow the activity's
        // lifecycle rather than the dialog's.
        callDetailViewModel = ViewModelProviders.of(mContext as FragmentActivity).get(CallDetailViewModel::class.java)
        callDetailViewModel?.hostEvaluationLiveData?.observe(mContext as FragmentActivity, Observer {
            // Until this arrives, hostEvaluationModel is null and the laugh and angry taps leave
            // type unchanged.
            hostEvaluationModel = it
        })
        callDetailViewModel?.requestHostEvaluation()
        callDetailViewModel?.hostEvaluationResultLiveData?.observe(mContext as FragmentActivity, Observer {
            // A true data flag means the server accepted the rating, so the dialog closes;
            // otherwise the error message is shown.
            if (it.data) {
                dismiss()
            } else it?.let {
                ToastUtil.show(mContext, it.errMsg)
            }
        })
    }

    /**
     * Inflates one tag button; its listener keeps tagLists and the button's colours in step and
     * caps the selection at three ids.
     */
    fun createCheckBox(dataItemBean: HostEvaluationModel.DataItemBean): View {
        val smallBtnView = View.inflate(mContext, R.layout.host_evaluation_small_btn, null)
        val smallBtn = smallBtnView.findViewById<CheckBox>(R.id.hostEvaluationSmallBtn)
        smallBtn.text = getName(dataItemBean.lang)
        smallBtn.setOnCheckedChangeListener { buttonView, isChecked ->
            if (tagLists.size >= 3) {
                if (tagLists.size == 3 && tagLists.contains(dataItemBean.id)) {//重复点击自己可以返回
                    tagLists.remove(dataItemBean.id)
                    buttonView.setBackgroundResource(R.drawable.host_evaluation_small_btn_normal)
                    mContext?.resources?.let { resources -> buttonView.setTextColor(resources.getColor(R.color.c_8c8c8c)) }
                } else if (isChecked) {
                    buttonView.isChecked = false
                    ToastUtil.show(mContext, (mContext as FragmentActivity).resources.getString(R.string.host_evaluation_tip))
                }
            } else {//小于3个可随意点
                if (isChecked) {
                    tagLists.add(dataItemBean.id)
                    buttonView.setBackgroundResource(R.drawable.host_evaluation_small_btn_pressed)
                    mContext?.resources?.let { resources -> buttonView.setTextColor(resources.getColor(R.color.white)) }
                } else {
                    tagLists.remove(dataItemBean.id)
                    buttonView.setBackgroundResource(R.drawable.host_evaluation_small_btn_normal)
                    mContext?.resources?.let { resources -> buttonView.setTextColor(resources.getColor(R.color.c_8c8c8c)) }
                }
            }
        }
        return smallBtnView
    }

    /**
     * Picks the label field that matches the app language code; the "in" code reads the id field.
     */
    fun getName(langBean: HostEvaluationModel.LangBean): String {
        val name = when (DataBus.getInstance().localeManager.language.value) {
            "ar" -> langBean.name.ar
            "de" -> langBean.name.de
            "en" -> langBean.name.en
            "es" -> langBean.name.es
            "fr" -> langBean.name.fr
            "in" -> langBean.name.id
            "ja" -> langBean.name.ja
            "ko" -> langBean.name.ko
            "ms" -> langBean.name.ms
            "pt" -> langBean.name.pt
            "ru" -> langBean.name.ru
            "th" -> langBean.name.th
            "vi" -> langBean.name.vi
            "zh" -> langBean.name.zh
            "zhtw" -> langBean.name.zhtw
            else -> langBean.name.en
        }
        // 当前语言没有文案时回退到英文
        return if (TextUtils.isEmpty(name)) {
            langBean.name.en
        } else {
            name
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.hostEvaluationCancelTxt -> {
                // fromSource "2" marks a close through the Cancel button, while onTouchEvent sends
                // "1" for outside taps.
                FirebaseStatistics.onEventPair("outevaluatePopup", android.util.Pair("fromSource", "2"))
                dismiss()

            }
            R.id.hostEvaluationOKTxt -> {//提交主播评价
                // Zero means no option id has been stored yet, so the tap is ignored.
                if (type == 0) {
                    return
                } else postHostEvaluation()
            }
            R.id.hostEvaluationAngryLayout -> {
                // Angry takes the id of the second data entry, and only when the list has at least
                // two entries.
                hostEvaluationModel?.apply {
                    if (hostEvaluationModel?.data?.size!! > 1) {
                        type = hostEvaluationModel?.data?.get(1)?.id!!
                    }
                }
                okTxt?.visibility = View.VISIBLE
                cancelTxt?.visibility = View.VISIBLE
                setCanceledOnTouchOutside(false)//不能外面点
                isCanDissmiss = false
                // Tags and views from the other choice are dropped, so tags from the laugh list
                // can never be posted with the angry type; switchBtn then rebuilds the list.
                tagLists.clear()
                mLaughFlowLayout?.visibility = View.GONE
                mLaughFlowLayout?.removeAllViews()
                mAngryFlowLayout?.visibility = View.VISIBLE
                mAngryFlowLayout?.removeAllViews()
                // Only the angry choice shows the text box.
                editLayout?.visibility = View.VISIBLE
                laughLayout?.setBackgroundResource(R.drawable.host_evaluation_big_btn_normal)
                mContext?.resources?.let {
                    laughTxt?.setTextColor(it.getColor(R.color.c_8c8c8c))
                }
                angryLayout?.setBackgroundResource(R.drawable.host_evaluation_big_btn_pressed)
                mContext?.resources?.let {
                    angryTxt?.setTextColor(it.getColor(R.color.white))
                }
                switchBtn(1)
            }
            R.id.hostEvaluationLaughLayout -> {
                // Laugh takes the id of the first data entry.
                hostEvaluationModel?.apply {
                    if (hostEvaluationModel?.data?.size!! > 0) {
                        type = hostEvaluationModel?.data?.get(0)?.id!!
                    }
                }
                okTxt?.visibility = View.VISIBLE
                cancelTxt?.visibility = View.VISIBLE
                setCanceledOnTouchOutside(false)//不能外面点
                isCanDissmiss = false
                tagLists.clear()
                mLaughFlowLayout?.visibility = View.VISIBLE
                mLaughFlowLayout?.removeAllViews()
                mAngryFlowLayout?.visibility = View.GONE
                mAngryFlowLayout?.removeAllViews()
                // The text box is hidden, but any text already typed in it is still read by
                // postHostEvaluation.
                editLayout?.visibility = View.GONE
                laughLayout?.setBackgroundResource(R.drawable.host_evaluation_big_btn_pressed)
                mContext?.resources?.let {
                    laughTxt?.setTextColor(it.getColor(R.color.white))
                }
                angryLayout?.setBackgroundResource(R.drawable.host_evaluation_big_btn_normal)
                mContext?.resources?.let {
                    angryTxt?.setTextColor(it.getColor(R.color.c_8c8c8c))
                }
                switchBtn(0)
            }
        }
    }

    /**
     * Joins the selected ids in selection order, e.g. [4, 7, 9] becomes "4,7,9" and an empty list
     * becomes an empty string.
     */
    fun postHostEvaluation() {
        val tags = StringBuilder()
        for (i in tagLists.indices) {
            if (i == 0) {
                tags.append(tagLists[i])
            } else
                tags.append("," + tagLists[i])
        }
        // Logs how many tags were chosen before the request is sent.
        FirebaseStatistics.onEventPair("EvaluatePopupSucceed", android.util.Pair("Evaluatenumber", "${tagLists.size}"))
        callDetailViewModel?.postHostEvaluation(channelId, type, tags.toString(), editTxt?.text.toString().trim())
    }

    /**
     * Builds a check box for each option of data entry index, adding them to the laugh list for
     * index 0 and to the angry list otherwise. No tags are built for either choice unless the
     * model has at least two entries.
     */
    fun switchBtn(index: Int) {
        if ((hostEvaluationModel?.data?.size ?: 0) > 1) {
            if (hostEvaluationModel?.data!![index]?.options!!.size > 0) {
                for (i in 0 until hostEvaluationModel?.data!![index]?.options!!.size) {
                    hostEvaluationModel?.data?.get(index)?.options?.get(i)?.let { options1 ->
                        if (index == 0) {
                            mLaughFlowLayout?.addView(createCheckBox(options1))
                        } else
                            mAngryFlowLayout?.addView(createCheckBox(options1))
                    }
                }
            }
        }
    }

    /**
     * The outside-tap event is logged only while isCanDissmiss is true, that is, before a choice
     * is made; super still decides whether the tap cancels the dialog.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isOutOfBounds(context, event)) {
            if (isCanDissmiss)
                FirebaseStatistics.onEventPair("outevaluatePopup", android.util.Pair("fromSource", "1"))
        }
        return super.onTouchEvent(event)
    }

    /**
     * Coordinates are relative to the window, and the touch slop widens the bounds. For example,
     * with a slop of 8 and a width of 1080, x = 1085 counts as inside and x = 1089 counts as
     * outside.
     */
    private fun isOutOfBounds(context: Context, event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        val slop = ViewConfiguration.get(context).scaledWindowTouchSlop
        val decorView = window!!.decorView
        return (x < -slop || y < -slop
                || x > decorView.width + slop
                || y > decorView.height + slop)
    }

}
