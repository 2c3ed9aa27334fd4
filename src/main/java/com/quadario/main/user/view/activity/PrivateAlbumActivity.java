/*
 * Shows a user's private album as a four-column grid whose own layout manager never scrolls
 * vertically. The current user can drag to reorder, view, delete and add photos; other viewers can
 * only open the large preview. onCreate parses the launch params, builds the views, subscribes to
 * PrivateAlbumViewModel's LiveData and then requests the album, and each observer pushes results
 * into the adapter and refreshes the empty placeholder. Adding a photo goes through a permission
 * request, then the gallery picker or camera, and the chosen paths go on to the upload screen.
 * pendingAction and cameraImagePath carry state across these round-trips, and cameraImagePath also
 * survives recreation through the saved-instance bundle.
 */
package com.quadario.main.user.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.biz2.model.user.PrivateAlbumModel;
import com.quadario.chatlive.biz2.model.user.PrivateAlbumRepModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.GsonUtils;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.util.Triple;
import com.quadario.libuikit.BaseActivity;
import com.quadario.libuikit.dialog.CommonDialog;
import com.quadario.libuikit.layout.decoration.GridSpacingItemDecoration;
import com.quadario.main.R;
import com.quadario.main.user.view.adapter.PrivateAlbumAdapter;
import com.quadario.main.user.viewmodel.PrivateAlbumViewModel;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MediaPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.quadario.chatlive.util.UiUtils;

public class PrivateAlbumActivity extends BaseActivity {
    private static final String TAG = "PrivateAlbumActivity";

    /**
     * Shrink factor applied to the dragged cell at drag start; drag end resets the scale to 1.
     */
    private static final float SCALE_PRESSED = .9f;
    protected static final int REQUEST_CODE_ALBUM = 272;
    protected static final int REQUEST_CODE_CAMERA = 4353;
    public static final int REQUEST_CODE_MATISSE = 16061;

    private PrivateAlbumViewModel viewModel;
    private RecyclerView recyclerView;
    private PrivateAlbumAdapter adapter;
    private View hintView, uploadButton;
    private AlbumLaunchParams launchParams;
    private View emptyWrapper;
    /**
     * Copy of the adapter list taken at drag start; the boolState observer puts it back when
     * saving the new order fails.
     */
    private List<PrivateAlbumModel> albumList;
    /**
     * Set by the "update_private_album" event and consumed once in onResume, so the reload waits
     * until this screen is next resumed.
     */
    private Runnable pendingRefresh;
    /**
     * Upload cap checked by showAddDialog; the picker limit in pickImages is likewise 9 minus the
     * current count.
     */
    private final int maxCount = 9;
    private int spanCount = 4;
    /**
     * Remembers which source branch (10000 or 10001) was requested, so the REQUEST_CODE_MATISSE
     * result can replay pickImages with the same choice.
     */
    private int pendingAction;
    /**
     * Path returned by openCamera and read back when the camera result arrives; it is written to
     * and restored from the instance bundle so it survives recreation.
     */
    private String cameraImagePath;
    /**
     * Computed once from isOwnerOrPrivileged and passed to the adapter; it differs from
     * isCurrentUser, which alone gates upload, dragging and the options dialog.
     */
    private boolean isOwner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_private_album);
        launchParams = AlbumLaunchParams.fromIntent(getIntent());
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("camera_image_path");
        }
        isOwner = launchParams.isOwnerOrPrivileged();
        // Order matters: launchParams must exist before isOwner and the views read it. initViews
        // creates the adapter the observers use. observeViewModel creates viewModel, which
        // loadAlbum needs.
        initViews();
        observeViewModel();
        loadAlbum();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_image_path", cameraImagePath);
    }

    private void initViews() {
        setTitleText(getResources().getString(R.string.activity_private_album_title, launchParams.getNick()));
        recyclerView = findViewById(R.id.recyclerview);
        hintView = findViewById(R.id.tv_hint);
        uploadButton = findViewById(R.id.btn_upload);
        emptyWrapper = findViewById(R.id.empty_wrapper);
        // An empty uid, or one different from the logged-in uid, hides both the hint and the
        // upload button.
        boolean isCurrUser = isCurrentUser(launchParams.getUid());
        hintView.setVisibility(isCurrUser ? View.VISIBLE : View.GONE);
        uploadButton.setVisibility(isCurrUser ? View.VISIBLE : View.GONE);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, UiUtils.dp2px(this, 5f), false));
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        adapter = new PrivateAlbumAdapter(R.layout.zj_libmain_item_private_album, isOwner);
        // ItemTouchHelper calls onMoved after every swap, so a drag across several cells logs and
        // saves the order once per step.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter) {
            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder source, int fromPos,
                                RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, source, fromPos, target, toPos, x, y);
                AppLog.log(TAG, adapter.getData().toString(), new Object[0]);
                saveOrder();
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The touch helper is attached for everyone, but only the current user gets dragging
        // enabled, started by long press.
        if (isCurrentUser(launchParams.getUid())) {
            adapter.enableDragItem(itemTouchHelper, 0, true);
        }
        adapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // A copy rather than the live list, because the adapter's list is reordered in
                // place while dragging.
                albumList = new ArrayList<>(adapter.getData());
                viewHolder.itemView.setScaleX(SCALE_PRESSED);
                viewHolder.itemView.setScaleY(SCALE_PRESSED);
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                viewHolder.itemView.setScaleX(1f);
                viewHolder.itemView.setScaleY(1f);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The owner gets view/delete options; visitors go straight to the preview with a
                // copy of the data and the tapped position.
                if (isCurrentUser(launchParams.getUid())) {
                    showPhotoOptions(adapter.getData().get(position), position);
                } else {//跳转到大图查看页
                    Router.openPhotoPreview(launchParams.getUser(), new ArrayList<>(adapter.getData()), position,
                            4, 1, launchParams.getSource());
                }

            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });
    }

    /**
     * Sends the ids in current grid order as a JSON array string. For example, dragging id "c"
     * ahead of "a","b" sends ["c","a","b"]. An empty grid sends nothing.
     */
    private void saveOrder() {
        List<PrivateAlbumModel> albumList = adapter.getData();
        if (albumList.isEmpty()) return;
        ArrayList<String> ids = new ArrayList<>();
        for (PrivateAlbumModel model : albumList) {
            ids.add(model.id);
        }
        viewModel.updateAlbumVisibility(GsonUtils.toJson(ids));
    }

    private void observeViewModel() {
        // ViewModel scoped to this activity; it must be created before loadAlbum or saveOrder
        // touch it.
        viewModel = ViewModelProviders.of(this).get(PrivateAlbumViewModel.class);
        // 相册列表
        viewModel.albumRep.observe(this, new Observer<PrivateAlbumRepModel>() {
            @Override
            public void onChanged(PrivateAlbumRepModel albumRepModel) {
                handleAlbum(albumRepModel);
            }

            public void handleAlbum(PrivateAlbumRepModel albumRepModel) {
                // Replaces the grid contents wholesale with the items of the response.
                adapter.setNewData(albumRepModel.getData().getItems());
                updateEmptyView();
            }
        });
        viewModel.state.observe(this, new Observer<BooleanStateModel>() {
            @Override
            public void onChanged(BooleanStateModel booleanState) {
                handleState(booleanState);
            }

            // Success triggers a fresh load so the grid matches the server; failure only shows
            // errMsg.
            public void handleState(BooleanStateModel booleanState) {
                hideLoading();
                if (booleanState.isData()) {
                    loadAlbum();
                } else {
                    ToastUtil.show(PrivateAlbumActivity.this, booleanState.errMsg);
                }
                updateEmptyView();
            }
        });
        // 删除照片
        viewModel.albumUpdate.observe(this, new Observer<Triple<PrivateAlbumModel, Integer, Boolean>>() {
            @Override
            public void onChanged(Triple<PrivateAlbumModel, Integer, Boolean> result) {
                handleDelete(result);
            }

            // The Triple carries the model, its position and a success flag. intValue() selects
            // remove(int) rather than remove(Object). Deleting position 2 of 5 leaves 4 items and
            // animates the later ones up.
            public void handleDelete(Triple<PrivateAlbumModel, Integer, Boolean> result) {
                hideLoading();
                if (result.third) {
                    adapter.getData().remove(result.second.intValue());
                    adapter.notifyItemRemoved(result.second);
                }
                updateEmptyView();
            }
        });

        // 保存排序失败时恢复列表
        viewModel.boolState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                handleBool(result);
            }

            // A false result puts back the snapshot taken at the start of the last drag.
            public void handleBool(Boolean result) {
                if (!result) {
                    adapter.setNewData(albumList);
                }
            }
        });

        EventBus.getInstance().with("update_private_album").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                updateEmptyView();
                // The event only schedules the reload; onResume runs it.
                pendingRefresh = new Runnable() {
                    @Override
                    public void run() {
                        loadAlbum();
                    }
                };
            }
        });
    }

    private void updateEmptyView() {
        boolean isEmpty = adapter.getData().isEmpty();
        // The placeholder is shown only to visitors with an empty album; the owner sees the upload
        // button instead.
        emptyWrapper.setVisibility(isEmpty && !isCurrentUser(launchParams.getUid()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Run once and cleared, so later resumes don't reload again until another event arrives.
        if (pendingRefresh != null) {
            pendingRefresh.run();
            pendingRefresh = null;
        }
    }

    private void loadAlbum() {
        viewModel.loadAlbum(launchParams.getUid());
    }

    private void deletePhoto(PrivateAlbumModel model, int position) {
        // The loading indicator is hidden again by the albumUpdate observer.
        showLoading("");
        viewModel.removePhoto(model, position);
    }

    private void showAddDialog() {
        // With 9 or more photos, a toast is shown and no dialog opens.
        int existsNum = adapter.getData().size();
        if (existsNum >= maxCount) {
            ToastUtil.show(this, R.string.upload_private_album_excess);
            return;
        }
        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
        builder.setFirstItem(R.string.album, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 10000 selects the gallery branch in pickImages, and 10001 the camera branch.
                pickImages(10000);
                dialog.dismiss();
            }
        });
        builder.setSecondItem(R.string.camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pickImages(10001);
                dialog.dismiss();
            }
        });
        builder.setCancelItem(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void previewImages(List<String> photoPaths) {
        // Hands the chosen paths, as an ArrayList, to the upload screen.
        Router.openPrivateAlbumUpload(new ArrayList<>(photoPaths));
    }


    /**
     * Options dialog for the owner's own photo: view large, delete or cancel; position is captured
     * for both actions.
     */
    private void showPhotoOptions(PrivateAlbumModel model, int position) {
        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
        builder.setCancelItem(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setSecondItem(R.string.view_larger_image, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //跳转到大图查看页
                Router.openPhotoPreview(launchParams.getUser(), new ArrayList<>(adapter.getData()), position,
                        4, 1, launchParams.getSource());
            }
        });
        builder.setThirdItem(R.string.delete_pic, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deletePhoto(model, position);
            }
        });
        builder.create().show();
    }

    private void pickImages(int action) {
        // Stored before asking, so the permission result can replay the same action.
        pendingAction = action;
        MediaPicker.askPermissions(this, REQUEST_CODE_MATISSE, new MediaPicker.PermissionCallback() {
            @Override
            public void onGranted() {
                if (10000 == action) {//相册
                    // The selectable count is the remaining slots, for example 6 existing photos
                    // allow 3 more. The same minimum-width config value is passed for both size
                    // arguments.
                    MediaPicker.pickImages(PrivateAlbumActivity.this, 9 - adapter.getData().size(), REQUEST_CODE_ALBUM, DataBus.getInstance().getConfigManager().getConfig().picUploadMinWidth, DataBus.getInstance().getConfigManager().getConfig().picUploadMinWidth, getString(R.string.encounter_photo_size_illegal_tip),1);
                } else if (10001 == action) {//拍摄
                    cameraImagePath = MediaPicker.openCamera(PrivateAlbumActivity.this, REQUEST_CODE_CAMERA);
                }
            }

            @Override
            public void onDenied() {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_MATISSE:
                // The permission result re-enters pickImages with the stored action, which asks
                // MediaPicker again before opening the picker.
                pickImages(pendingAction);
                break;
            case REQUEST_CODE_ALBUM:
                if (resultCode == RESULT_OK) {
                    List<Uri> list = Matisse.obtainResult(data);
                    List<String> photoPaths = Matisse.obtainPathResult(data);
                    // Requires a non-empty result with matching URI and path counts; otherwise
                    // nothing is uploaded.
                    if (list == null || list.size() <= 0 || photoPaths == null || photoPaths.size() != list.size()) {
                        return;
                    }
                    previewImages(photoPaths);
                }
                break;
            case REQUEST_CODE_CAMERA:
                if (resultCode == RESULT_OK) {
                    // Relies on cameraImagePath set in pickImages or restored in onCreate.
                    previewImages(Collections.singletonList(cameraImagePath));
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    //裁剪结果
                    Uri resultUri = UCrop.getOutput(data);
                    String path = new File(resultUri.getPath()).toString();
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    Toast.makeText(PrivateAlbumActivity.this, R.string.pl_libcenter_crop_error, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Null or empty uids count as not the current user; otherwise the uid is compared with the
     * logged-in uid from DataBus.
     */
    public static boolean isCurrentUser(String uid) {
        if (TextUtils.isEmpty(uid)) return false;
        return DataBus.getInstance().getUid().equals(uid);
    }


}
