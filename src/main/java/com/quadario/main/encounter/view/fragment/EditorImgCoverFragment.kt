/*
 * Lets the user edit a grid of up to six cover photos, where the first filled slot is the cover.
 * Fixed slots in pics back the RecyclerView adapter, and originList holds the last loaded or saved
 * URLs so canSave() can tell whether anything changed. Adding a photo runs from the picker or
 * camera through onActivityResult, into a square crop and an OSS upload, and the uploaded URL
 * fills the first empty slot. Saving sends the URL list as JSON to the view model. Every edit
 * calls notifyParentStatus() so the host activity can update its buttons.
 */
package com.quadario.main.encounter.view.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.quadario.chatlive.biz2.model.encounter.CoverInfo
import com.quadario.chatlive.biz2.model.personalcenter.event.UpdateUserInfoEvent
import com.quadario.chatlive.databus.DataBus
import com.quadario.chatlive.databus.event.EventBus
import com.quadario.chatlive.router.Router
import com.quadario.chatlive.util.FileUtils
import com.quadario.chatlive.util.GsonUtils
import com.quadario.libdd.FirebaseStatistics
import com.quadario.liboss.OssUploadCallback
import com.quadario.liboss.OssUploader
import com.quadario.libres.GenderAvatarRes
import com.quadario.libuikit.BaseFragment
import com.quadario.libuikit.dialog.BottomDialog.AlertDialogBuilder
import com.quadario.libuikit.layout.decoration.GridSpacingItemDecoration
import com.quadario.main.R
import com.quadario.main.encounter.view.UploadPicItemDragAndSwipeCallback
import com.quadario.main.encounter.view.activity.EditorCoverActivity1
import com.quadario.main.encounter.view.adapter.EditorEncounterCoverAdapter
import com.quadario.main.encounter.viewmodel.EncounterCoverViewModel
import com.quadario.main.message.view.dialog.AlertDialogs
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MediaPicker

import java.io.File

class EditorImgCoverFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.zj_libmain_fragment_editor_img_cover

    private lateinit var recyclerView: RecyclerView
    private var photoType: Int = 0
    private var photoPath: String? = null
    private lateinit var adapter: EditorEncounterCoverAdapter
    private lateinit var viewModel: EncounterCoverViewModel
    private var diySystemDialog: AlertDialogs? = null

    override fun initView(rootView: View) {
        recyclerView = rootView.findViewById(R.id.recyclerview)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, 20, false))
        // Vertical scrolling is switched off, so the grid's own scrolling never competes with item
        // dragging.
        recyclerView.layoutManager = object : GridLayoutManager(context, 3) {
            override fun canScrollVertically(): Boolean {
                //重写线性管理器的canScrollVertically方法，返回false
                return false
            }
        }
        adapter = EditorEncounterCoverAdapter(R.layout.zj_libmain_item_editor_encounter, this)
        val callback = UploadPicItemDragAndSwipeCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recyclerView)
        // Dragging is enabled for the whole item view, which works together with the
        // ItemTouchHelper attached above.
        adapter.enableDragItem(itemTouchHelper, 0, true)
        adapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, position: Int) {
                // The cover flag on slot 0 is hidden while any item is dragged, because slot 0 may
                // receive a different photo. It is shown again in onItemDragEnd.
                adapter.getViewByPosition(recyclerView, 0, R.id.tv_cover_flag)!!.visibility = View.GONE
                viewHolder.itemView.scaleX = 0.9f
                viewHolder.itemView.scaleY = 0.9f
            }

            override fun onItemDragMoving(
                viewHolder: RecyclerView.ViewHolder?,
                fromPosition: Int,
                target: RecyclerView.ViewHolder?,
                toPosition: Int
            ) {
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, position: Int) {
                adapter.getViewByPosition(recyclerView, 0, R.id.tv_cover_flag)!!.visibility = View.VISIBLE
                viewHolder.itemView.scaleX = 1f
                viewHolder.itemView.scaleY = 1f
                // Reordering changes getPicsList(), so the host must run canSave() again.
                notifyParentStatus()
            }
        })
        recyclerView.adapter = adapter
        // A filled slot opens the edit menu (set as cover, view, delete), and an empty slot opens
        // the album-or-camera menu.
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (!TextUtils.isEmpty(pics[position].ossPath)) {
                showOperatePicBottomDialog(position)
            } else {
                showUploadPicBottomDialog()
                FirebaseStatistics.onEvent("ClickeUploadPhoto")
            }
        })
    }

    override fun initData() {
        // The six blank slots must exist before any observer runs, because transferToUploadList
        // writes pics[0..5] by index.
        pics.clear()
        for (i in 0 until PIC_NUM) {
            pics.add(CoverInfo("", "", "", false))
        }
        adapter.setNewData(pics)
        viewModel = obtainViewModel()
        viewModel.coverList.observe(this, Observer {
            if (it != null && it.errCode == 0) {
                val data: MutableList<String> = it.data
                // The URLs are copied into originList before transferToUploadList pads data with
                // empty strings. This keeps originList unpadded, so it stays comparable with
                // getPicsList().
                originList.clear()
                originList.addAll(data)
                transferToUploadList(data)
                adapter.notifyDataSetChanged()
            } else {
                showToast(if (TextUtils.isEmpty(it!!.errMsg)) getString(R.string.no_net) else it.errMsg)
            }
        })
        viewModel.coverResult.observe(this, Observer {
            hideLoading()
            // The no-face result shows a dialog and stops. The isShowing check keeps repeated
            // results from stacking dialogs.
            if (it!!.errCode == ERRORCODE_NO_FACE) {
                if (diySystemDialog == null || !diySystemDialog!!.isShowing) {
                    val builder = AlertDialogs.Builder(activity)
                    builder.setMessage(activity!!.resources.getString(R.string.no_faces_in_photo_tip))
                    builder.setPositiveButton(
                        resources.getString(R.string.reupload_photo),
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    val dialog = builder.create()
                    diySystemDialog = dialog
                    dialog.setCancelable(true)
                    dialog.show()
                }
                return@Observer
            }
            if (it.errCode == 0) {
                showToast(getString(R.string.save_success))
                val data = DataBus.getInstance().userInfo.value
                // The user info is changed and published again only when its cover check is not
                // already set.
                if (!GenderAvatarRes.isOn(data!!.coverck)) {
                    data.coverck = 1
                    DataBus.getInstance().setUserInfo(data)
                }
                EventBus.getInstance().with<UpdateUserInfoEvent>(
                    "update_userinfo",
                    UpdateUserInfoEvent::class.java
                )
                    .value = UpdateUserInfoEvent(true)
                // After a save, the current list becomes the new baseline, so canSave() returns
                // false until the next edit.
                originList.clear()
                originList.addAll(getPicsList().toList())
                notifyParentStatus()
            } else {
                showToast(if (TextUtils.isEmpty(it.errMsg)) getString(R.string.save_fail) else it.errMsg)
            }
        })
        viewModel.loadCovers()
    }

    fun obtainViewModel(): EncounterCoverViewModel = ViewModelProviders.of(this).get(EncounterCoverViewModel::class.java)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            //非裁剪的情况  分两种 相机和相册 这里需要先取得文件的路径 再送到裁剪功能里
            PICK_IMAGE_REQUEST_CODE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val result = Matisse.obtainResult(data)
                        val paths = Matisse.obtainPathResult(data)
                        if (result != null && result.size > 0 && paths != null && paths.size == result.size) {
                            crop(paths[0])
                        }
                    }
                }
            }
            //去除相机图片到裁剪功能
            CAMERA_REQ_CODE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // photoPath was set by requestPermission when the camera was launched.
                        crop(photoPath!!)
                    }
                }
            }
            ///裁剪临时文件返回 做一些后续操作
            UCrop.REQUEST_CROP -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val resultUri = UCrop.getOutput(data!!)
                        val imagePath = resultUri!!.path
                        val imageFile = File(imagePath)
                        val path = imageFile.toString()
                        // The upload key is the current time in milliseconds plus the file's
                        // suffix, so each crop gets its own key.
                        val key = System.currentTimeMillis().toString() + FileUtils.getSuffix(path)
                        uploadPicInfo(CoverInfo("", key, path, false))
                    }
                    UCrop.RESULT_ERROR -> showToast(getString(R.string.pl_libcenter_crop_error))
                }
            }
            //去系统设置页返回,重新requestPermission
            DEFAULT_SETTINGS_REQ_CODE -> {
                // photoType was remembered by the earlier request, so coming back from the
                // settings screen retries the same source.
                requestPermission(photoType)
            }
        }
    }

    fun cancel() {
        // All slots are rebuilt empty and then refilled from the saved baseline, which drops any
        // unsaved uploads, deletions and reordering.
        pics.clear()
        for (i in 0 until PIC_NUM) {
            pics.add(CoverInfo("", "", "", false))
        }
        // The copy is taken before transferToUploadList pads originList with empty strings.
        // Assigning the copy afterwards keeps the baseline unpadded.
        val newList = mutableListOf<String>()
        newList.addAll(originList)
        transferToUploadList(originList)
        originList = newList
        adapter.notifyDataSetChanged()
    }

    fun saveImgList() {
        // 最少上传一张
        if (pics.size == 0 || TextUtils.isEmpty(pics[0].ossPath)) {
            showToast(getString(R.string.at_least_one_pic_tip))
            return
        }
        val list = getPicsList()
        showLoading()
        viewModel.fetchCover(GsonUtils.toJson(list))
    }

    fun canSave(): Boolean {
        // The result is false when both lists are empty, or when a non-empty baseline equals the
        // current list. For example, a baseline of [a,b] against a current list of [b,a] gives
        // true, since order counts.
        return !(originList.size == 0 && getPicsList().size == 0 || originList.size != 0 && originList == getPicsList())
    }

    private fun crop(sourceUri: String) {
        if (TextUtils.isEmpty(sourceUri)) {
            return
        }
        // The cropped copy is written to the public DCIM folder under a timestamp name. UCrop then
        // reports back through UCrop.REQUEST_CROP.
        val fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val destUri = Uri.fromFile(File(fileDir, System.currentTimeMillis().toString() + ".jpg"))
        UCrop.of(Uri.fromFile(File(sourceUri)), destUri)
            .withAspectRatio(1f, 1f)
            .withMaxResultSize(1000, 1000)
            .start(context!!, this)
    }

    companion object {
        const val PIC_NUM: Int = 6;
        const val SCALE_DOWN: Float = 0.9f

        @JvmStatic
        fun newInstance(): EditorImgCoverFragment {
            val fragment = EditorImgCoverFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        const val PICK_IMAGE_REQUEST_CODE = 272
        const val CAMERA_REQ_CODE = 256 + 16 * 16 * 16 + 1
        const val DEFAULT_SETTINGS_REQ_CODE: Int = 16061

        const val ERRORCODE_NO_FACE = 2000007
    }

    /**
     * These are the grid slots the adapter shows. Filled ossPath entries come first, and empty
     * entries fill the rest up to PIC_NUM.
     */
    private val pics = ArrayList<CoverInfo>(PIC_NUM)
    private var originList: MutableList<String> = ArrayList()

    ///把接口的数据转化为九宫格数据，以便于修改
    private fun transferToUploadList(data: MutableList<String>) {
        for (i in data.size until PIC_NUM) {
            data.add("")
        }
        for (i in 0 until PIC_NUM) {
            pics[i].ossPath = data[i]
            pics[i].showFlag = (i == 0 && !TextUtils.isEmpty(pics[0].ossPath))
        }
    }

    /**
     * Collecting stops at the first empty ossPath. For example, slots [a, "", c] give [a].
     */
    private fun getPicsList(): ArrayList<String> {
        val picsUrls = ArrayList<String>(PIC_NUM)
        for (i in 0 until pics.size) {
            if (TextUtils.isEmpty(pics[i].ossPath)) {
                break
            } else {
                picsUrls.add(pics[i].ossPath)
            }
        }
        return picsUrls
    }

    private fun showOperatePicBottomDialog(position: Int) {
        val builder = AlertDialogBuilder(activity)
        builder.setCancelButton(R.string.cancel, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        if (position != 0) {
            // Choosing a photo as cover moves it to slot 0 and shifts the slots before it down by
            // one. For position 3, the old slots 0, 1 and 2 become slots 1, 2 and 3.
            builder.setPositiveButton(R.string.set_encounter_cover, DialogInterface.OnClickListener { dialog, _ ->
                val tempStr = pics[position].ossPath
                val tempFilePath = pics[position].filePath
                for (i in position downTo 1) {
                    pics[i].ossPath = pics[i - 1].ossPath
                    pics[i].filePath = pics[i - 1].filePath
                }
                pics[0].ossPath = tempStr
                pics[0].filePath = tempFilePath
                adapter.notifyItemMoved(position, 0)
                // Only slot 0 keeps the cover flag. Slot 1 held the old cover, so both it and slot
                // 0 are refreshed.
                for (i in 0 until position) {
                    if (i == 0) {
                        pics[0].showFlag = true
                    } else {
                        pics[i].showFlag = false
                    }
                }
                adapter.notifyItemChanged(0)
                adapter.notifyItemChanged(1)
                notifyParentStatus()
                dialog.dismiss()
            })
        }
        builder.setNeutralButton(R.string.view_larger_image, DialogInterface.OnClickListener { dialog, _ ->
            Router.openImagePreview("", getPicsList(), position, 0, activity, 0x118)
            dialog.dismiss()
        })
        builder.setNegativeButton(R.string.delete_pic, DialogInterface.OnClickListener { dialog, _ ->
            pics.removeAt(position)
            adapter.notifyItemRemoved(position)
            sortPicsAndUpdateUi()
            notifyParentStatus()
            dialog.dismiss()
        })
        builder.create().show()
    }

    /**
     * 删除图片后：首张有图时显示封面标记，并补齐空位
     */
    private fun sortPicsAndUpdateUi() {
        if (pics.size > 0 && (!TextUtils.isEmpty(pics[0].ossPath)
                    || !TextUtils.isEmpty(pics[0].filePath))
        ) {
            if (!pics[0].showFlag) {
                pics[0].showFlag = true
                adapter.notifyItemChanged(0)
            }
        }
        // One blank slot is appended for each removed one, growing the list back to six entries.
        for (i in pics.size until 6) {
            pics.add(CoverInfo("", "", "", false))
            adapter.notifyItemInserted(i)
        }
    }

    private fun showUploadPicBottomDialog() {
        val builder = AlertDialogBuilder(activity)
        // 10000：相册，10001：相机
        builder.setPositiveButton(R.string.album, DialogInterface.OnClickListener { dialog, _ ->
            requestPermission(10000)
            dialog.dismiss()
        })
        builder.setNeutralButton(R.string.camera, DialogInterface.OnClickListener { dialog, _ ->
            requestPermission(10001)
            dialog.dismiss()
        })
        builder.setCancelButton(R.string.cancel, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        builder.create().show()
    }

    private fun requestPermission(photoType: Int) {
        this.photoType = photoType
        MediaPicker.askPermissions(
            this,
            DEFAULT_SETTINGS_REQ_CODE,
            object : MediaPicker.PermissionCallback {
                override fun onGranted() {
                    // photoType decides which source is opened once permission is granted. The
                    // album request asks for one image and passes the configured minimum upload
                    // width.
                    if (10000 == photoType) {
                        MediaPicker.pickImages(
                            this@EditorImgCoverFragment, 1, PICK_IMAGE_REQUEST_CODE,
                            DataBus.getInstance().configManager.getConfig().picUploadMinWidth,
                            DataBus.getInstance().configManager.getConfig().picUploadMinWidth,
                            getString(R.string.encounter_photo_size_illegal_tip),
                            1
                        )
                    } else if (10001 == photoType) {
                        photoPath = MediaPicker.openCamera(this@EditorImgCoverFragment, CAMERA_REQ_CODE)
                    }
                }

                override fun onDenied() {

                }

            })
    }

    /**
     * 更新封面
     *
     */
    private fun uploadPicInfo(coverInfo: CoverInfo) {
        // The local file path is recorded in the first slot without a URL. The upload's success
        // handler fills that same slot, since it also looks for the first empty ossPath.
        for (i in 0 until pics.size) {
            if (TextUtils.isEmpty(pics[i].ossPath)) {
                pics[i].filePath = coverInfo.filePath
                break
            }
        }
        upload(coverInfo)
    }

    private fun upload(coverInfo: CoverInfo) {
        showLoading(getString(R.string.uploading))
        OssUploader.getInstance()
            .upload(activity?.applicationContext, coverInfo.filePath, coverInfo.tag, object : OssUploadCallback {
                override fun onSuccess(ossPath: String, fullOssPath: String, key: String) {
                    for (i in 0 until pics.size) {
                        if (TextUtils.isEmpty(pics[i].ossPath)) {
                            // An upload that lands in slot 0 also turns on the cover flag.
                            if (i == 0) {
                                pics[i].showFlag = true
                            }
                            pics[i].ossPath = fullOssPath
                            adapter.notifyItemChanged(i)
                            showToast(getString(R.string.upload_pic_success))
                            break
                        }
                    }
                    notifyParentStatus()
                    hideLoading()
                }

                override fun onProgress(progress: Float, key: String) {}

                override fun onFailure(exception: String, key: String) {
                    hideLoading()
                    showToast(if (TextUtils.isEmpty(exception)) resources.getString(R.string.no_net) else exception)
                }
            })
    }

    /**
     * The host activity must be an EditorCoverActivity1, because the cast here has no type check.
     */
    private fun notifyParentStatus() {
        (activity as EditorCoverActivity1).updateAlbumButtons(canSave())
    }
}
