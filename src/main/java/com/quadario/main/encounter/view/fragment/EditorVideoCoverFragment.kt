/*
 * Manages a fixed grid of VIDEO_NUM slots of PublishInfo items in which the user adds, uploads,
 * submits for review, sets as cover and deletes short videos. Server data arrives through LiveData
 * on VideoCoverViewModel and is copied into placeholder slots built in initView. Adding a video is
 * a chain: a tap on an empty slot, a permission request, the media picker, the video editor, then
 * onActivityResult calls addVideoCover, which starts the cover and video uploads side by side.
 * Upload callbacks find their slot by the tag string written in addVideoCover, and once both
 * uploads have succeeded the last one to finish calls submitForReview, whose saveResult is matched
 * by the same tag. Delete and set-cover results are matched instead by comparing each slot's id
 * with the response's tag field.
 */
package com.quadario.main.encounter.view.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quadario.chatlive.biz2.model.discover.PublishInfo
import com.quadario.chatlive.biz2.model.encounter.SimpleResponseModel
import com.quadario.chatlive.biz2.model.encounter.VideoListModel
import com.quadario.chatlive.databus.DataBus
import com.quadario.chatlive.log.AppLog
import com.quadario.chatlive.router.Router
import com.quadario.chatlive.util.ToastUtil
import com.quadario.chatlive.util.UrlUtil
import com.quadario.libdd.FirebaseStatistics
import com.quadario.liboss.OssUploadCallback
import com.quadario.liboss.OssUploader
import com.quadario.libuikit.BaseFragment
import com.quadario.libuikit.dialog.BottomMenuDialog
import com.quadario.libuikit.layout.decoration.GridSpacingItemDecoration
import com.quadario.libvideo.VideoUploadCallback
import com.quadario.libvideo.VideoUploader
import com.quadario.main.R
import com.quadario.main.encounter.view.adapter.EditorVideoCoverAdapter
import com.quadario.main.encounter.viewmodel.VideoCoverViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.MediaPicker

/**
 * Fragment hosting the slot grid; after initView the list is kept at VIDEO_NUM entries, and each
 * removal is followed by appending empty placeholders.
 */
class EditorVideoCoverFragment : BaseFragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: EditorVideoCoverAdapter
    private lateinit var videoCoverViewModel: VideoCoverViewModel

    /**
     * Backing slots for the grid. Several loops index it with 0 until VIDEO_NUM, so it must hold
     * exactly VIDEO_NUM entries, and each change to it is followed by an adapter notify call.
     */
    val videos: MutableList<PublishInfo> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.zj_libmain_fragment_editor_video_cover
    }

    override fun initView(rootView: View) {
        recyclerView = rootView.findViewById(R.id.recyclerview)
        val tvTips = rootView.findViewById<TextView>(R.id.tv_tips)
        // The tip text is two string resources joined with no separator.
        tvTips.text = getString(R.string.personal_cover_video_tip_desc) + getString(R.string.personal_cover_video_tip_desc4)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, 20, false))
        // Three columns with 20 spacing and vertical scrolling switched off, so the six slots lay
        // out as two rows of three and the grid itself never scrolls.
        recyclerView.layoutManager = object : GridLayoutManager(context, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        adapter = EditorVideoCoverAdapter(this@EditorVideoCoverFragment)
        recyclerView.adapter = adapter

        //prepare videos
        videos.clear()
        // Placeholders are created before loading so server results can be copied into existing
        // entries by index, and free slots are recognisable by their empty video, cover and tag.
        for (index in 0 until VIDEO_NUM) {
            videos.add(PublishInfo("", PublishInfo.UPLOAD_NONE, "", "", ""))
        }
        adapter.setNewData(videos)

        videoCoverViewModel = obtainViewModel()
        observeViewModel()
        videoCoverViewModel.loadVideos()
        setListener()
    }

    private fun setListener() {
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Approved items open the action dialog and empty slots start the add flow; items
                // that are uploading, failed or under review ignore a plain tap.
                if (adapter.data.size > 0) {
                    val publishInfo = adapter.data[position] as PublishInfo
                    if (publishInfo.checkStatus == PublishInfo.CHECK_STATUS_SUCCESS) {//审核成功
                        //1.给这个方块选中状态，其他的设置未选中状态
                        publishInfo.isSelected = true
                        //2.其他方块取消选中
                        for (otherIndex in 0 until adapter.data.size) {
                            val other = adapter.data[otherIndex] as PublishInfo
                            // Selection is exclusive: every other item with a different id is
                            // cleared, then the whole grid is redrawn.
                            if (publishInfo.id != other.id) {
                                other.isSelected = false
                            }
                        }
                        adapter.notifyDataSetChanged()
                        //show bottom dialog
                        showOperateVideoBottomDialog(publishInfo)

                    } else if (publishInfo.isEmpty()) {//空方块
                        //判断是否有权限
                        FirebaseStatistics.onEvent("ClickeUploadvideo")
                        // Starts the permission, pick, edit and upload chain that ends in
                        // addVideoCover.
                        launchVideoPicker()
                    }
                }
            }
        })
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val video = adapter.data[position] as PublishInfo
                when (view.id) {
                    R.id.iv_error -> {
                        // Retry acts only on slots marked UPLOAD_FAIL and repeats just the missing
                        // part: with both files uploaded it resubmits for review, which is the
                        // state a failed saveResult leaves; with one uploaded it reruns only the
                        // other; with neither it reruns both. The slot keeps its tag, so the new
                        // callbacks still find it.
                        if (video.addStatus == PublishInfo.UPLOAD_FAIL) {
                            if (!video.coverUploaded || !video.videoUploaded) {
                                if (video.coverUploaded || video.videoUploaded) {
                                    if (!video.coverUploaded) {
                                        uploadCover(video)
                                    }
                                    if (!video.videoUploaded) {
                                        uploadVideo(video)
                                    }
                                } else {
                                    //重新上传
                                    uploadCover(video)
                                    uploadVideo(video)
                                }
                            } else {//提交审核
                                submitForReview(video)
                            }
                        }
                    }
                    R.id.iv_delete -> {
                        // Removes the slot locally and tops the list back up. Example: deleting
                        // position 2 of 6 leaves 5 entries, so the loop runs for index 5 only,
                        // appends one placeholder and notifies its insertion. No view model call
                        // is made here.
                        videos.removeAt(position)
                        this@EditorVideoCoverFragment.adapter.notifyItemRemoved(position)
                        for (index in videos.size until VIDEO_NUM) {
                            videos.add(PublishInfo("", PublishInfo.UPLOAD_NONE, "", "", ""))
                            this@EditorVideoCoverFragment.adapter.notifyItemInserted(index)
                        }
                    }
                }
            }
        })
    }

    private fun observeViewModel() {
        videoCoverViewModel.videoList.observe(this@EditorVideoCoverFragment, object : Observer<VideoListModel> {
            override fun onChanged(model: VideoListModel) {
                // The server list is trimmed to VIDEO_NUM: with 8 items only the first 6 are
                // copied; with 2, slots 0 and 1 get data and slots 2 to 5 keep what they hold.
                // Only the listed fields are overwritten on the existing objects, so local upload
                // state on them stays. An empty list changes nothing.
                if (model.listData.size > 0) {
                    val videos_ = if (model.listData.size > VIDEO_NUM) model.listData.subList(0, VIDEO_NUM) else model.listData

                    for (index in videos_.indices) {
                        val publishInfo = videos_[index] as PublishInfo
                        videos[index].cover = publishInfo.cover
                        videos[index].video = publishInfo.video
                        videos[index].id = publishInfo.id
                        videos[index].prt = publishInfo.prt
                        videos[index].checkStatus = publishInfo.checkStatus
                        videos[index].used = publishInfo.used
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        })

        // The loading shown by submitForReview is hidden for any response. The slot is found by
        // the tag sent with updateVideoCover; success moves it to CHECK_STATUS_CHECKING, failure
        // to UPLOAD_FAIL, so the error icon's retry leads back to submitForReview. Each loop
        // returns after the first match.
        videoCoverViewModel.saveResult.observe(this@EditorVideoCoverFragment, object : Observer<SimpleResponseModel> {
            override fun onChanged(t: SimpleResponseModel) {
                hideLoading()
                if (t.errCode == 0 && t.data) {
                    for (index in 0 until VIDEO_NUM) {
                        if (!TextUtils.isEmpty(videos[index].tag) && videos[index].tag == t.tag) {
                            videos[index].checkStatus = PublishInfo.CHECK_STATUS_CHECKING
                            videos[index].addStatus = PublishInfo.UPLOAD_SUCCESS
                            adapter.notifyItemChanged(index)
                            showToast(getString(R.string.commit_success))
                            FirebaseStatistics.onEvent("Submitvideoreview")
                            return
                        }
                    }
                } else {
                    showToast(getString(R.string.cover_video_commit_fail))
                    for (index in 0 until VIDEO_NUM) {
                        if (!TextUtils.isEmpty(videos[index].tag) && videos[index].tag == t.tag) {
                            videos[index].checkStatus = PublishInfo.CHECK_STATUS_FAIL
                            videos[index].addStatus = PublishInfo.UPLOAD_FAIL
                            adapter.notifyItemChanged(index)
                            return
                        }
                    }

                }
            }
        })

        // Matches the deleted item by id against the response tag, removes it and refills
        // placeholders up to VIDEO_NUM in the same way as the local delete. The return right after
        // the removal ends the scan after exactly one removal.
        videoCoverViewModel.deleteResult.observe(this@EditorVideoCoverFragment, object : Observer<SimpleResponseModel> {
            override fun onChanged(t: SimpleResponseModel) {
                if (t.errCode == 0 && t.data) {
                    for (index in 0 until VIDEO_NUM) {
                        if (videos[index].id == t.tag) {
                            videos.removeAt(index)
                            adapter.notifyItemRemoved(index)
                            for (index2 in videos.size until VIDEO_NUM) {
                                videos.add(PublishInfo("", PublishInfo.UPLOAD_NONE, "", "", ""))
                                adapter.notifyItemInserted(index2)
                            }
                            return
                        }
                    }
                }
            }
        })

        // Cover choice is exclusive: the slot whose id equals the response tag gets used = 1 and
        // every other slot, placeholders included, gets 0. On failure the server message is shown
        // when it is non-empty, otherwise a default text.
        videoCoverViewModel.coverResult.observe(this@EditorVideoCoverFragment, object : Observer<SimpleResponseModel> {
            override fun onChanged(t: SimpleResponseModel) {
                if (t.errCode == 0 && t.data) {
                    for (index in 0 until VIDEO_NUM) {
                        if (videos[index].id == t.tag) {
                            videos[index].used = 1
                        } else {
                            videos[index].used = 0
                        }
                    }
                    adapter.notifyDataSetChanged()
                    ToastUtil.show(context, context?.resources?.getString(R.string.set_success))
                } else {
                    ToastUtil.show(context, if (!TextUtils.isEmpty(t.errMsg)) t.errMsg else getString(R.string.set_failed))
                }
            }
        })
    }

    private fun obtainViewModel(): VideoCoverViewModel {
        return ViewModelProviders.of(this@EditorVideoCoverFragment).get(VideoCoverViewModel::class.java)
    }

    /**
     * Permissions come first; only after onGranted is the picker opened for a single video, with
     * its result returned under PICK_IMAGE_REQUEST_CODE. Denial leaves the screen unchanged.
     */
    private fun launchVideoPicker() {

        MediaPicker.askPermissions(this@EditorVideoCoverFragment,
                DEFAULT_SETTINGS_REQ_CODE,
                object : MediaPicker.PermissionCallback {
                    override fun onGranted() {
                        MediaPicker.pickVideos(this@EditorVideoCoverFragment,
                                1, PICK_IMAGE_REQUEST_CODE,
                                String.format(getString(R.string.pick_video_short_errot), 7),
                                getString(R.string.pick_video_long_errot), 7, 10)
                    }

                    override fun onDenied() {

                    }
                })
    }

    private fun handlePickedVideo(data: Intent) {
        val uris = Matisse.obtainResult(data)
        val paths = Matisse.obtainPathResult(data)

        // Proceeds only when exactly one uri came back with a matching path; any other result is
        // dropped without feedback.
        if (uris != null && uris.size > 0 &&
                paths != null && paths.size == uris.size &&
                uris.size == 1) {
            val videoUri = uris[0]
            if (isVideo(videoUri)) {
                val filePath = paths[0]
                // The editor reports back to onActivityResult under VIDEO_EDIT_REQ_CODE; the
                // config flag isBlVideoEditSdk is passed through to Router unchanged.
                Router.openVideoEditor(filePath, this, VIDEO_EDIT_REQ_CODE, DataBus.getInstance().configManager.getConfig().isBlVideoEditSdk)
            }
        }
    }

    private fun isVideo(videoUri: Uri): Boolean {
        // True as soon as one MIME type from MimeType.ofVideo() matches the uri through the
        // content resolver, false when none does.
        for (type in MimeType.ofVideo()) {
            if (type.checkType(activity?.contentResolver, videoUri)) {
                return true
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both steps of the add flow return here; a cancelled result or null data ends the flow
        // with no change.
        when (requestCode) {
            PICK_IMAGE_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    handlePickedVideo(data)
                }
            }
            VIDEO_EDIT_REQ_CODE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val rawVideoPath = data.getStringExtra("raw_file_path")
                    val localVideoPath = data.getStringExtra("edit_file_path")
                    val videoCoverPath = data.getStringExtra("cover_file_path")
                    AppLog.log(TAG, "rawVideoPath: %S, editVideoPath: %S. videoCoverPath: %S", rawVideoPath, localVideoPath, videoCoverPath)
                    // The three extras are non-null asserted, so a missing one throws
                    // NullPointerException here. The edited file, stored as localVideoPath, is
                    // what uploadVideo later sends.
                    addVideoCover(rawVideoPath!!, videoCoverPath!!, localVideoPath!!)
                }
            }
        }
    }

    /**
     * Fills the free slot for a newly edited video and starts both uploads. The tag is the current
     * millisecond count followed by the URL-encoded cover path, and it is the key every upload and
     * save callback uses to find this slot again.
     */
    private fun addVideoCover(rawVideoPath: String, coverUrl: String, localVideoPath: String) {
        var targetPublish: PublishInfo? = null
        for (index in videos.indices) {
            // The first slot with no video, cover or upload tag is used. When all VIDEO_NUM slots
            // are filled, nothing is uploaded.
            if (TextUtils.isEmpty(videos[index].video) && TextUtils.isEmpty(videos[index].cover) && TextUtils.isEmpty(videos[index].tag)) {
                videos[index].url = coverUrl
                videos[index].rawVideoPath = rawVideoPath
                videos[index].localVideoPath = localVideoPath
                // Only videoUploadStatus is reset here; imgUploadStatus keeps its earlier value
                // until the cover's first progress callback sets UPLOAD_LOADING.
                videos[index].videoUploadStatus = PublishInfo.UPLOAD_NONE
                videos[index].tag = System.currentTimeMillis().toString() + UrlUtil.encode(coverUrl)
                videos[index].addStatus = PublishInfo.UPLOAD_LOADING

                targetPublish = videos[index]
                adapter.notifyItemChanged(index)
                break
            }
        }

        // Cover and video upload in parallel; neither waits for the other to start.
        if(targetPublish != null){
            uploadCover(targetPublish)
            uploadVideo(targetPublish)
        }

    }

    private fun uploadVideo(publishInfo: PublishInfo) {
        // Uploads localVideoPath under the slot tag; every callback rescans videos for that tag,
        // so if the slot was removed in the meantime the callback changes nothing.
        VideoUploader.instance().upload(publishInfo.tag, activity?.applicationContext, publishInfo.localVideoPath, object : VideoUploadCallback {
            override fun onProgress(currProgress: Double, tag: String) {
                for (index in videos.indices) {
                    if (!TextUtils.isEmpty(videos[index].tag) && videos[index].tag == tag) {
                        videos[index].fraction = currProgress.toFloat()
                        videos[index].videoUploadStatus = PublishInfo.UPLOAD_LOADING
                        adapter.notifyItemChanged(index)
                        break
                    }
                }
            }

            override fun onSuccess(localFilePath: String, remoteFilePath: String, tag: String) {
                for (index in videos.indices) {
                    if (!TextUtils.isEmpty(videos[index].tag) && videos[index].tag == tag) {
                        videos[index].fraction = 1f
                        videos[index].videoUploaded = true
                        videos[index].qiniuVideoPath = remoteFilePath
                        videos[index].video = remoteFilePath
                        videos[index].videoUploadStatus = PublishInfo.UPLOAD_SUCCESS
                        // Whichever upload finishes second decides the outcome. The cover counts
                        // as still running only while imgUploadStatus is UPLOAD_LOADING; otherwise
                        // both uploaded flags together send the item to review, and a missing
                        // cover marks the slot failed for retry.
                        if (videos[index].imgUploadStatus == PublishInfo.UPLOAD_LOADING) {
                            //cover still uploading, its callback finishes the item
                        } else if (videos[index].videoUploaded && videos[index].coverUploaded) {
                            submitForReview(videos[index])
                        } else { //video success cover fail
                            videos[index].addStatus = PublishInfo.UPLOAD_FAIL
                            adapter.notifyItemChanged(index)
                        }
                        return
                    }
                }
            }

            override fun onFailure(localFilePath: String, remoteFilePath: String, tag: String) {
                for (index in videos.indices) {
                    if (!TextUtils.isEmpty(videos[index].tag) && videos[index].tag == tag) {
                        videos[index].fraction = 0f
                        videos[index].videoUploaded = false
                        videos[index].videoUploadStatus = PublishInfo.UPLOAD_FAIL

                        // A video failure waits for a running cover upload to finish the item;
                        // otherwise the slot is marked failed at once.
                        if (videos[index].imgUploadStatus == PublishInfo.UPLOAD_LOADING) {
                            //cover still uploading, its callback finishes the item
                        } else {
                            videos[index].addStatus = PublishInfo.UPLOAD_FAIL
                            adapter.notifyItemChanged(index)
                        }
                        return
                    }
                }
            }
        })
    }

    private fun uploadCover(publishInfo: PublishInfo) {
        OssUploader.instance().upload(activity, publishInfo.url, publishInfo.tag, object : OssUploadCallback {
            // Cover progress only marks the status as loading and redraws nothing; the progress
            // fraction shown while uploading comes from the video callback alone.
            override fun onProgress(currProgress: Float, tag: String) {
                for (index in videos.indices) {
                    if (!TextUtils.isEmpty(videos[index].tag) && videos[index].tag == tag) {
                        videos[index].imgUploadStatus = PublishInfo.UPLOAD_LOADING
                        return
                    }
                }
            }


            override fun onSuccess(localFilePath: String, remoteFilePath: String, tag: String) {

                for (index in videos.indices) {
                    if (!TextUtils.isEmpty(videos[index].tag) && videos[index].tag == tag) {
                        videos[index].fraction = 1f
                        videos[index].coverUploaded = true
                        videos[index].ossPath = remoteFilePath
                        // cover now holds the remote path that submitForReview sends, while url
                        // still holds the local file used if the cover must be uploaded again.
                        videos[index].cover = remoteFilePath
                        videos[index].imgUploadStatus = PublishInfo.UPLOAD_SUCCESS
                        // Same rule as the video callback: wait while the video is UPLOAD_LOADING,
                        // submit when both flags are set, otherwise mark the slot failed.
                        if (videos[index].videoUploadStatus == PublishInfo.UPLOAD_LOADING) {
                            //video still uploading, its callback finishes the item
                        } else if (videos[index].videoUploaded && videos[index].coverUploaded) {
                            submitForReview(videos[index])
                        } else { //image success video fail
                            videos[index].addStatus = PublishInfo.UPLOAD_FAIL
                            adapter.notifyItemChanged(index)
                        }
                        return
                    }
                }
            }

            override fun onFailure(localFilePath: String, tag: String) {
                for (index in videos.indices) {
                    if (!TextUtils.isEmpty(videos[index].tag) && videos[index].tag == tag) {
                        videos[index].fraction = 0f
                        videos[index].coverUploaded = false
                        videos[index].imgUploadStatus = PublishInfo.UPLOAD_FAIL
                        if (videos[index].videoUploadStatus == PublishInfo.UPLOAD_LOADING) {
                            //video still uploading, its callback finishes the item
                        } else {
                            videos[index].addStatus = PublishInfo.UPLOAD_FAIL
                            adapter.notifyItemChanged(index)
                        }
                        return
                    }
                }
            }
        })
    }

    private fun submitForReview(publishInfo: PublishInfo) {
        //submit for review
        showLoading(getString(R.string.uploading))
        // Sends the remote cover and video paths written by the upload callbacks together with the
        // slot tag, which saveResult uses to find the slot again. The loading indicator stays up
        // until that observer runs.
        videoCoverViewModel.updateVideoCover(publishInfo.tag, publishInfo.cover, publishInfo.video, "0")
    }

    private fun showOperateVideoBottomDialog(video: PublishInfo) {
        // Builds the bottom menu for approved items: set-as-cover appears only when the item is
        // not already the cover, play and cancel only dismiss, and delete asks the view model,
        // whose result arrives in deleteResult.
        if (video.checkStatus == PublishInfo.CHECK_STATUS_SUCCESS) {
            val builder = BottomMenuDialog.AlertDialogBuilder(activity)
            builder.setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
            if (!video.isCover()) {
                builder.addOption(getString(R.string.set_video_cover_desc), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        videoCoverViewModel.setCover(video.id)
                        FirebaseStatistics.onEvent("ClickeSetCover")
                        dialog.dismiss()
                    }
                })
            }
            builder.addPlayOption(getString(R.string.video_play_desc), DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
            builder.addOptionRes(R.string.delete, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    videoCoverViewModel.deleteCover(video.id)
                    FirebaseStatistics.onEvent("ClickeDeletevideo")
                    dialog.dismiss()
                }
            })
            val dialog = builder.create()
            dialog.show()
        }
    }

    companion object {
        private const val TAG = "EditorVideoCoverFragment"
        /**
         * The request codes are told apart in onActivityResult; VIDEO_NUM fixes the slot count
         * that every loop over videos relies on.
         */
        const val VIDEO_EDIT_REQ_CODE = 0x1102
        const val PICK_IMAGE_REQUEST_CODE = 0x110
        const val DEFAULT_SETTINGS_REQ_CODE = 0x3EBD
        const val VIDEO_NUM = 6

        @JvmStatic
        fun newInstance(): EditorVideoCoverFragment {
            val bundle = Bundle()
            val fragment = EditorVideoCoverFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
