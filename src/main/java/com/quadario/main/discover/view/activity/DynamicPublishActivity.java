/*
 * Composes and sends a post of text plus either picked or captured images or one edited video.
 * Every media item is a PublishInfo in mediaList, a list the horizontal RecyclerView adapter
 * shares. Upload, transcode and UI callbacks change the same list, and each item's
 * videoUploadStatus records its progress. On submit, images are uploaded to OSS, while a video is
 * uploaded and then transcoded. Each finished callback calls publishDynamic again, and it sends
 * through the ViewModel only once every item has succeeded. The publishResult LiveData then
 * reports the outcome and closes the page on success.
 */
package com.quadario.main.discover.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.discover.PublishInfo;
import com.quadario.chatlive.biz2.model.discover.event.PublishDynamicEvent;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.emoji.news.EmojiOperationListener;
import com.quadario.chatlive.emoji.news.EmojiParser;
import com.quadario.chatlive.emoji.news.FaceEmojiLayout;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ClickThrottle;
import com.quadario.chatlive.util.FileUtils;
import com.quadario.chatlive.util.GsonUtils;
import com.quadario.chatlive.util.KeyboardUtils;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.liboss.OssUploadCallback;
import com.quadario.liboss.OssUploader;
import com.quadario.libuikit.BaseActivity;
import com.quadario.libvideo.VideoTranscodeCallback;
import com.quadario.libvideo.VideoTranscoder;
import com.quadario.libvideo.media.VideoCacheHelper;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.DynamicPublishAdapter;
import com.quadario.main.discover.viewmodel.PublishDynamicViewModel;
import com.quadario.main.message.view.dialog.AlertDialogs;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Page for composing and publishing a dynamic post with text, images or a single video.
 */
public class DynamicPublishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key read in onCreate; when true the album picker opens as soon as the page is
     * created.
     */
    private static final String EXTRA_OPEN_ALBUM = "arg_openalbum";
    /**
     * Request code given to the media picker for both image and video picks; onActivityResult
     * hands its result to handlePickResult.
     */
    protected static final int REQUEST_PICK_VIDEO = 272;
    /**
     * Request code for the camera; on RESULT_OK the file at capturePath becomes a new item.
     */
    protected static final int REQUEST_CAPTURE_VIDEO = 4353;
    /**
     * Request code for the video editor, used both for a freshly picked video and for re-editing
     * an existing video item.
     */
    protected static final int REQUEST_EDIT_VIDEO = 4354;

    private ImageView albumButton, cameraButton;
    private EditText contentEditText;
    private RecyclerView recyclerView;
    private ImageView emojiButton;
    /**
     * Emoji panel; its visibility, together with emojiPanelShown, decides whether the keyboard is
     * hidden in onResume.
     */
    private FaceEmojiLayout emojiLayout;

    private DynamicPublishAdapter adapter;
    private TextView publishButton;
    /**
     * Latest full text seen by the text watcher, untrimmed.
     */
    private String contentText;
    private PublishDynamicViewModel viewModel;

    private String logTag = "DynamicPublishActivity";
    /**
     * Picker mode of the last openMediaPicker call (10000 album, 10001 camera), kept so the
     * REQUEST_PICK_MEDIA result can reopen the same picker.
     */
    private int pendingPickType ;
    /**
     * File path returned by openCamera, read only when REQUEST_CAPTURE_VIDEO comes back with
     * RESULT_OK.
     */
    private String capturePath ;
    /**
     * Text longer than this many characters makes hasContent false.
     */
    protected int maxTextLength = 1000;


    /**
     * The picker is offered only the free slots: with 4 items it may return up to 5 more, and with
     * 9 a limit toast is shown instead.
     */
    public static final int MAX_SELECT_COUNT = 9;
    /**
     * The adapter is built on this same list, so every add, remove or status change here must be
     * followed by an adapter notify call.
     */
    ArrayList<PublishInfo> mediaList = new ArrayList<>(10);
    /**
     * Passed to the permission request; when it returns, openMediaPicker runs again with
     * pendingPickType.
     */
    public static final int REQUEST_PICK_MEDIA = 0x3EBD;
    /**
     * True only when the trimmed text is non-empty and the untrimmed length is within
     * maxTextLength.
     */
    protected boolean hasContent = false;
    /**
     * List size just before the latest additions; submit scrolls there so the first new item is
     * visible.
     */
    private int newItemStartPosition;

    private boolean openAlbumOnStart = false;
    /**
     * Flipped by the emoji button; it stops onPageReady from focusing the text box and makes
     * onResume hide the keyboard.
     */
    private boolean emojiPanelShown = false;
    /**
     * ClickThrottle drops rapid repeat calls, so a double tap does not open two pages.
     */
    public static void start(Context context, boolean openAlbum) {
        if (ClickThrottle.canClick()) {
            Intent intent = new Intent(context, DynamicPublishActivity.class);
            intent.putExtra(EXTRA_OPEN_ALBUM, openAlbum);
            context.startActivity(intent);
        }
    }

    @Override
    public void onPageReady() {
        super.onPageReady();
        if (contentEditText != null && !emojiPanelShown) {
            contentEditText.requestFocus();
            contentEditText.setFocusable(true);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK_VIDEO:
                if (resultCode == RESULT_OK) {
                    handlePickResult(data);
                }
                break;
            // Handled whatever the resultCode; it reopens the pending picker, which goes through
            // the permission request again.
            case REQUEST_PICK_MEDIA:
                openMediaPicker(pendingPickType);
                break;
            case REQUEST_CAPTURE_VIDEO:
                if (resultCode == RESULT_OK) {
                    addCapturedMedia();
                }
                break;
            case REQUEST_EDIT_VIDEO:
                if (resultCode == RESULT_OK && data != null) {

                    // The editor returns three paths: the original file, the edited file and a
                    // cover image.
                    String rawVideoPath = data.getStringExtra("raw_file_path");
                    String editVideoPath = data.getStringExtra("edit_file_path");
                    String videoCoverPath = data.getStringExtra("cover_file_path");

                    AppLog.log(logTag, "rawVideoPath: %S, editVideoPath: %S. videoCoverPath: %S",
                            rawVideoPath, editVideoPath, videoCoverPath);
                    // Argument order is raw, cover, edited, which is the parameter order of
                    // addEditedVideo, not the order of the extras.
                    addEditedVideo(rawVideoPath, videoCoverPath, editVideoPath);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (emojiLayout.getVisibility() == View.VISIBLE || emojiPanelShown) {
           emojiLayout.postDelayed(new Runnable() {
               @Override
               public void run() {
                   KeyboardUtils.hideKeyboard(contentEditText);
               }
           }, 50);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(contentEditText);
    }

    /**
     * Adds the camera file as a type-0 item. Its tag is the current millis followed by the file
     * name, for example 1234 + "a.jpg" gives "1234a.jpg". Upload callbacks find items by this tag.
     * The start position is recorded before the add, so it points at the new item.
     */
    private void addCapturedMedia() {
        PublishInfo info = new PublishInfo(capturePath, 0, System.currentTimeMillis() +
                FileUtils.getFileName(capturePath));
        newItemStartPosition = mediaList.size();
        mediaList.add(info);
        adapter.notifyDataSetChanged();
        updatePublishButton();
    }

    /**
     * Loading is shown first, and every early return hides it again. Text-only posts go straight
     * to publishDynamic. With media, sending stops with a toast if every item is still loading or
     * any item failed. A lone video item goes through uploadVideo. Otherwise the post is published
     * if everything is already uploaded, or else each UPLOAD_NONE image is started. Loading stays
     * up until a callback's publishDynamic ends it.
     */
    private void submit() {
        showLoading();
        if (mediaList.size() == 0) {
            publishDynamic();
        } else {
            if (isAllUploading()) {
                hideLoading();
                ToastUtil.show(this,"pic upload first");
                return;
            }
            if (mediaList.size() != 0 && hasUploadFailed()) {
                hideLoading();
                ToastUtil.show(this,"pic upload first");
                return;
            }
            // The video path only applies when the list holds exactly one video item; in any other
            // case the items are treated as images.
            if (mediaList.size() == 1 && mediaList.get(0).isVideoType()) {
                uploadVideo(mediaList.get(0));
            } else {
                if (allUploaded()) {
                    publishDynamic();
                    return;
                }
                // Only items still in UPLOAD_NONE are started; LOADING and SUCCESS items are left
                // alone and will not be uploaded twice.
                for (int i = 0, count = mediaList.size(); i < count; i++) {
                    if (mediaList.get(i).videoUploadStatus == PublishInfo.UPLOAD_NONE) {
                        uploadImage(mediaList.get(i));
                    }
                }
                // Scrolls only when new items were appended at index 3 or later; for example, 5
                // old items plus 2 new gives start 5 and size 7, so it scrolls to 5.
                if (newItemStartPosition >= 3 && newItemStartPosition != mediaList.size()) {
                    recyclerView.smoothScrollToPosition(newItemStartPosition);
                }
            }
        }
    }

    /**
     * Uploads the local file in info.url under info.tag. Callbacks find the item by tag, not by
     * position, so an item deleted meanwhile is simply not found. Success and failure both end in
     * publishDynamic, so the last upload to finish is the one that sends or reports the failure.
     */
    private void uploadImage(final PublishInfo info) {
        OssUploader.getInstance().upload(this, info.url, info.tag, new OssUploadCallback() {
            @Override
            public void onProgress(float progress, String tag) {
                // Progress matches on the captured info.tag, while success and failure match on
                // the tag the callback passes in.
                for (int i = 0, count = mediaList.size(); i < count; i++) {
                    if (mediaList.get(i).tag.equals(info.tag)) {
                        mediaList.get(i).fraction = progress;
                        mediaList.get(i).videoUploadStatus = PublishInfo.UPLOAD_LOADING;
                        adapter.notifyItemChanged(i);
                    }
                }
            }

            @Override
            public void onSuccess(String key, String ossPath, String tag) {
                for (int i = 0, count = mediaList.size(); i < count; i++) {
                    if (mediaList.get(i).tag.equals(tag)) {
                        mediaList.get(i).fraction = 1;
                        mediaList.get(i).videoUploadStatus = PublishInfo.UPLOAD_SUCCESS;
                        mediaList.get(i).ossPath = ossPath;
                        adapter.notifyItemChanged(i);
                    }
                }
                // Sends only if this was the last pending item; otherwise publishDynamic does
                // nothing and waits for the other uploads.
                publishDynamic();
            }

            @Override
            public void onFailure(String key, String tag) {
                for (int i = 0, count = mediaList.size(); i < count; i++) {
                    if (mediaList.get(i).tag.equals(tag)) {
                        mediaList.get(i).fraction = 0;
                        mediaList.get(i).videoUploadStatus = PublishInfo.UPLOAD_FAIL;
                        adapter.notifyItemChanged(i);
                    }
                }
                // Lets publishDynamic see the new UPLOAD_FAIL, which hides loading and shows the
                // send-failure toast.
                publishDynamic();
            }
        });
    }

    /**
     * Failures win: a single UPLOAD_FAIL stops the send. Next, the post is sent only when every
     * item is UPLOAD_SUCCESS, which is also true for an empty list. If some item is still
     * uploading, nothing happens and loading stays shown.
     */
    private void publishDynamic() {
        if (hasUploadFailed()) {
            hideLoading();
            ToastUtil.show(this, getString(R.string.send_fil));
            return;
        }
        if (allUploaded()) {
            showLoading();
            ArrayList<String> imgPaths = new ArrayList<>();
            // Stays empty unless some item holds a qiniuVideoPath, which only a successful
            // transcode sets; if several do, the last one wins.
            String videoPath = "";
            if (mediaList.size() != 0) {
                for (PublishInfo info : mediaList) {
                    // The ossPath of every item, video items included, goes into the image list in
                    // list order.
                    imgPaths.add(info.ossPath);
                    if (!TextUtils.isEmpty(info.qiniuVideoPath)) {
                        videoPath = info.qiniuVideoPath;
                    }
                }
            }
            String images = GsonUtils.toJson(imgPaths);
            String content = contentEditText.getText().toString().trim();
            // The trimmed text is sent, while the length check in the watcher uses the untrimmed
            // text.
            viewModel.publishDynamic(contentEditText.getText().toString().trim(),images,videoPath);

        }
    }

    /**
     * True when no item is outside UPLOAD_LOADING, so [LOADING, SUCCESS] gives false. An empty
     * list gives true, but submit calls this only when there is at least one item.
     */
    private boolean isAllUploading() {
        boolean allFail = true;
        for (int i = 0, count = mediaList.size(); i < count; i++) {
            if (mediaList.get(i).videoUploadStatus != PublishInfo.UPLOAD_LOADING) {
                allFail = false;
            }
        }
        return allFail;
    }

    /**
     * Stops at the first UPLOAD_FAIL; an empty list gives false.
     */
    private boolean hasUploadFailed() {
        boolean hasFail = false;
        for (int i = 0, count = mediaList.size(); i < count; i++) {
            if (mediaList.get(i).videoUploadStatus == PublishInfo.UPLOAD_FAIL) {
                hasFail = true;
                break;
            }
        }
        return hasFail;
    }

    /**
     * An empty list gives true, which is what lets publishDynamic send text-only posts.
     */
    private boolean allUploaded() {
        boolean allSuccess = true;
        for (int i = 0, count = mediaList.size(); i < count; i++) {
            if (mediaList.get(i).videoUploadStatus != PublishInfo.UPLOAD_SUCCESS) {
                allSuccess = false;
            }
        }
        return allSuccess;
    }

    /**
     * Uses the result only when both lists are non-empty and the same size. A single video goes to
     * the editor, and it reaches the list later through REQUEST_EDIT_VIDEO. Any other result is
     * appended as type-0 items, one per path, with the tag built as in addCapturedMedia. The start
     * position is recorded even when nothing is appended.
     */
    private void handlePickResult(Intent intent) {
        List<Uri> uris = Matisse.obtainResult(intent);
        List<String> paths =  Matisse.obtainPathResult(intent);
        newItemStartPosition = mediaList.size();
        if (null != uris && uris.size() > 0 && paths != null && paths.size() == uris.size()) {
            if (uris.size() == 1 && isVideoUri(uris.get(0))) {
                // The last argument, read from the app config, chooses which editing SDK the
                // router uses.
                Router.openVideoEditor(paths.get(0), this, REQUEST_EDIT_VIDEO,
                        DataBus.getInstance().getConfigManager().getConfig().isBlVideoEditSdk());
            } else {
                for (String path : paths) {
                    PublishInfo info = new PublishInfo(path, 0, System.currentTimeMillis() +
                            FileUtils.getFileName(path));
                    mediaList.add(info);
                }
                adapter.notifyDataSetChanged();
                updatePublishButton();
            }
        }
    }

    /**
     * Checks the content type of the URI through the content resolver against every Matisse video
     * MIME type, stopping at the first match.
     */
    private boolean isVideoUri(Uri uri) {
        boolean isVideo = false;
        for (MimeType mimeType : MimeType.ofVideo()) {
            if (mimeType.checkType(getContentResolver(), uri)) {
                isVideo = true;
                break;
            }
        }
        return isVideo;
    }

    /**
     * Replaces the whole list with one type-1 item, so any images are dropped and an older video
     * is replaced. The tag comes from the edited file's name. The raw path is kept so the edit
     * button can reopen the editor on the original file.
     */
    private void addEditedVideo(String rawVideoPath, String videoCoverPath, String editVideoPath) {
        PublishInfo newItem = new PublishInfo(videoCoverPath, 1, System.currentTimeMillis() +
                FileUtils.getFileName(editVideoPath), editVideoPath, rawVideoPath);
        mediaList.clear();
        mediaList.add(newItem);
        adapter.notifyDataSetChanged();
        updatePublishButton();
    }


    /**
     * Runs in two stages: upload to OSS, then transcode. If ossPath is already set, as after a
     * transcode failure and a retry, only the transcode runs. Upload progress marks the item
     * LOADING but leaves its fraction at 0, so the visible progress comes from the transcode.
     */
    private void uploadVideo(final PublishInfo info) {
        if (!TextUtils.isEmpty(info.ossPath)) {
            //上传图片成功，去转码
            transcodeVideo(info);
        } else {
            OssUploader.getInstance().upload(this, info.url, info.tag, new OssUploadCallback() {
                @Override
                public void onProgress(float progress, String tag) {
                    for (int i = 0, count = mediaList.size(); i < count; i++) {
                        if (mediaList.get(i).tag.equals(info.tag)) {
                            mediaList.get(i).fraction = 0;
                            mediaList.get(i).videoUploadStatus = PublishInfo.UPLOAD_LOADING;
                            adapter.notifyItemChanged(i);
                        }
                    }
                }

                @Override
                public void onSuccess(String key, String ossPath, String tag) {
                    for (int i = 0, count = mediaList.size(); i < count; i++) {
                        if (mediaList.get(i).tag.equals(tag)) {
                            mediaList.get(i).ossPath = ossPath;
                            // Transcoding starts only when an item with the callback's tag is
                            // still in the list; the captured info object is what gets transcoded.
                            transcodeVideo(info);
                        }
                    }

                }

                @Override
                public void onFailure(String key, String tag) {
                    for (int i = 0, count = mediaList.size(); i < count; i++) {
                        if (mediaList.get(i).tag.equals(tag)) {
                            mediaList.get(i).fraction = 0;
                            mediaList.get(i).videoUploadStatus = PublishInfo.UPLOAD_FAIL;
                            adapter.notifyItemChanged(i);
                        }
                    }
                    // An upload failure sends no transcode; publishDynamic sees the FAIL, hides
                    // loading and shows the failure toast.
                    publishDynamic();
                }
            });
        }
    }


    /**
     * Transcodes localVideoPath under the item's tag and reports progress as the fraction, cast
     * from double to float. Success stores qiniuVideoPath, marks SUCCESS and calls publishDynamic.
     * Failure marks FAIL but keeps ossPath, so a retry skips the upload. VideoTranscoder.cancel in
     * onDestroy and in the discard dialog stops this work.
     */
    private void transcodeVideo(final PublishInfo info) {
        VideoTranscoder.getInstance().transcode(info.tag, getApplicationContext(), info.localVideoPath, new VideoTranscodeCallback() {
            @Override
            public void onProgress(double progress, String tag) {
                for (int i = 0, count = mediaList.size(); i < count; i++) {
                    if (mediaList.get(i).tag.equals(tag)) {
                        mediaList.get(i).fraction = (float) progress;
                        mediaList.get(i).videoUploadStatus = PublishInfo.UPLOAD_LOADING;
                        adapter.notifyItemChanged(i);
                    }
                }
            }

            @Override
            public void onSuccess(String filePath, String qiniuVideoPath, String tag) {
                for (int i = 0, count = mediaList.size(); i < count; i++) {
                    if (mediaList.get(i).tag.equals(tag)) {
                        mediaList.get(i).fraction = 1;
                        mediaList.get(i).videoUploadStatus = PublishInfo.UPLOAD_SUCCESS;
                        mediaList.get(i).qiniuVideoPath = qiniuVideoPath;
                        adapter.notifyItemChanged(i);
                    }
                }
                publishDynamic();
            }

            @Override
            public void onFailure(String filePath, String msg, String tag) {
                for (int i = 0, count = mediaList.size(); i < count; i++) {
                    if (mediaList.get(i).tag.equals(tag)) {
                        mediaList.get(i).videoUploadStatus = PublishInfo.UPLOAD_FAIL;
                        adapter.notifyItemChanged(i);
                    }
                }
                publishDynamic();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_dynamic_publish);
        openAlbumOnStart = getIntent().getBooleanExtra(EXTRA_OPEN_ALBUM, false);
        if (openAlbumOnStart) {
            openMediaPicker(10000);
        }
        albumButton = findViewById(R.id.iv_album);
        cameraButton = findViewById(R.id.iv_camera);
        emojiButton = findViewById(R.id.iv_emoji);
        contentEditText = findViewById(R.id.ed_msg);

        albumButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(DynamicPublishActivity.this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new DynamicPublishAdapter(this, R.layout.layout_album_publish_image, mediaList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // A video item (non-empty localVideoPath) is removed only after the discard dialog
                // confirms, which also cancels transcoding. An image is removed at once.
                if (id == R.id.iv_delete) {
                    if (!TextUtils.isEmpty(mediaList.get(position).localVideoPath)) {
                        showDiscardDialog(true);
                    } else {
                        mediaList.remove(position);
                        DynamicPublishActivity.this.adapter.notifyItemRemoved(position);
                        updatePublishButton();
                    }
                } else if (id == R.id.ll_error) {
                    // The status is reset before the retry so the item is no longer UPLOAD_FAIL;
                    // otherwise publishDynamic would keep refusing to send.
                    mediaList.get(position).videoUploadStatus = PublishInfo.UPLOAD_NONE;
                    DynamicPublishActivity.this.adapter.notifyItemChanged(position);
                    final PublishInfo info = mediaList.get(position);
                    if (!TextUtils.isEmpty(info.localVideoPath)) {
                        uploadVideo(info);
                    } else {
                        uploadImage(info);
                    }

                } else if (id == R.id.iv_edit_video){
                    // Reopens the editor on the original file; its result replaces the list
                    // through addEditedVideo.
                    Router.openVideoEditor(mediaList.get(position).rawVideoPath, DynamicPublishActivity.this,
                            REQUEST_EDIT_VIDEO, DataBus.getInstance().getConfigManager().getConfig().isBlVideoEditSdk());

                }
            }
        });
        recyclerView.setAdapter(adapter);
        findViewById(R.id.iv_publish_back).setOnClickListener(this);
        publishButton = findViewById(R.id.tv_dynamic_publish);
        publishButton.setOnClickListener(this);


        emojiLayout = findViewById(R.id.layout_emoji);
        initEmojiPanel();

        contentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the EditText still places the
                // cursor and opens the keyboard after the panel hides.
                emojiLayout.hidePanel();
                contentEditText.requestFocus();
                return false;

            }
        });
        contentEditText.addTextChangedListener(createTextWatcher());
        publishButton.setEnabled(false);

        viewModel = obtainViewModel(this);
        // Loading is hidden for either outcome. errCode 0 shows the success toast, posts a
        // PublishDynamicEvent(true) on the "publish_dynamic" channel and closes the page. Any
        // other code shows the failure text with errMsg appended.
        viewModel.publishResult.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleResult((AdResponseModel) o);
            }

            public void handleResult(AdResponseModel model) {
                hideLoading();
                if (model.errCode == 0) {
                    ToastUtil.show(DynamicPublishActivity.this, getString(R.string.send_suc));
                    EventBus.getInstance().with("publish_dynamic", PublishDynamicEvent.class)
                            .setValue(new PublishDynamicEvent(true));
                    finish();
                } else {
                    ToastUtil.show(DynamicPublishActivity.this, getString(R.string.send_fil) + model.errMsg);
                }
            }
        });

        contentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the icon and the flag; hiding the panel itself is done by the touch
                // listener above.
                if (emojiPanelShown) {
                    emojiButton.setImageResource(R.drawable.icon_dynamic_publish_face);
                    emojiPanelShown = !emojiPanelShown;
                }
            }
        });
    }

    private void initEmojiPanel() {
        // Emojis are appended at the end of the text, not at the cursor. Deleting works from the
        // cursor position.
        emojiLayout.setonOperationListener(new EmojiOperationListener() {

            @Override
            public void onEmojiClick(int id, String emoji) {
                if (!TextUtils.isEmpty(emoji)) {

                    SpannableString spannable = EmojiParser.parse(DynamicPublishActivity.this, id, emoji);
                    contentEditText.append(spannable);
                }
            }

            @Override
            public void onDelete() {
                int start = contentEditText.getSelectionStart();
                String text = contentEditText.getText().toString();
                if (start > 0) {
                    // This matches when the character just before the cursor is "]". Example: in
                    // "hi[smile]" with the cursor at 9, characters 2 to 9 are deleted.
                    if ("]".equals(text.substring(start - 1, start))) {
                        int startIndex = text.lastIndexOf("[", start - 1);
                        // a lone "]" without a matching "[" is deleted as a single character
                        if (startIndex >= 0) {
                            contentEditText.getText().delete(startIndex, start);
                            return;
                        }
                    }
                    // Plain case: removes the one character before the cursor; at position 0
                    // nothing is deleted.
                    contentEditText.getText().delete(start - 1, start);
                }
            }

            @Override
            public void onFaceSend(String category) {}

            @Override
            public void onSend() {

            }
        });
        // The panel is initialised and then hidden, so it starts closed.
        emojiLayout.init();
        emojiLayout.hidePanel();
    }

    /**
     * Called from onCreate, so a subclass override supplies the watcher that sets hasContent.
     */
    protected TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                contentText = s.toString();
                // Length counts the full untrimmed string; trimming is used only to test for
                // emptiness.
                int length = contentText.length();
                if (length > maxTextLength) {
                    String max = maxTextLength + "";
                    String over = length + "";
                    // For 1005 characters with a limit of 1000 this builds "1005/1000", with the
                    // "1005" part in opaque red.
                    SpannableString tooltip = new SpannableString(over + "/" + max);
                    tooltip.setSpan(new ForegroundColorSpan(0xffff0000), 0, over.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                }
                // Example: "   " or 1001 characters both give false, while "hi" gives true.
                if (contentText.trim().length() == 0 || length > maxTextLength) {
                    hasContent = false;
                } else {
                    hasContent = true;
                }
                updatePublishButton();
            }
        };
    }


    /**
     * Enabled when there is valid text or at least one media item; the background drawable is
     * swapped in step with the enabled state.
     */
    private void updatePublishButton() {
        if (hasContent || mediaList.size() > 0) {
            publishButton.setEnabled(true);
            publishButton.setBackgroundResource(R.drawable.dynamic_public_button_bg_shape);
        } else {
            publishButton.setBackgroundResource(R.drawable.bg_button_dynamic_public);
            publishButton.setEnabled(false);
        }
    }



    /**
     * addEditedVideo leaves a video as the only item, at index 0, so checking that item is enough
     * to block adding more media next to it.
     */
    private boolean checkSingleVideoRule() {
        if (mediaList.size() != 0) {
            if (!TextUtils.isEmpty(mediaList.get(0).localVideoPath)) {
                ToastUtil.show(this,"You can only post one video when you post it");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_camera) {
            if (checkSingleVideoRule()) {
                openMediaPicker(10001);
            }
        } else if (id == R.id.iv_album) {
            if (checkSingleVideoRule()) {
                openMediaPicker(10000);
            }
        } else if (id == R.id.iv_publish_back) {
            onBackPressed();
        } else if (id == R.id.tv_dynamic_publish) {
            if (ClickThrottle.canClick()) {
                submit();
                FirebaseStatistics.onEvent("postMoment");
            }
        } else if (id == R.id.iv_emoji) {
            if (emojiPanelShown) {
                emojiLayout.hidePanel();
                KeyboardUtils.showKeyboard(contentEditText);
                emojiButton.setImageResource(R.drawable.icon_dynamic_publish_face);
            } else {
                // The panel appears 150 ms after the call that hides the keyboard, which runs
                // right after this runnable is posted.
                emojiLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emojiLayout.showPanel();
                    }
                }, 150);
                KeyboardUtils.hideKeyboard(DynamicPublishActivity.this);
                emojiButton.setImageResource(R.drawable.icon_keyboard);
            }
            emojiPanelShown = !emojiPanelShown;
        }


    }




    /**
     * Stores the mode first, because the permission round trip may come back through
     * onActivityResult. Once permission is granted, a full list shows the limit toast. Otherwise
     * the album picker gets the free slot count and 0 when items already exist or 1 when empty.
     * The camera mode instead stores the capture path. Denial does nothing.
     */
    public void openMediaPicker(final int pickType) {
        pendingPickType = pickType;
        com.zhihu.matisse.MediaPicker.askPermissions(this, REQUEST_PICK_MEDIA, new com.zhihu.matisse.MediaPicker.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Only an exact count of 9 items triggers the limit toast.
                        if (MAX_SELECT_COUNT - mediaList.size() == 0) {
                            ToastUtil.show(DynamicPublishActivity.this, getString(R.string.select_photo_limit));
                            return;
                        }
                        if (10000 == pickType) {
                            com.zhihu.matisse.MediaPicker.pickMedia(DynamicPublishActivity.this, MAX_SELECT_COUNT - mediaList.size(), mediaList.size() > 0 ? 0 : 1, REQUEST_PICK_VIDEO,
                                    getString(R.string.pick_video_short_errot,3),
                                    getString(R.string.pick_video_long_errot));
                        } else if (10001 == pickType) {
                            capturePath = com.zhihu.matisse.MediaPicker.openCamera(DynamicPublishActivity.this, REQUEST_CAPTURE_VIDEO);
                        }
                    }

                    @Override
                    public void onDenied() {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (hasContent || mediaList.size()  != 0) {
            showDiscardDialog(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * With clearMedia, removes the item at index 0, cancels any running transcode, and then
     * refocuses the text box with the keyboard 50 ms later. Without it, confirming closes the
     * page. Cancel only dismisses the dialog.
     */
    private void showDiscardDialog(final boolean clearMedia) {
        AlertDialogs.Builder builder = new AlertDialogs.Builder(this);
        builder.setTitle(R.string.dialog_note);
        builder.setMessage(R.string.tips_dynamic_publish);
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.alert_dialog_giveup, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (clearMedia) {
                    if (mediaList.size() != 0) {
                        mediaList.remove(0);
                        adapter.notifyDataSetChanged();
                        updatePublishButton();
                        VideoTranscoder.getInstance().cancel();
                    }
                    contentEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            contentEditText.requestFocus();
                            KeyboardUtils.showKeyboard(contentEditText);
                        }
                    }, 50);
                } else {
                    finish();
                }
            }
        });
        builder.create().show();
    }



    /**
     * Returns the ViewModel scoped to the given activity, so repeated calls for the same activity
     * get the same instance.
     */
    public static PublishDynamicViewModel obtainViewModel(FragmentActivity fragmentActivity) {
        return ViewModelProviders.of(fragmentActivity).get(PublishDynamicViewModel.class);
    }

    @Override
    protected void onDestroy() {
        // Stops any transcode and clears the video cache before the activity is torn down.
        VideoTranscoder.getInstance().cancel();
        VideoCacheHelper.clearCache(this);
        super.onDestroy();
    }
}
