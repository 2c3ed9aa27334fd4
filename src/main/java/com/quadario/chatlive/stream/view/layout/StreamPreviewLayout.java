/*
 * Runs the host's preparation screen before a broadcast: the host picks one of three stream types
 * (live, party or voice room), edits a title, picks a cover photo, can turn on a Facebook share,
 * and then starts. The constructor takes the shared ControllerViewModel and StreamViewModel from
 * the hosting activity and observes their events. Host info fills the title and cover,
 * startedEvent hides the layout and stores the chosen type, and errorEvent re-enables the start
 * buttons. A live or party start may pass through the share dialog, then checkPermissionsAndStart,
 * then startLive. A voice-room start goes through submitVoiceRoom, and its startVoiceRoomEvent
 * opens the returned route.
 */
package com.quadario.chatlive.stream.view.layout;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bumptech.glide.request.RequestOptions;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.biz2.model.config.ClientConfModel;
import com.quadario.chatlive.biz2.model.config.VoiceRoomBgModel;
import com.quadario.chatlive.biz2.model.stream.HostInfo;
import com.quadario.chatlive.biz2.model.stream.StartVoiceRoomModel;
import com.quadario.chatlive.biz2.model.stream.StreamHostCityModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.dialog.StreamGuidePopup;
import com.quadario.chatlive.stream.view.dialog.SwitchStreamerDialog;
import com.quadario.chatlive.stream.view.result.ActivityResult;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.chatlive.voiceroom.view.layout.ViewRoomStartLiveLayout;
import com.quadario.libdd.UmengStatistics;
import com.quadario.libuikit.dialog.CommonDialog.AlertDialogBuilder;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 主播直播准备界面
 */
public class StreamPreviewLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * These three strings are the values written under START_STREAM_TYPE and the type names that
     * setStreamTypeData and setStreamTypeUI compare against.
     */
    private static final String LIVE_TYPE = "live";
    private static final String PARTY_TYPE = "party";
    private static final String VOICE_ROOM_TYPE = "voice_room";

    private Context context;

    private TextView startButton;
    private TextView beautyButton;
    private EditText titleInput;
    private RoundedImageView photoView;

    //socialMedia
    private ImageView wechatShareButton;
    private ImageView cameraShareButton;
    private ImageView qzoneShareButton;
    private ImageView facebookShareButton;
    private CheckBox liveTypeCheckBox;
    private CheckBox partyTypeCheckBox;
    private CheckBox voiceRoomTypeCheckBox;
    /**
     * Any non-zero value makes the start button open the share dialog first; toggleShareOption is
     * the only place that sets it.
     */
    private int selectedShareType = 0; //默认为0，FB：2
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * Null whenever no tip is showing, because the popup's dismiss listener clears it.
     */
    private PopupWindow tipPopup;
    /**
     * tipAnchor and tipResId remember the last tip so restoreTipPopup can rebuild it after
     * popupVisible hid it; they are reset to null and 0 only when a tip is dropped on purpose.
     */
    private View tipAnchor;
    private int tipResId;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ControllerViewModel controllerViewModel;
    private StreamViewModel streamViewModel;
    /**
     * Created on first use in showSwitchSdkDialog and reused after that.
     */
    private SwitchStreamerDialog switchStreamerDialog;
    private TextView voiceRoomStartButton;
    private ViewRoomStartLiveLayout voiceRoomLayout;
    private TextView switchSdkButton;

    public StreamPreviewLayout(Context context) {
        this(context, null);
    }

    public StreamPreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is cast to FragmentActivity, Activity and LifecycleOwner here, so this view must
     * be created with an activity context that is all three.
     */
    public StreamPreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initViews must run before observeViewModels because the observers read the views, and
        // callbackManager must exist before registerCallback.
        initViews();

        controllerViewModel = LiveViewModels.getViewModel((FragmentActivity) context, ControllerViewModel.class);
        streamViewModel = LiveViewModels.getViewModel((FragmentActivity) context, StreamViewModel.class);

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog((Activity) context);
        // Share results come back as activity results; the default branch of handleActivityResult
        // forwards them to callbackManager, which then calls facebookCallback.
        shareDialog.registerCallback(callbackManager, facebookCallback, 10010);

        observeViewModels((LifecycleOwner) context);
    }

    /**
     * Called after a voice room's route has been opened, so the owner can react to a voice-room
     * start.
     */
    public interface StartLiveListener {
        void onVoiceRoomStartLive();
    }

    private StartLiveListener startLiveListener;

    public void setStartLiveListener(StartLiveListener startLiveListener) {
        this.startLiveListener = startLiveListener;
    }

    private void observeViewModels(LifecycleOwner lifecycleOwner) {
        controllerViewModel.getHostInfo().observe(lifecycleOwner, new Observer<HostInfo>() {
            @Override
            public void onChanged(HostInfo hostInfo) {
                // Keeps a title the host has already typed; a stored title is copied in only while
                // the field is empty.
                if (TextUtils.isEmpty(titleInput.getText().toString())) {
                    titleInput.setText(hostInfo.getTitle());
                }
                // Passing null makes setPhoto fall back to the host's stored photo or avatar.
                setPhoto(null);
            }
        });
        streamViewModel.startedEvent.observeEvent(lifecycleOwner, new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                // Re-enables the button in case the layout is shown again for another start.
                startButton.setEnabled(true);
                setVisibility(GONE);

                // Only party or live is written here, based on the party checkbox;
                // setStreamTypeData falls back to this stored value.
                if (partyTypeCheckBox.isChecked()) {
                    StorageManager.getInstance().put(StorageKey.START_STREAM_TYPE, PARTY_TYPE);
                } else {
                    StorageManager.getInstance().put(StorageKey.START_STREAM_TYPE, LIVE_TYPE);
                }
            }
        });
        controllerViewModel.activityResult.observeEvent(lifecycleOwner, new Observer<ActivityResult>() {
            @Override
            public void onChanged(ActivityResult activityResult) {
                handleActivityResult(activityResult.requestCode, activityResult.resultCode, activityResult.data);
            }
        });
        streamViewModel.errorEvent.observeEvent(lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String errorMessage) {
                startButton.setEnabled(true);
                voiceRoomStartButton.setEnabled(true);
                ToastUtil.show(getContext(), errorMessage);
            }
        });
        // A false value hides a showing tip but leaves tipAnchor and tipResId in place, so a later
        // event can rebuild the same tip through restoreTipPopup.
        controllerViewModel.popupVisible.observeEvent(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean popupVisible) {
                if (tipPopup != null && !popupVisible) {
                    tipPopup.dismiss();
                } else if (tipAnchor != null && tipResId != 0) {
                    restoreTipPopup();
                }
            }
        });
        streamViewModel.photoClickEvent.observeEvent(lifecycleOwner, new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                // Lets other components open the cover picker by simulating a tap on the cover.
                photoView.performClick();
            }
        });
        streamViewModel.startVoiceRoomEvent.observeEvent(lifecycleOwner,model -> {
            startVoiceRoom(model);
        });
    }

    private void startVoiceRoom(StartVoiceRoomModel model) {
        // The model's data is handed to the router as the route to open from the top activity,
        // with an empty extra argument.
        Router.open(DataBus.getInstance().getTopActivity(),model.getData(),"");

        if (null != startLiveListener){
            startLiveListener.onVoiceRoomStartLive();
        }
    }

    private void initViews() {
        // Inflates the layout into this view itself, so the findViewById calls below search its
        // children.
        inflate(getContext(), R.layout.pl_stream_layout_preview, this);

        titleInput = findViewById(R.id.et_master_play_name);
        beautyButton = findViewById(R.id.btn_master_start_beauty);
        startButton = findViewById(R.id.btn_master_play_start);
        voiceRoomStartButton = findViewById(R.id.voice_room_start);
        photoView = findViewById(R.id.rl_master_pic);

        qzoneShareButton = findViewById(R.id.img_share_qzone);
        facebookShareButton = findViewById(R.id.img_share_fb);
        cameraShareButton = findViewById(R.id.img_share_camera);
        wechatShareButton = findViewById(R.id.img_share_wechat);
        switchSdkButton = findViewById(R.id.startLiveSwitchSDK);
        voiceRoomLayout = findViewById(R.id.viewRoomStartLiveLayout);
        // INVISIBLE keeps the button's space in the layout, and the button still gets a click
        // listener below.
        switchSdkButton.setVisibility(INVISIBLE);
        liveTypeCheckBox = findViewById(R.id.startLiveLivingIcon);
        partyTypeCheckBox = findViewById(R.id.startLivePartyIcon);
        voiceRoomTypeCheckBox = findViewById(R.id.startVoiceRoomIcon);

        // Live is the default type until setStreamTypeData or a checkbox tap changes it.
        liveTypeCheckBox.setChecked(true);
        partyTypeCheckBox.setChecked(false);

        beautyButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        voiceRoomStartButton.setOnClickListener(this);
        photoView.setOnClickListener(this);
        qzoneShareButton.setOnClickListener(this);
        facebookShareButton.setOnClickListener(this);
        cameraShareButton.setOnClickListener(this);
        wechatShareButton.setOnClickListener(this);
        liveTypeCheckBox.setOnClickListener(this);
        partyTypeCheckBox.setOnClickListener(this);
        voiceRoomTypeCheckBox.setOnClickListener(this);
        switchSdkButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_master_start_beauty) {
            controllerViewModel.toggleBeauty(true);
            controllerViewModel.popupVisible.sendEvent(false);
        } else if (v.getId() == R.id.btn_master_play_start) {
            // Disabled to block a double start; startedEvent, errorEvent or a failed permission
            // check enable it again.
            startButton.setEnabled(false);
            UmengStatistics.getInstance().onEventAndUid(getContext(), "livePendPageStartBtnClick", null);

            // With Facebook selected the stream starts from facebookCallback after the share
            // dialog closes, not directly from here.
            if (selectedShareType != 0) {
                startLiveWithShareType(titleInput.getText().toString(), selectedShareType);
            } else {
                checkPermissionsAndStart();
            }

            com.quadario.libdd.FirebaseStatistics.onEvent("livePendPageStartBtnClick");
        }else if(v.getId() == R.id.voice_room_start){
            // Re-enabled by errorEvent, or when a tag or background is missing.
            voiceRoomStartButton.setEnabled(false);
            submitVoiceRoom();
        } else if (v.getId() == R.id.rl_master_pic) {
            showPhotoPicker();
        } else if (v.getId() == R.id.img_share_qzone) {
            // no action for this share option
        } else if (v.getId() == R.id.img_share_fb) {
            // Passes 2, the Facebook value for selectedShareType, along with the tip text shown
            // under the icon.
            toggleShareOption(facebookShareButton, R.string.prepare_live_share_fb, 2);
        } else if (v.getId() == R.id.img_share_camera) {
            // no action for this share option
        } else if (v.getId() == R.id.img_share_wechat) {
            // no action for this share option
        }else if (v.getId() == R.id.startLiveLivingIcon){
            setStreamTypeUI(LIVE_TYPE);

            com.quadario.libdd.FirebaseStatistics.onEvent("clickLiveOption");
        }else if (v.getId() == R.id.startLivePartyIcon){
            setStreamTypeUI(PARTY_TYPE);

            com.quadario.libdd.FirebaseStatistics.onEvent("clickPartyOption");
        }else if(v.getId() == R.id.startVoiceRoomIcon){
            setStreamTypeUI(VOICE_ROOM_TYPE);

            com.quadario.libdd.FirebaseStatistics.onEvent("clickVoiceOption");
        }else if(v.getId() == R.id.startLiveSwitchSDK){
            showSwitchSdkDialog();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UmengStatistics.getInstance().onEventAndUid(getContext(), "livePendPage", null);
    }

    /**
     * 设置封面
     *
     * @param path
     */
    private void setPhoto(String path) {
        // Assumes host info has already been loaded; a null value here would fail at the first
        // getter.
        HostInfo hostInfo = controllerViewModel.getHostInfo().getValue();

        // Cover source order: the given path, then the host's photo, then the avatar. For example,
        // with a null path and an empty photo, the avatar URL is loaded.
        if (TextUtils.isEmpty(path)) {
            path = hostInfo.getPhoto();
        }
        if (TextUtils.isEmpty(path)) {
            path = hostInfo.getAvatar();
        }

        // Gender "1" picks the male placeholder and any other value the female one; the same image
        // is also shown if loading fails.
        int placeholderId = "1".equals(hostInfo.getGender()) ? R.drawable.host_male : R.drawable.host_female;
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderId)
                .error(placeholderId)
                .centerCrop();

        com.bumptech.glide.Glide.with(getContext())
                .load(path)
                .apply(options)
                .into(photoView);
    }

    private void submitVoiceRoom(){
        ClientConfModel.VoiceTagBean.ItemsBean tagModel = this.voiceRoomLayout.getTagSelect();
        VoiceRoomBgModel.DataBean.ItemsBean bgModel = this.voiceRoomLayout.getBgSelect();
        String tag = "";
        String bg = "";
        // Both selections must be present before either is read. If only one is chosen, both
        // strings stay empty and the check below rejects the start.
        if(null != tagModel && null != bgModel){
            tag = tagModel.getValue();
            bg = bgModel.getVal();
        }

        if(TextUtils.isEmpty(tag) || TextUtils.isEmpty(bg)){
            ToastUtil.show(getContext(),R.string.dialog_stream_retry);
            voiceRoomStartButton.setEnabled(true);
            return;
        }

        streamViewModel.startVoiceRoom(tag,bg);
    }

    /**
     * 开始直播
     */
    public void startLive(String type) {
        // Clears the remembered tip as well as closing it, so a later popupVisible event cannot
        // bring it back over the stream.
        if (tipPopup != null && tipPopup.isShowing()) {
            tipResId = 0;
            tipAnchor = null;
            tipPopup.dismiss();
        }

        StreamHostCityModel cityModel = controllerViewModel.getHostCity().getValue();
        // Without city data every field is sent empty, including the title the host typed and the
        // cover photo; only the type is kept.
        if (cityModel != null) {
            StreamHostCityModel.DataBean city = cityModel.getData();
            String photoUrl = controllerViewModel.getHostInfo().getValue().getPhoto();
            // The title is trimmed, and the cover sent is the host info's photo URL rather than a
            // local file path.
            streamViewModel.startLive(city.getCtcode(), city.getCountry(), city.getPlace(), titleInput.getText().toString().trim(), photoUrl, type);
        } else {
            streamViewModel.startLive("", "", "", "", "", type);
        }

    }


    private void startLiveWithShareType(String title, int shareType) {
        // Facebook (2) is the one share option: the host's room link is shared with the title,
        // and facebookCallback starts the stream whatever the share's outcome.
        shareDialog.show(new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(controllerViewModel.getHostInfo().getValue().getShare_url()))
                .setQuote(title).build());
    }

    /**
     * 点击分享类型
     *
     * @param imageView 分享图标
     * @param textId    tip 气泡文案ID
     * @param shareType {@link #selectedShareType }
     */
    private void toggleShareOption(ImageView imageView, @StringRes int textId, int shareType) {
        // Tapping the selected icon turns sharing off. Tapping another icon makes it the only
        // selected one, records its share type and replaces any showing tip with its own.
        if (imageView.isSelected()) {
            imageView.setSelected(false);
            if (tipPopup != null && tipPopup.isShowing()) {
                tipResId = 0;
                tipAnchor = null;
                tipPopup.dismiss();
            }
            selectedShareType = 0; //没有选择分享
        } else {
            selectedShareType = shareType;
            // The old tip's anchor and text are cleared before showTipPopup records the new ones.
            if (tipPopup != null && tipPopup.isShowing()) {
                tipResId = 0;
                tipAnchor = null;
                tipPopup.dismiss();
            }
            showTipPopup(imageView, textId);
            clearShareSelection();
            imageView.setSelected(true);
        }
    }

    /**
     * 选择封面图
     */
    private void showPhotoPicker() {
        // Album and camera map to the internal codes 10000 and 10001, which pickPhoto turns into
        // the real activity request codes.
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setPositiveButton(R.string.album, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pickPhoto(10000);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pickPhoto(10001);
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * These are the request codes that handleActivityResult matches when the picker or camera
     * returns.
     */
    protected static final int ALBUM_REQUEST_CODE = 273;
    protected static final int CAMERA_REQUEST_CODE = 274;
    /**
     * Set when the camera opens and read back when its result arrives, so this view must still
     * exist between the two.
     */
    protected String photoPath;

    /**
     * 拍照或相册
     *
     * @param requestCode 10000 相册，10001 拍照
     */
    private void pickPhoto(final int requestCode) {
        com.zhihu.matisse.MediaPicker.askPermissions((FragmentActivity) getContext(), 16061, new com.zhihu.matisse.MediaPicker.PermissionCallback() {

            @Override
            public void onGranted() {
                // If the permission is denied, nothing happens and no message is shown.
                if (10000 == requestCode) {
                    com.zhihu.matisse.MediaPicker.pickImages((Activity) getContext(), 1, ALBUM_REQUEST_CODE);
                } else if (10001 == requestCode) {
                    photoPath = com.zhihu.matisse.MediaPicker.openCamera((Activity) getContext(), CAMERA_REQUEST_CODE);
                }
            }

            @Override
            public void onDenied() {
            }

        });
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach this method through controllerViewModel.activityResult rather than
        // directly from the activity.
        switch (requestCode) {
            case ALBUM_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    List<Uri> uris = com.zhihu.matisse.Matisse.obtainResult(data);
                    List<String> paths = com.zhihu.matisse.Matisse.obtainPathResult(data);
                    // Picked paths are added only when the URI and path lists are both non-empty
                    // and the same size; otherwise the whole result is ignored.
                    if (uris != null && uris.size() > 0 && paths != null && paths.size() == uris.size()) {
                        for (String path : paths) {
                            controllerViewModel.addPhoto(path);
                        }
                    }
                }
                break;
            case CAMERA_REQUEST_CODE:
                if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                    ArrayList<String> paths = new ArrayList<>();
                    // The path stored by pickPhoto when the camera opened is passed on unchanged.
                    paths.add(photoPath);
                    if (paths.size() > 0) {
                        controllerViewModel.addPhoto(photoPath);
                    }
                }
                break;
            // A result with code 1001 runs the permission check and start flow again.
            case 1001:
                checkPermissionsAndStart();
                break;
            default:
                // Any other code, including the share dialog's, goes to the Facebook callback
                // manager.
                callbackManager.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public void clearShareSelection() {
        qzoneShareButton.setSelected(false);
        cameraShareButton.setSelected(false);
        facebookShareButton.setSelected(false);
        wechatShareButton.setSelected(false);
    }

    /**
     * Measuring with unspecified size (0, 0) gives the popup's natural size, which is then used to
     * centre it under the anchor.
     */
    public void showTipPopup(View anchor, @StringRes int tipResId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View content = inflater.inflate(R.layout.item_activity_pop, null);
        TextView contentText = content.findViewById(R.id.tv_share_content);
        contentText.setText(tipResId);
        tipPopup = new PopupWindow(content);
        tipPopup.setWidth(LayoutParams.WRAP_CONTENT);
        tipPopup.setHeight(LayoutParams.WRAP_CONTENT);
        tipPopup.setContentView(content);
        tipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tipPopup = null;
            }
        });
        content.measure(0, 0);
        int height = content.getMeasuredHeight();
        int width = content.getMeasuredWidth();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Recorded so restoreTipPopup can show the same tip again later.
        tipAnchor = anchor;
        this.tipResId = tipResId;

        // The tip is centred under the anchor, 20 px below it. For example, an anchor at x=100
        // that is 60 wide and a tip 80 wide gives x = 100 + 30 - 40 = 90.
        tipPopup.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + anchor.getWidth() / 2 - width / 2,
                location[1] + anchor.getHeight() + 20);
    }

    private void restoreTipPopup() {
        if (tipAnchor != null && tipResId != 0) {
            showTipPopup(tipAnchor, tipResId);
        }
    }

    private FacebookCallback facebookCallback = new FacebookCallback() {

        @Override
        public void onSuccess(Object o) {
            checkPermissionsAndStart();
        }

        @Override
        public void onCancel() {
            checkPermissionsAndStart();
        }

        @Override
        public void onError(FacebookException e) {
            checkPermissionsAndStart();
        }
    };

    private void checkPermissionsAndStart() {
        // This block only logs: it records both permission states and, when either is missing, the
        // current stack trace. Any error is swallowed so logging can never block the start.
        try {
            int cameraPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
            int audioPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);

            streamViewModel.log("cameraPermission:" + cameraPermission + " audioPermission: " + audioPermission);

            if (cameraPermission != PackageManager.PERMISSION_GRANTED || audioPermission != PackageManager.PERMISSION_GRANTED) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                new RuntimeException("log").printStackTrace(pw);
                streamViewModel.log(sw.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        int cameraPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        int audioPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);

        // The check is run again for the decision. Permissions are not requested here; if one is
        // missing, a toast is shown and the start button is enabled again.
        if (cameraPermission == PackageManager.PERMISSION_GRANTED && audioPermission == PackageManager.PERMISSION_GRANTED) {
            // The party checkbox alone chooses between party and live. Voice rooms never start
            // through this path.
            if (partyTypeCheckBox.isChecked()) {
                startLive(PARTY_TYPE);
            } else {
                startLive(LIVE_TYPE);
            }
        } else {
            ToastUtil.show(getContext(), R.string.permission_camera_record);
            startButton.setEnabled(true);
        }
    }

    public void setStreamTypeData(String typeName) {

        // Party and voice room are applied as given. Any other value, including null or "live",
        // uses the stored type; if that is none of the three, setStreamTypeUI leaves the current
        // state alone.
        if (PARTY_TYPE.equals(typeName)) {
            //派对
            setStreamTypeUI(PARTY_TYPE);
        } else if(VOICE_ROOM_TYPE.equals(typeName)){
            //语音房
            setStreamTypeUI(VOICE_ROOM_TYPE);
        } else {
            //直播
            setStreamTypeUI(StorageManager.getInstance().getString(StorageKey.START_STREAM_TYPE));
        }

    }

    private void setStreamTypeUI(String typeName) {
        // Each branch leaves exactly one type checkbox checked. Tapping an already checked box
        // unchecks it first, and the matching branch here checks it again.
        if (LIVE_TYPE.equals(typeName)) {
            //直播
            startButton.setText(R.string.prepare_live_start);
            liveTypeCheckBox.setChecked(true);
            partyTypeCheckBox.setChecked(false);
            voiceRoomTypeCheckBox.setChecked(false);
            // Live and party replace the title field with their default title, discarding any
            // typed text. The voice-room branch keeps the title and the start button's text.
            titleInput.setText(R.string.prepare_live_new_title);
            beautyButton.setVisibility(VISIBLE);
            startButton.setVisibility(VISIBLE);
            voiceRoomStartButton.setVisibility(GONE);
            voiceRoomLayout.setVisibility(GONE);
        } else if (PARTY_TYPE.equals(typeName)) {
            //派对
            startButton.setText(R.string.start_party);
            liveTypeCheckBox.setChecked(false);
            partyTypeCheckBox.setChecked(true);
            voiceRoomTypeCheckBox.setChecked(false);
            titleInput.setText(R.string.prepare_party_new_title);
            beautyButton.setVisibility(VISIBLE);
            startButton.setVisibility(VISIBLE);
            voiceRoomStartButton.setVisibility(GONE);
            voiceRoomLayout.setVisibility(GONE);

            showStreamGuide();
        } else if (VOICE_ROOM_TYPE.equals(typeName)) {
            //音频房
            liveTypeCheckBox.setChecked(false);
            partyTypeCheckBox.setChecked(false);
            voiceRoomTypeCheckBox.setChecked(true);
            beautyButton.setVisibility(GONE);
            startButton.setVisibility(GONE);
            voiceRoomStartButton.setVisibility(VISIBLE);
            voiceRoomLayout.setVisibility(VISIBLE);
        }
    }

    private void showStreamGuide() {
        // Posting with zero delay runs the guide on a later pass of the main loop, after the
        // current layout work, and only if the activity is not finishing.
        if (context != null && ((Activity) context) != null && !((Activity) context).isFinishing()) {

            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The guide is shown once per install: the stored key blocks it from then on.
                    // It is placed 20 dp right of and 120 dp above the cover's bottom edge.
                    if (!StorageManager.getInstance().hasKey(StorageKey.START_STREAM_GUIDE)) {
                        StreamGuidePopup streamGuidePopup = new StreamGuidePopup(getContext());
                        streamGuidePopup.showAsDropDown(photoView, UiUtils.dp2px(getContext(), 20), UiUtils.dp2px(getContext(), -120));
                        StorageManager.getInstance().put(StorageKey.START_STREAM_GUIDE, true);
                    }
                }
            }, 0);
        }
    }

    //直播View隐藏显示接口
    @Override
    public void setVisibility(int visibility) {

        // Every visibility change, including the GONE set after startedEvent, is mirrored to
        // visibleEvent before the view itself changes.
        streamViewModel.visibleEvent.setValue(visibility == VISIBLE);

        super.setVisibility(visibility);
    }

    private void showSwitchSdkDialog() {
        if(switchStreamerDialog == null){
            switchStreamerDialog = new SwitchStreamerDialog(context);
            switchStreamerDialog.setOnStreamerSelectedListener(new SwitchStreamerDialog.OnStreamerSelectedListener() {
                @Override
                public void onStreamerSelected(int position) {
                    // Position 0 stores "st" and position 1 stores "ali"; any other position
                    // leaves the stored choice unchanged.
                    if(position == 0){
                        StorageManager.getInstance().put(StorageKey.SWITCH_STREAMER, "st");
                    }else if(position == 1){
                        StorageManager.getInstance().put(StorageKey.SWITCH_STREAMER, "ali");
                    }
                }
            });
        }
        switchStreamerDialog.show();
    }
}
