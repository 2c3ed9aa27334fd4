/*
 * Shows a centered dialog where the user picks at most three hobbies from a gender-specific list,
 * with the user's current tags already checked, and sends the choice through a shared view model.
 * onCreate builds the layout, fills the list from DataBus and gets the activity-scoped
 * HobbyViewModel. onStart and onStop attach and detach the result observer. Each tap rebuilds
 * selectedTags and enables confirm only when the selection is non-empty and differs from the
 * original tags. Confirm sends the joined tags and sets submitPending, so only a result that
 * follows a submit is handled; success writes the tags back into DataBus and closes the dialog.
 */
package com.quadario.chatlive.libcenter.editinfo.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quadario.chatlive.biz2.model.encounter.SimpleResponseModel
import com.quadario.chatlive.biz2.model.myinfo.HobbyConfigModel
import com.quadario.chatlive.databus.DataBus
import com.quadario.chatlive.libcenter.R
import com.quadario.chatlive.libcenter.editinfo.adapter.MyHobbyAdapter
import com.quadario.chatlive.libcenter.editinfo.viewmodel.HobbyViewModel
import com.quadario.chatlive.util.ToastUtil
import com.quadario.chatlive.util.UiUtils
import com.quadario.libdd.FirebaseStatistics
import com.quadario.libuikit.layout.decoration.VerticalItemDecoration

/**
 * The context must be a FragmentActivity, because createViewModel and onStart cast it for the
 * ViewModel scope and the lifecycle owner.
 */
class MyHobbyDialog(context: Context) : Dialog(context, R.style.commenDialogStyle), View.OnClickListener {

    var mContext: Context = context

    /**
     * Limits how many items can be checked; a tap past it shows a toast and leaves the item
     * unchanged.
     */
    private val MAX_NUM = 3

    private lateinit var mIvClose: ImageView
    private lateinit var mLLCertain: View
    private lateinit var mRecyclerView: RecyclerView

    /**
     * Holds new HobbyModel copies of the configured hobbies, so toggling selected here does not
     * touch the config objects.
     */
    val datas: MutableList<HobbyConfigModel.HobbyModel> = ArrayList()
    private lateinit var mAdapter: BaseQuickAdapter<HobbyConfigModel.HobbyModel, BaseViewHolder>

    private lateinit var hobbyViewModel: HobbyViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var inflate: View = inflater.inflate(R.layout.pl_libcenter_dialog_myhobby, null)
        setContentView(inflate)

        //设置点击外边是否消失
        setCanceledOnTouchOutside(false)
        setWindowLocation()
        initView(inflate)
        // Must run before onStart, which reads the lateinit hobbyViewModel.
        createViewModel()
    }

    override fun onStart() {
        super.onStart()
        // The activity is the lifecycle owner and lives longer than the dialog, so onStop removes
        // the observer to keep it from outliving the dialog.
        hobbyViewModel.hobbyResult.observe(mContext as FragmentActivity, observer)
    }

    override fun onStop() {
        hobbyViewModel.hobbyResult.removeObserver(observer)
        super.onStop()
    }


    /**
     * The user's tags when the dialog opened, used as the baseline that decides whether confirm is
     * enabled.
     */
    private var originTags: ArrayList<Int> = ArrayList()
    /*
    * 初始化View
    * */
    private fun initView(view: View) {
        mIvClose = view.findViewById(R.id.iv_close)
        mLLCertain = view.findViewById(R.id.ll_certain)
        mRecyclerView = view.findViewById(R.id.recyclerView)

        mIvClose.setOnClickListener(this)
        mLLCertain.setOnClickListener(this)

        // Fills datas before setNewData below, so the adapter gets the full list.
        initData()

        mRecyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.addItemDecoration(VerticalItemDecoration(UiUtils.dp2px(mContext, 13f)))
        mAdapter = MyHobbyAdapter()
        mRecyclerView.adapter = mAdapter
        mAdapter.setNewData(datas)

        // Confirm starts disabled because the preselection matches the original tags.
        setCertainStatus(false)


        // Counts preselected items; the click listener captures it and keeps it in step with each
        // toggle, e.g. two preselected allow one more tap before the limit toast.
        var currentNum = 0
        for (hobbyModel in datas) {
            if (hobbyModel.selected) {
                currentNum++
            }
        }

        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (datas[position].selected) {
                    datas[position].selected = false
                    currentNum--
                } else {
                    if (currentNum >= MAX_NUM) {
                        ToastUtil.show(mContext, context.getString(R.string.hobby_max_limit_desc))
                        return
                    }
                    datas[position].selected = !datas[position].selected
                    currentNum++
                }
                mAdapter.notifyItemChanged(position)

                if (currentNum == 0) {
                    setCertainStatus(false)
                } else {
                    // Rebuilt from scratch in list order, so it matches the checked items after
                    // every tap.
                    selectedTags.clear()
                    for (hb in datas) {
                        if (hb.selected) {
                            selectedTags.add(hb.`val`)
                        }
                    }
                    // Only original tags that exist in the list are compared, and as sets, so
                    // order does not matter; e.g. original [5, 9] with no hobby 9 and only 5
                    // checked gives {5} == {5}, which keeps confirm disabled.
                    if (originTags.filter { t -> datas.any { it.`val` == t } }.toSet() == selectedTags.toSet()) {
                        setCertainStatus(false)
                    } else {
                        setCertainStatus(true)
                    }
                }
            }
        })
    }

    private fun setCertainStatus(isCertain: Boolean) {
        mLLCertain.setBackgroundResource(if (isCertain) R.drawable.bg_shape_dialog_bottom_hobby_selected else R.drawable.bg_shape_dialog_bottom_hobby_normal)
        mLLCertain.isEnabled = isCertain
    }

    private fun initData() {
        val tags = DataBus.getInstance().userInfo.value?.tags
        // A null tag list, such as when no user info is present, counts as empty.
        originTags.addAll(tags ?: ArrayList<Int>())

        var hobbys: List<HobbyConfigModel.HobbyModel>

        val gender = DataBus.getInstance().userInfo.value?.gender
        var hobbyConfigModel = DataBus.getInstance().configManager.hobbyConfig
        // Gender 1 selects the male list; null or any other value selects the female list.
        hobbys = if (gender != null && gender.toInt() == 1) {
            hobbyConfigModel.maleHobby
        } else {
            hobbyConfigModel.femaleHobby
        }
        for (hb in hobbys) {
            val hobbyModel = HobbyConfigModel.HobbyModel()
            hobbyModel.name = hb.name
            hobbyModel.`val` = hb.`val`
            hobbyModel.selected = hb.selected
            datas.add(hobbyModel)
        }
        // Checks each item whose val matches a tag; tags with no matching hobby are ignored.
        if (tags != null && !tags.isEmpty()) {
            for (hb in datas) {
                for (it in tags) {
                    if (hb.`val` == it) {
                        hb.selected = true
                    }
                }
            }
        }
    }

    private fun setWindowLocation() {
        val dialogWindow = window!!
        val window = dialogWindow.decorView
        // The 35dp side padding, together with the MATCH_PARENT width below, keeps the dialog
        // inset from the screen edges.
        window.setPadding(UiUtils.dp2px(mContext, 35f), 0, UiUtils.dp2px(mContext, 35f), 0)
        val lp = dialogWindow.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialogWindow.attributes = lp
    }

    private fun createViewModel(): HobbyViewModel {
        // Requires the dialog's context to be a FragmentActivity. The ViewModel is scoped to that
        // activity; the observer is registered only while the dialog is shown.
        hobbyViewModel = ViewModelProviders.of(mContext as FragmentActivity).get(HobbyViewModel::class.java)

        return hobbyViewModel
    }


    var observer = object : Observer<SimpleResponseModel> {
        override fun onChanged(t: SimpleResponseModel?) {
            // LiveData hands its latest value to a newly attached observer, such as a result from
            // an earlier submit, and this flag makes the observer ignore it.
            if (!submitPending) return
            submitPending = false
            onResult(t!!)
        }

        fun onResult(model: SimpleResponseModel) {
            if (model.errCode == 0) {
                // Changes the DataBus tag list in place instead of replacing it.
                DataBus.getInstance().userInfo.value?.tags?.clear()
                DataBus.getInstance().userInfo.value?.tags?.addAll(selectedTags)
                ToastUtil.show(mContext, context.getString(R.string.hobby_set_successfully_desc))

                FirebaseStatistics.onEventPair("InterestPopupSucceed",Pair("Interestnumber", selectedTags.size.toString()))

                dismiss();
            }
            // Runs for every handled result, so confirm can be tapped again after a failed submit.
            mLLCertain.isEnabled = true;
        }
    }

    var selectedTags: ArrayList<Int> = ArrayList()

    /**
     * Set when confirm is tapped and cleared by the first result the observer handles.
     */
    private var submitPending = false

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                FirebaseStatistics.onEvent("CloseInterestPup")
                dismiss()
            }

            R.id.ll_certain -> {
                val builder = StringBuilder()
                // Joins the tags with commas, e.g. [3, 7, 12] becomes "3,7,12".
                for (i in 0 until selectedTags.size) {
                    if (i == 0) {
                        builder.append(selectedTags[i])
                    } else {
                        builder.append("," + selectedTags[i])
                    }
                }
                submitPending = true
                hobbyViewModel.submit(builder.toString())
                // Stays disabled until a result arrives, so repeated taps do not send a second
                // request.
                mLLCertain.isEnabled = false
            }
        }
    }
}
