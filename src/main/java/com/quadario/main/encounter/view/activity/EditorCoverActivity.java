/*
 * Lets the user edit a grid of up to six cover photos. It loads the current covers through the
 * view model, and lets the user add, reorder, promote, preview and delete them before saving the
 * ordered list back. Adding a photo goes from album or camera to a square crop and then a cloud
 * upload, and the returned remote path fills the first slot still without one. coverList is the
 * shared state: it is kept at six CoverInfo slots, and slot 0 is the cover marked by showFlag.
 * getUploadedPaths and the upload callback treat the first slot with an empty remote path as the
 * end of the filled run.
 */
package com.quadario.main.encounter.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.quadario.chatlive.biz2.model.encounter.CoverInfo;
import com.quadario.chatlive.biz2.model.encounter.EncounterCoverListModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.GsonUtils;
import com.quadario.chatlive.util.PathUtil;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.liboss.OssUploadCallback;
import com.quadario.liboss.OssUploader;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libuikit.BaseActivity;
import com.quadario.libuikit.dialog.OptionsDialog.AlertDialogBuilder;
import com.quadario.libuikit.layout.decoration.GridSpacingItemDecoration;
import com.quadario.main.R;
import com.quadario.main.encounter.view.UploadPicItemDragAndSwipeCallback;
import com.quadario.main.encounter.view.adapter.EditorEncounterCoverAdapter;
import com.quadario.main.encounter.viewmodel.EncounterCoverViewModel;
import com.quadario.main.message.view.dialog.AlertDialogs;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MediaPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 遇见封面活动页
 */
public class EditorCoverActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the album picker, the camera and the permission request; onActivityResult
     * routes on them to decide the next step.
     */
    protected static final int ALBUM_REQUEST_CODE = 272;
    protected static final int CAMERA_REQUEST_CODE = 4353;
    public static final int PERMISSION_REQUEST_CODE = 16061;
    /**
     * Save-result error code meaning the server found no face in a photo; it opens the no-face
     * dialog instead of the usual failure toast.
     */
    public static final int NO_FACE_ERROR_CODE = 2000007;

    //最多支持6张图
    private static final int MAX_COVER_COUNT = 6;
    /**
     * Scale given to a cell while it is dragged; it is set back to 1.0 when the drag ends.
     */
    private static final float DRAG_SCALE = 0.9F;
    private TextView cancelView;
    private TextView saveView;
    private RecyclerView recyclerView;
    /**
     * Last chosen source (10000 album, 10001 camera), kept so the permission result can call
     * pickPhoto again with the same source.
     */
    private int pickSource;

    /**
     * The six grid slots. The adapter is handed this same list in setupObservers, so every change
     * here must be followed by an adapter notify call.
     */
    private ArrayList<CoverInfo> coverList = new ArrayList<CoverInfo>(MAX_COVER_COUNT);

    private EditorEncounterCoverAdapter coverAdapter;
    private EncounterCoverViewModel viewModel;
    /**
     * Output path of the camera photo. It is saved in the instance state because the activity can
     * be recreated while the camera app is open.
     */
    private String cameraFilePath;
    /**
     * Held so that a second no-face result does not stack another dialog while one is already
     * showing.
     */
    private AlertDialogs noFaceDialog;//没有检测到人脸的错误dialog

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                pickPhoto(pickSource);
                break;
            case ALBUM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    List<Uri> uriPathList = Matisse.obtainResult(data);
                    List<String> filePathList = Matisse.obtainPathResult(data);
                    // Only the first picked image is cropped, and only when the URI and path lists
                    // are both non-empty and the same size.
                    if (uriPathList != null && uriPathList.size() > 0 && filePathList != null && filePathList.size() == uriPathList.size()) {
                        cropImage(filePathList.get(0));
                    }
                }
                break;
            case CAMERA_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    cropImage(cameraFilePath);
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    Uri resultUri = UCrop.getOutput(data);
                    String filePath = new File(resultUri.getPath()).toString();
                    // The tag is the current time in ms followed by PathUtil.tagOf(filePath). The
                    // remote path stays empty until the upload returns one.
                    CoverInfo cover = new CoverInfo("", System.currentTimeMillis() + PathUtil.tagOf(filePath), filePath, false);
                    addCover(cover);
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    Toast.makeText(this, R.string.pl_libcenter_crop_error, Toast.LENGTH_SHORT).show();
                }
            default:
                break;
        }
    }

    /**
     * Starts UCrop on the file with a 1:1 aspect ratio and a result of at most 1000×1000. The
     * output goes to a new time-named JPEG in the public DCIM directory, and the result comes back
     * as UCrop.REQUEST_CROP. An empty path does nothing.
     */
    private void cropImage(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File dcimDir = android.os.Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        Uri destinationUri = Uri.fromFile(new File(dcimDir, System.currentTimeMillis() + ".jpg"));
        UCrop.of(Uri.fromFile(new File(filePath)), destinationUri)
                .withAspectRatio(1.0f, 1.0f)
                .withMaxResultSize(1000, 1000)
                .start(EditorCoverActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera path before the views are built, so a camera result that arrives
        // after recreation can still be cropped.
        if (savedInstanceState != null) {
            cameraFilePath = savedInstanceState.getString("cameraFilePath");
        }
        setContentView(R.layout.zj_libmain_activity_editor_encounter);
        initViews();
        setupObservers();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFilePath", cameraFilePath);
    }

    /**
     * Must run after initViews, because it hands coverList to the coverAdapter created there. It
     * starts the grid with six empty slots, so six cells show before the server list arrives.
     */
    private void setupObservers() {
        coverList.clear();
        for (int i = 0; i < MAX_COVER_COUNT; i++) {
            coverList.add(new CoverInfo("", "", "", false));
        }
        coverAdapter.setNewData(coverList);
        viewModel = getViewModel();
        viewModel.coverList.observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                onCoverListChanged((EncounterCoverListModel) data);
            }

            public void onCoverListChanged(EncounterCoverListModel resModel) {
                // errCode 0 is success. Otherwise the server message is shown, or the no-network
                // text when there is no model or the message is empty.
                if (resModel != null && resModel.errCode == 0) {
                    List<String> serverCoverList = resModel.data;
                    fillCoverPaths(serverCoverList);
                    coverAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(EditorCoverActivity.this,
                            resModel == null || TextUtils.isEmpty(resModel.errMsg) ? getString(R.string.no_net) : resModel.errMsg);
                }
            }
        });

        viewModel.coverResult.observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                onSaveResult((AdResponseModel) data);
            }

            public void onSaveResult(AdResponseModel resModel) {
                hideLoading();
                if (resModel != null && resModel.errCode == NO_FACE_ERROR_CODE) {
                    // Returns early if the dialog is already up, so repeated no-face results show
                    // a single dialog.
                    if (noFaceDialog != null && noFaceDialog.isShowing()) {
                        return;
                    }
                    AlertDialogs.Builder builder = new AlertDialogs.Builder(EditorCoverActivity.this);
                    builder.setMessage(getResources().getString(R.string.no_faces_in_photo_tip));
                    builder.setPositiveButton(getResources().getString(R.string.reupload_photo), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    noFaceDialog = builder.create();
                    noFaceDialog.setCancelable(true);
                    noFaceDialog.show();
                } else if (resModel != null && resModel.errCode == 0) {
                    //保存成功
                    ToastUtil.show(EditorCoverActivity.this, getString(R.string.save_success));
                    // On success the user's coverck is set to 1 if GenderAvatarRes.isOn reports it
                    // off, and the changed user is published on the DataBus before the activity
                    // closes.
                    UserInfo ui = DataBus.getInstance().getUserInfo().getValue();
                    if (!GenderAvatarRes.isOn(ui.coverck)) {
                        ui.coverck = 1;
                        DataBus.getInstance().setUserInfo(ui);
                    }
                    finish();
                } else {
                    ToastUtil.show(EditorCoverActivity.this,
                            resModel == null ? getString(R.string.save_fail) : TextUtils.isEmpty(resModel.errMsg) ?
                                    getString(R.string.save_fail) : resModel.errMsg);
                }
            }
        });
        //拉取遇见封面数据
        viewModel.loadCovers();
    }

    /**
     * 填充封面图的路径，数据源coverList已经被初始化成6个空对象，
     * 如果从服务器拉回的cover路径少于6个，先用空字符串补足到6个，
     * 然后取前6个填充到coverList
     *
     * @param serverCoverList 从服务器拉取的封面图
     */
    private void fillCoverPaths(List<String> serverCoverList) {
        // Pads the server list in place with empty strings, so the caller's list is changed. For
        // example, 2 server paths get 4 blanks, which leaves slots 2 to 5 with empty remote paths.
        if (serverCoverList.size() < MAX_COVER_COUNT) {
            int missing = MAX_COVER_COUNT - serverCoverList.size();
            for (int i = 0; i < missing; i++) {
                serverCoverList.add("");
            }
        }
        // Only the remote path of each slot is overwritten, and filePath is left as it was. Only
        // slot 0 with a non-empty path gets the cover flag.
        for (int i = 0; i < MAX_COVER_COUNT; i++) {
            coverList.get(i).ossPath = serverCoverList.get(i);
            if (i == 0 && !TextUtils.isEmpty(coverList.get(0).ossPath)) {
                coverList.get(i).showFlag = true;
            } else {
                coverList.get(i).showFlag = false;
            }
        }
    }

    /**
     * ViewModelProviders.of(this) returns the same EncounterCoverViewModel for this activity
     * across configuration changes.
     */
    public EncounterCoverViewModel getViewModel() {
        return ViewModelProviders.of(this).get(EncounterCoverViewModel.class);

    }

    private void initViews() {
        cancelView = findViewById(R.id.tv_cancel);
        saveView = findViewById(R.id.tv_save);
        cancelView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Three-column grid with 20-unit spacing. Vertical scrolling is turned off, so the six
        // cells sit fixed in two rows.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                //禁止recyclerview滚动
                return false;
            }
        });
        // Starts with no data; setupObservers later gives it coverList.
        coverAdapter = new EditorEncounterCoverAdapter(R.layout.zj_libmain_item_editor_encounter, null);
        UploadPicItemDragAndSwipeCallback callback = new UploadPicItemDragAndSwipeCallback(coverAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Dragging goes through an ItemTouchHelper built on UploadPicItemDragAndSwipeCallback,
        // with no toggle view id and long-press dragging enabled.
        coverAdapter.enableDragItem(itemTouchHelper, 0, true);
        coverAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                //拖动时隐藏第一张图的封面标记
                coverAdapter.getViewByPosition(recyclerView, 0, R.id.tv_cover_flag).setVisibility(View.GONE);
                viewHolder.itemView.setScaleX(DRAG_SCALE);
                viewHolder.itemView.setScaleY(DRAG_SCALE);
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                coverAdapter.getViewByPosition(recyclerView, 0, R.id.tv_cover_flag).setVisibility(View.VISIBLE);
                viewHolder.itemView.setScaleX(1.0f);
                viewHolder.itemView.setScaleY(1.0f);
            }
        });
        recyclerView.setAdapter(coverAdapter);
        coverAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A slot with a remote path opens the photo options; a slot without one goes
                // straight to choosing a source.
                if (!TextUtils.isEmpty(coverList.get(position).ossPath)) {
                    showPhotoOptionsDialog(position);
                } else {
                    //未设置照片就直接弹选择框
                    showPickSourceDialog();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Saving needs slot 0 to have a remote path. The leading filled paths are then sent as a
        // JSON array, and the loading view stays up until the coverResult observer hides it.
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_save) {
            if (coverList.size() == 0 || TextUtils.isEmpty(coverList.get(0).ossPath)) {
                ToastUtil.show(this, getResources().getString(R.string.at_least_one_pic_tip));
                return;
            }
            ArrayList<String> list = getUploadedPaths();
            showLoading();
            viewModel.fetchCover(GsonUtils.toJson(list));
        }
    }

    /**
     * 获取已加入封面的图片
     *
     * @return oss地址List
     */
    private ArrayList<String> getUploadedPaths() {
        // Collects remote paths from slot 0 up to the first empty one. For example, slots [a, b,
        // "", c, "", ""] yield [a, b].
        ArrayList<String> uploadedList = new ArrayList<String>(MAX_COVER_COUNT);
        for (int i = 0, len = coverList.size(); i < len; i++) {
            if (TextUtils.isEmpty(coverList.get(i).ossPath)) {
                break;
            }
            uploadedList.add(coverList.get(i).ossPath);
        }
        return uploadedList;
    }

    /**
     * 弹框提供选项：设置封面、查看大图、删除
     *
     * @param position 位于数组中的索引
     */
    private void showPhotoOptionsDialog(int position) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setCancelOption(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Position 0 is already the cover, so it gets no set-cover option.
        if (position != 0) {
            builder.setFirstOption(R.string.set_encounter_cover, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //设置封面：将选中图移到首位并后移其他图片
                    String swapOssPath = coverList.get(position).ossPath;
                    String swapPath = coverList.get(position).filePath;
                    // Shifts slots 0 to position-1 one place right and puts the chosen photo
                    // first. For example, choosing index 2 in [a, b, c, d] gives [c, a, b, d].
                    // Only the paths move; the CoverInfo objects stay where they are.
                    for (int i = position; i > 0; i--) {
                        coverList.get(i).ossPath = coverList.get(i - 1).ossPath;
                        coverList.get(i).filePath = coverList.get(i - 1).filePath;
                    }
                    coverList.get(0).ossPath = swapOssPath;
                    coverList.get(0).filePath = swapPath;
                    coverAdapter.notifyItemMoved(position, 0);
                    // Sets the flag on slot 0 and clears it on slots 1 to position-1, which now
                    // hold the shifted photos.
                    for (int i = 0; i < position; i++) {
                        if (i == 0) {
                            coverList.get(0).showFlag = true;
                        } else {
                            coverList.get(i).showFlag = false;
                        }
                    }
                    // Refreshes slots 0 and 1 so the flag moves from the old cover, now at 1, to
                    // the new cover at 0.
                    coverAdapter.notifyItemChanged(0);
                    coverAdapter.notifyItemChanged(1);
                    dialog.dismiss();
                }
            });
        }
        builder.setSecondOption(R.string.view_larger_image, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //查看大图
                Router.openImagePreview("", getUploadedPaths(), position, 0, EditorCoverActivity.this, 280);
                dialog.dismiss();
            }
        });
        builder.setThirdOption(R.string.delete_pic, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removing shortens the list, so padCoverList then brings it back to six slots and
                // restores the cover flag.
                coverList.remove(position);
                coverAdapter.notifyItemRemoved(position);
                padCoverList();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 删除图片后，如果首图存在且未显示封面标记，则显示封面标记，
     * 并用空的CoverInfo对象将coverList补足到6个
     */
    private void padCoverList() {
        // Slot 0 counts as filled if it has either a remote or a local path. It gets the flag only
        // if it lacks it, to avoid a needless refresh.
        if (coverList.size() > 0 && (!TextUtils.isEmpty(coverList.get(0).ossPath) || !TextUtils.isEmpty(coverList.get(0).filePath))
                && !coverList.get(0).showFlag) {
            coverList.get(0).showFlag = true;
            coverAdapter.notifyItemChanged(0);
        }
        //如果不足6个，用空对象填充到6个
        for (int i = coverList.size(); i < MAX_COVER_COUNT; i++) {
            coverList.add(new CoverInfo("", "", "", false));
            coverAdapter.notifyItemInserted(i);
        }
    }

    /*请选择图片的来源，相册或者拍照*/
    private void showPickSourceDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        // 10000 selects the album branch in pickPhoto, and 10001 selects the camera branch.
        builder.setFirstOption(R.string.album, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {//相册
                pickPhoto(10000);
                dialog.dismiss();
            }
        });
        builder.setSecondOption(R.string.camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {//拍照
                pickPhoto(10001);
                dialog.dismiss();
            }
        });
        builder.setCancelOption(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {//取消
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void pickPhoto(int source) {
        // Stored before asking, so the PERMISSION_REQUEST_CODE result in onActivityResult can call
        // pickPhoto again with the same source.
        pickSource = source;
        MediaPicker.askPermissions(this, PERMISSION_REQUEST_CODE, new MediaPicker.PermissionCallback() {
            @Override
            public void onGranted() {
                switch (source) {
                    case 10000:
                        // Album pick of one image. It passes the configured picUploadMinWidth for
                        // both size arguments, plus the size tip text.
                        MediaPicker.pickImages(EditorCoverActivity.this, 1, EditorCoverActivity.ALBUM_REQUEST_CODE, DataBus.getInstance().getConfigManager().getConfig().picUploadMinWidth,
                                DataBus.getInstance().getConfigManager().getConfig().picUploadMinWidth, getString(R.string.encounter_photo_size_illegal_tip), 1);
                        break;
                    case 10001:
                        // openCamera returns the photo's output path, which the
                        // CAMERA_REQUEST_CODE result later crops.
                        cameraFilePath = MediaPicker.openCamera(EditorCoverActivity.this, CAMERA_REQUEST_CODE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /*处理选择的相册并上传*/
    private void handlePickResult(Intent data) {
        List<Uri> uriPathList = Matisse.obtainResult(data);
        List<String> filePathList = Matisse.obtainPathResult(data);
        if (uriPathList != null && uriPathList.size() > 0 && filePathList != null && filePathList.size() == uriPathList.size()) {
            CoverInfo cover = new CoverInfo("", System.currentTimeMillis() + PathUtil.tagOf(filePathList.get(0)), filePathList.get(0), false);
            addCover(cover);
        }
    }

    private void addCameraCover() {
        CoverInfo cover = new CoverInfo("", System.currentTimeMillis() + PathUtil.tagOf(cameraFilePath), cameraFilePath, false);
        addCover(cover);
    }

    /*将图片加入到封面集合*/
    private void addCover(CoverInfo cover) {
        // Puts the local path on the first slot that has no remote path, then uploads the given
        // CoverInfo. If all slots are filled, nothing is recorded, but the upload still runs.
        for (int i = 0, len = coverList.size(); i < len; i++) {
            if (TextUtils.isEmpty(coverList.get(i).ossPath)) {
                coverList.get(i).filePath = cover.filePath;
                break;
            }
        }
        uploadCover(cover);
    }

    private void uploadCover(CoverInfo cover) {
        // The loading view stays up until the success or failure callback hides it.
        showLoading(getString(R.string.uploading));
        OssUploader.getInstance().upload(this, cover.filePath, cover.tag, new OssUploadCallback() {
            @Override
            public void onUploadProgress(float progress, String tag) {
            }

            @Override
            public void onUploadSuccess(String tag, String ossPath, String objKey) {
                // Writes the remote path into the first slot still without one, which is normally
                // the slot addCover gave the local path; slot 0 also gets the cover flag. If no
                // slot is empty, nothing is stored and no success toast is shown.
                for (int i = 0, len = coverList.size(); i < len; i++) {
                    if (TextUtils.isEmpty(coverList.get(i).ossPath)) {
                        if (i == 0) {
                            coverList.get(i).showFlag = true;
                        }
                        coverList.get(i).ossPath = ossPath;
                        coverAdapter.notifyItemChanged(i);
                        ToastUtil.show(EditorCoverActivity.this, getString(R.string.upload_pic_success));
                        break;
                    }
                }
                hideLoading();
            }

            @Override
            public void onUploadFailure(String msg, String tag) {
                hideLoading();
                // Shows the failure message, or the no-network text when the message is empty.
                ToastUtil.show(EditorCoverActivity.this, TextUtils.isEmpty(msg) ? getResources().getString(R.string.no_net) : msg);
            }
        });
    }
}
