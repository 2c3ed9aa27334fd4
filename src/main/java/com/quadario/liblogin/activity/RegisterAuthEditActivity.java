/*
 * Collects a new account's nickname, gender, birthday, optional invite code and optional avatar,
 * passes them to RegisterInfoPresenter, and reacts to its success or failure callbacks. onCreate
 * finds the views, then initData reads the launch intent, which picks the third-party path
 * (isOAuth) or the ordinary path and pre-fills nickname and gender. The finish button leads to
 * submitRegister, which reads the birthday from the wheel picker, submits, and builds analytics
 * data that onSubmitSuccess sends and then clears. The avatar passes through a chain of activity
 * results: permission, gallery or camera, a square uCrop, then an OSS upload whose URL becomes
 * icon_url for the next submit. The finish button is disabled during a submit and re-enabled when
 * submission stops early or the presenter reports back.
 */
package com.quadario.liblogin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.login.HomeNavigator;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libdd.UmengStatistics;
import com.quadario.liblogin.R;
import com.quadario.liblogin.RegisterInfoPresenter;
import com.quadario.liblogin.dialog.GenderSelectDialog;
import com.quadario.liboss.OssUploadCallback;
import com.quadario.liboss.OssUploader;
import com.quadario.libuikit.dialog.CommonAlertDialog;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 注册信息编辑页面
 */
public class RegisterAuthEditActivity extends BaseLoginActivity implements View.OnClickListener, RegisterInfoPresenter.Callback {
    private RoundedImageView user_icon;
    private EditText nickname_et, registerInviteCodeInput;
    /**
     * registerEditAvatarCameraIconImg is made visible only once an uploaded avatar has been loaded
     * into user_icon.
     */
    private ImageView btn_finish, img_clear_input, registerEditAvatarCameraIconImg;
    private TextView nickname_count, registerMaleTxt, registerFemaleTxt;
    private LinearLayout registerEditBirthdayLayout;

    private View auth_line, registerInviteCodeLine;

    //昵称有效性、生日选择、性别选择
    private boolean nickNameValid = false, birthdayValid = false, genderValid = false;

    /**
     * Taken from the intent's userName on the third-party path and overwritten with the trimmed
     * input at submit time. It may be null when the extra is missing, which the check in initData
     * allows for.
     */
    private String nickName = "";

    /**
     * Read from the isOAuth extra. It selects the third-party branch in initData, submitRegister
     * and onSubmitSuccess.
     */
    private boolean isOAuth = false;
    /**
     * Obtained at the end of initData. finishLogin is called on it after a successful submit.
     */
    private HomeNavigator sessionManager;
    /**
     * Created and attached with this activity as its Callback at the end of initData, so it must
     * not be used before onCreate has finished.
     */
    private RegisterInfoPresenter mPresenter;
    /**
     * 登陆来源(type)
     */
    private String type = "";
    //unionid,User_icon
    private String unionid = "", icon_url = "";


    /**
     * Built in initView and shown inline inside registerEditBirthdayLayout. submitRegister reads
     * its current wheel value through returnData.
     */
    private TimePickerView birthdayPicker;//生日选择器

    /**
     * 设置性别
     * 0未知1男2女
     */
    private int gender = 2;

    /**
     * 生日
     */
    private String birthday;
    /**
     * Created lazily the first time finish is pressed without a gender, then reused. Its listener
     * is set again on each show.
     */
    private GenderSelectDialog genderDialog;
    /**
     * Channel key from the intent. submitRegister maps it to a numeric thirdID, and it is also
     * sent as thirdID in both Umeng events.
     */
    private String thirdType = "";
    private int count;
    /**
     * 上传返回的头像路径
     */
    private String uploadedUrl;
    /**
     * Analytics parameters built by submitRegister and consumed once by onSubmitSuccess. That
     * method sets it back to null, so a later success does not resend them.
     */
    private HashMap<String, String> signUpData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because the later steps use the views it finds. The focus
        // listener set in initSearchEditText is replaced by the one in initData, since a view
        // holds only one OnFocusChangeListener. Both text watchers stay attached.
        initView();
        initSearchEditText();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_auth;
    }

    /**
     * Finds every view and makes the activity their click listener. The nickname and invite fields
     * get their listeners elsewhere.
     */
    private void initView() {
        setTitleText(getResources().getString(R.string.register_edit_title));
        user_icon = (RoundedImageView) findViewById(R.id.auth_user_icon);
        nickname_et = (EditText) findViewById(R.id.nickname_input);
        auth_line = findViewById(R.id.auth_line);
        nickname_count = (TextView) findViewById(R.id.nickname_count);
        btn_finish = (ImageView) findViewById(R.id.btn_finish);
        registerInviteCodeInput = (EditText) findViewById(R.id.registerInviteCodeInput);
        registerInviteCodeLine = findViewById(R.id.registerInviteCodeLine);
        registerEditBirthdayLayout = (LinearLayout) findViewById(R.id.registerEditBirthdayLayout);
        registerMaleTxt = (TextView) findViewById(R.id.registerMaleTxt);
        registerFemaleTxt = (TextView) findViewById(R.id.registerFemaleTxt);
        img_clear_input = (ImageView) findViewById(R.id.img_clear_input);
        registerEditAvatarCameraIconImg=(ImageView)findViewById(R.id.registerEditAvatarCameraIconImg) ;

        user_icon.setOnClickListener(this);

        btn_finish.setOnClickListener(this);

        registerFemaleTxt.setOnClickListener(this);
        registerMaleTxt.setOnClickListener(this);

        img_clear_input.setOnClickListener(this);

        // The picker attaches to registerEditBirthdayLayout, so that field must be assigned above
        // before this call.
        initBirthdayPicker();
    }

    private void initSearchEditText() {
        nickname_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while there is text. INVISIBLE keeps its space in
                // the layout.
                if (nickname_et.getText().length() >= 1) {
                    img_clear_input.setVisibility(View.VISIBLE);
                }
                else {
                    img_clear_input.setVisibility(View.INVISIBLE);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nickname_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    if (nickname_et.getText().length() >= 1) {
                        img_clear_input.setVisibility(View.VISIBLE);

                    }
                    else {
                        img_clear_input.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    img_clear_input.setVisibility(View.INVISIBLE);

                }
            }
        });
    }


    private void initData() {
        // On the third-party path the intent also supplies unionid, nickname and gender. The
        // ordinary path reads only type and thirdType.
        if (getIntent() != null) {
            // Falls back to the current false value when the extra is absent, so a plain launch
            // takes the ordinary branch.
            isOAuth = getIntent().getBooleanExtra("isOAuth", isOAuth);
            if (isOAuth) {
                /**
                 * USERINFOPAGE_3RD_REGISTER用于判断【用户信息完善页】，是否通过第三方登录的方式跳转进来的
                 */
                StorageManager.getInstance().put(StorageKey.USERINFOPAGE_3RD_REGISTER, true);
                type = getIntent().getStringExtra("type");
                unionid = getIntent().getStringExtra("unionid");
                nickName = getIntent().getStringExtra("userName");
                thirdType = getIntent().getStringExtra("thirdType");
                gender = getIntent().getIntExtra("gender", gender);
                // The intent may carry 0 for unknown gender, which is turned into 1 (male) so the
                // value is one of the two selectable ones. genderValid stays false, so the user is
                // still asked to choose a gender before submitting.
                if (gender == 0) {
                    gender = 1;
                }
                Log.e("getIntent", "onCreate: " + "type" + type + "\n" + "unionid:"
                        + unionid + "\n" + "username:" + nickName + "\n" + "iconUrl:" +
                        icon_url + "\n" + "gender:" + gender);

            }
            else {
                type = getIntent().getStringExtra("type");
                thirdType = getIntent().getStringExtra("thirdType");
            }
            // Note the argument order: thirdType goes to the thirdID key and type goes to
            // fromSource.
            reportLoginEditPage(thirdType, type);

        }

        // The counter and nickNameValid are set by hand here because the watcher that updates them
        // is only added further down. For example, a five-character name shows 5/12.
        if (nickName != null && !nickName.equals("")) {
            nickname_et.setText(nickName);
            nickname_count.setText(nickname_et.getText().length() + "/12");
            nickNameValid = true;
        }

        int defaultIconSRC = R.drawable.register_avatar_icon;
        // icon_url is empty unless an upload has already set it, so this usually loads the default
        // drawable. The placeholder covers loading time for a remote URL.
        if (icon_url != null && !icon_url.equals("")) {
            com.bumptech.glide.Glide.with(this).load(icon_url)
                    .apply(new com.bumptech.glide.request.RequestOptions().centerCrop().placeholder(defaultIconSRC)).into(user_icon);
        }
        else {
            com.bumptech.glide.Glide.with(this).load(R.drawable.register_avatar_icon)
                    .apply(new com.bumptech.glide.request.RequestOptions().centerCrop()).into(user_icon);
        }

        nickname_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing the first character into an empty field gives 1/12 and sets nickNameValid
                // to true. Clearing the field gives 0/12 and false.
                nickname_count.setText(nickname_et.getText().length() + "/12");
                if (nickname_et.getText().length() >= 1) {
                    nickNameValid = true;
                }
                else {
                    nickNameValid = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        nickname_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The underline turns the app colour while focused and grey otherwise. The
                    // clear button follows the same text-length rule as the watcher.
                    auth_line.setBackgroundColor(getResources().getColor((R.color.c_common_appcolor)));
                    img_clear_input.setVisibility(nickname_et.getText().length() >= 1 ? View.VISIBLE : View.INVISIBLE);
                }
                else {
                    auth_line.setBackgroundColor(getResources().getColor((R.color.c_ebebeb)));
                    img_clear_input.setVisibility(View.INVISIBLE);
                }
            }
        });

        registerInviteCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                   registerInviteCodeLine.setBackgroundColor(getResources().getColor((R.color.c_common_appcolor)));
                }
                else {
                   registerInviteCodeLine.setBackgroundColor(getResources().getColor((R.color.c_ebebeb)));
                }
            }
        });

        // The presenter is attached last, after every listener is in place, so callbacks find the
        // views ready.
        mPresenter = new RegisterInfoPresenter();
        mPresenter.attachView(this);
        sessionManager = HomeNavigator.getInstance();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The activity is the single click listener for five views, so each click is dispatched by
        // view id.
        if (id == R.id.auth_user_icon) {

            showAvatarDialog();
        }
        else if (id == R.id.btn_finish) {
            //未选择性别时先弹出性别选择
            btn_finish.setEnabled(false);
            // The button was disabled just above to block double taps. If no gender is chosen, it
            // is re-enabled and the dialog takes over, and the dialog submits by itself once a
            // choice is made.
            if (!genderValid) {
                showGenderDialog();
                btn_finish.setEnabled(true);
                return;
            }
            submitRegister();

        }
        else if (id == R.id.registerFemaleTxt) {
            // 2 is female and 1 is male, as the gender field's comment states. Both backgrounds
            // are swapped so that only the chosen button looks pressed.
            genderValid = true;
            gender = 2;
            registerMaleTxt.setBackgroundResource(R.drawable.register_male_normal_icon);
            registerFemaleTxt.setBackgroundResource(R.drawable.register_female_pressed_icon);

        }
        else if (id == R.id.registerMaleTxt) {
            genderValid = true;
            gender = 1;
            registerMaleTxt.setBackgroundResource(R.drawable.register_male_pressed_icon);
            registerFemaleTxt.setBackgroundResource(R.drawable.register_female_normal_icon);

        }
        else if (id == R.id.img_clear_input) {
            // Clearing the text fires the watchers, which hide this button, reset the counter to
            // 0/12 and mark the nickname invalid.
            nickname_et.setText("");
        }
    }

    private void showGenderDialog() {
        if (genderDialog == null) {
            genderDialog = new GenderSelectDialog(this);
        }
        genderDialog.show();

        genderDialog.setOnGenderSelectListener(new GenderSelectDialog.OnGenderSelectListener() {
            @Override
            public void onGenderSelected(int sex) {
                // A choice in the dialog updates the same state as the inline buttons, and any
                // value other than 1 is shown as female. It then disables finish and submits
                // straight away, so the user does not need to press finish again.
                genderValid = true;
                gender = sex;
                if (1 == sex) {
                    registerMaleTxt.setBackgroundResource(R.drawable.register_male_pressed_icon);
                    registerFemaleTxt.setBackgroundResource(R.drawable.register_female_normal_icon);
                }
                else {

                    registerMaleTxt.setBackgroundResource(R.drawable.register_male_normal_icon);
                    registerFemaleTxt.setBackgroundResource(R.drawable.register_female_pressed_icon);
                }
                btn_finish.setEnabled(false);
                submitRegister();
            }

        });

    }

    private void submitRegister() {
        // The invite code is optional, and an empty string is passed on as it is.
        String inviteCode = registerInviteCodeInput.getText().toString().trim();
        nickName = nickname_et.getText().toString().trim();

        if (birthdayPicker != null) {
            // returnData makes the picker report its current wheel date to onTimeSelect. That
            // refreshes birthday and birthdayValid even if the user never scrolled the wheel.
            birthdayPicker.returnData();
        }
        // Without a valid birthday nothing is submitted and the button is re-enabled. In that case
        // onTimeSelect has already shown the under-18 toast.
        if (birthdayValid) {
            // icon_url is the uploaded avatar URL if an upload succeeded, and empty otherwise.
            // gender is sent as the string 1 or 2.
            mPresenter.submitUserInfo(icon_url, nickName, String.valueOf(gender), birthday, inviteCode);
        }
        else {
            btn_finish.setEnabled(true);
            return;
        }
        // signUpData is assigned after the submit call above. onSubmitSuccess sends it only if it
        // has been assigned by the time success is reported.
        if (isOAuth) {
            String thirdId = "2";
            // Maps the channel key to a thirdID: fb gives 1, zalo 2, ins 3, weixin 5 and vk 6. Any
            // other key gives an empty ID, so every branch overwrites the initial 2.
            if (thirdType.equals("fb")) {
                thirdId = "1";
            }
            else if (thirdType.equals("zalo")) {
                thirdId = "2";
            }
            else if (thirdType.equals("ins")) {
                thirdId = "3";
            }
            else if (thirdType.equals("weixin")) {
                thirdId = "5";
            }
            else if (thirdType.equals("vk")) {
                thirdId = "6";
            }
            else {
                thirdId = "";
            }

            HashMap<String, String> data = new HashMap<String, String>();
            // fromSource 1 marks the third-party path and 2 the ordinary one. These are the same
            // codes that reportLoginEditComplete receives.
            data.put("fromSource", "1");
            data.put("thirdID", thirdId);
            data.put("inviteUserID",inviteCode);
            signUpData = data;
        }
        else {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("fromSource", "2");
            data.put("inviteUserID",inviteCode);
            signUpData = data;
        }
    }


    private void initBirthdayPicker() {
        //例如：控制时间范围
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();

        // Calendar months are zero-based, so month 0 is January. The range ends exactly 18 years
        // before today, so the wheel cannot reach a younger birthday.
        startDate.set(1900, 0, 1);
        endDate.set(calendar.get(Calendar.YEAR) - 18, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        selectedDate.set(1994, 0, 1);


        //时间选择器
        birthdayPicker = new TimePickerBuilder(RegisterAuthEditActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                Calendar selectCalendar = Calendar.getInstance();
                Calendar currentCalendar = Calendar.getInstance();
                selectCalendar.setTime(date);
                int selectYear = selectCalendar.get(Calendar.YEAR);
                int currentYear = currentCalendar.get(Calendar.YEAR);
                // Only the years are compared, not month or day. A year 17 before the current one
                // gives 17 and is rejected, while 18 passes. On rejection birthday keeps its old
                // value, but birthdayValid turns false, which blocks the submit.
                if (currentYear - selectYear < 18) {
                    ToastUtil.show(RegisterAuthEditActivity.this, R.string.birthday_18);
                    birthdayValid = false;
                }
                else {
                    // Stored in yyyy-MM-dd form, which is how it is passed to submitUserInfo.
                    birthday = formatDate(date);
                    birthdayValid = true;
                }
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, false, false, false})
                .setContentTextSize(18)
                .isCyclic(false)
                .isCenterLabel(false)
                .setTitleBgColor(0xFFF5F5F5)
                .setBgColor(0xFFFFFFFF)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDividerColor(0xFFFFFFFF)
                .setLabel("", "", "", "时", "分", "秒")
                .isDialog(false)
                .setOutSideCancelable(false)
                .setDecorView(registerEditBirthdayLayout)
                .setItemVisibleCount(8)
                .build();

        // show(false) displays the picker without animation inside the decor layout set above,
        // because isDialog is false.
        birthdayPicker.show(false);

    }

    private String formatDate(Date date) {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale, giving a four-digit
        // year and two-digit month and day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }


    /**
     * 点击更改头像
     */
    private void showAvatarDialog() {
        CommonAlertDialog.AlertDialogBuilder alertDialogBuilder = new CommonAlertDialog.AlertDialogBuilder
                (this);
        alertDialogBuilder.setFirstItem(R.string.album, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 10000 and 10001 are the two source codes pickImage handles, for album and
                // camera.
                pickImage(10000);
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setSecondItem(R.string.camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pickImage(10001);
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setCancelItem(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CommonAlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
    }


    /**
     * REQUEST_PICK_IMAGE and REQUEST_CAPTURE_IMAGE come back from the gallery and the camera,
     * MATISSE_REQUEST_CODE from the permission request, and UCrop.REQUEST_CROP from cropping.
     * These codes must stay distinct from one another for the switch below.
     */
    public static final int REQUEST_PICK_IMAGE = 2;
    public static final int REQUEST_CAPTURE_IMAGE = 3;
    public static final int MATISSE_REQUEST_CODE = 16061;
    /**
     * Set by openCamera and read when the camera result arrives. It is held only in memory.
     */
    private String cameraImagePath;
    //待执行的选图方式
    private int pendingAction;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                if (resultCode == RESULT_OK) {
                    List<Uri> mSelected = com.zhihu.matisse.Matisse.obtainResult(data);
                    List<String> resultPaths = com.zhihu.matisse.Matisse.obtainPathResult(data);
                    // Paths are used only when their count matches the selected Uris, and each
                    // path starts its own crop.
                    if (null != mSelected && mSelected.size() > 0) {
                        if (null != resultPaths && resultPaths.size() == mSelected.size())
                        {
                            for (String path : resultPaths) {
                                cropImage(path);

                            }
                        }
                    }
                }
                break;

            case REQUEST_CAPTURE_IMAGE:
                if (resultCode == RESULT_OK) {
                    // cropImage returns early on a null or empty path, so a missing camera path
                    // starts no crop.
                    cropImage(cameraImagePath);
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    final Uri resultUri = UCrop.getOutput(data);
                    // This is the local file that cropImage wrote to DCIM, and it is uploaded
                    // under the avatar category.
                    String path = new File(resultUri.getPath()).toString();

                    //上传至Oss
                    OssUploader.getInstance().upload(RegisterAuthEditActivity.this, path, "avatar", new OssUploadCallback() {
                        @Override
                        public void onSuccess(String filePath, String fileUrl, String objectKey) {
                            // icon_url takes the remote URL for submission, while the avatar view
                            // shows the local cropped file.
                            uploadedUrl = fileUrl;
                            icon_url = fileUrl;
                            loadAvatar(path);
                        }

                        @Override
                        public void onProgress(float progress, String objectKey) {

                        }

                        @Override
                        public void onFailure(String filePath, String err) {
                            ToastUtil.show(RegisterAuthEditActivity.this, TextUtils.isEmpty(filePath) ?
                                    RegisterAuthEditActivity.this.getString(R.string.no_net)
                                    : filePath);
                        }
                    });

                }
                else if (resultCode == UCrop.RESULT_ERROR) {
                    // A crop error gets its own toast. A cancelled crop falls through silently.
                    Toast.makeText(RegisterAuthEditActivity.this
                            , R.string.pl_libcenter_crop_error
                            , Toast.LENGTH_SHORT).show();
                }
                break;
            case MATISSE_REQUEST_CODE:
                pickImage(pendingAction);
                break;
            default:
                break;
        }
        // super runs last, so the base class still sees every result, including the ones handled
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void cropImage(String originPath) {
        if (TextUtils.isEmpty(originPath)) {
            return;
        }
        // Each crop writes a new JPEG named after the current time in milliseconds into the public
        // DCIM folder.
        File outImgDir = Environment.getExternalStoragePublicDirectory(Environment
                .DIRECTORY_DCIM);
        Uri imgUri = Uri.fromFile(new File(outImgDir, System.currentTimeMillis() +
                ".jpg"));
        // withAspectRatio(1, 1) forces a square crop, and withMaxResultSize caps the output at
        // 1000 by 1000 pixels. The result comes back to onActivityResult as UCrop.REQUEST_CROP.
        UCrop uCrop = UCrop.of(Uri.fromFile(new File(originPath)), imgUri).withAspectRatio
                (1, 1).withMaxResultSize(1000, 1000);
        uCrop.start(this);
    }

    private void loadAvatar(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The upload callback can arrive after the user has left, so Glide is not started on a
        // finishing activity.
        if (!isFinishing()) {
            registerEditAvatarCameraIconImg.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(this)
                    .load(path).
                    apply(new com.bumptech.glide.request.RequestOptions().centerCrop())
                    .into(user_icon);
        }
    }

    /**
     * @param source 选图来源：10000相册，10001相机
     */

    private void pickImage(final int source) {
        // Permissions are requested first. The gallery or camera opens only in onGranted, and a
        // denial does nothing.
        com.zhihu.matisse.MediaPicker.askPermissions(RegisterAuthEditActivity.this,
                MATISSE_REQUEST_CODE, new com.zhihu.matisse.MediaPicker.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (10000 == source) {
                            // Both minimum-size arguments use picUploadMinWidthAvatar from
                            // DataBus's config, read at the moment of picking.
                            com.zhihu.matisse.MediaPicker
                                    .pickImages(RegisterAuthEditActivity.this, 1,
                                            REQUEST_PICK_IMAGE, DataBus.getInstance().getConfigManager()
                                                    .getConfig().picUploadMinWidthAvatar,
                                            DataBus.getInstance().getConfigManager()
                                                    .getConfig().picUploadMinWidthAvatar);

                        }
                        else if (10001 == source) {
                            cameraImagePath = com.zhihu.matisse.MediaPicker
                                    .openCamera(RegisterAuthEditActivity.this,
                                            REQUEST_CAPTURE_IMAGE);
                        }

                    }

                    @Override
                    public void onDenied() {

                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onSubmitStart() {
    }

    /**
     * 回调：提交成功
     *
     * @param isBirthday
     */
    @Override
    public void onSubmitSuccess(boolean isBirthday) {
        btn_finish.setEnabled(true);
        if (signUpData != null) {
            FirebaseStatistics.onEventWithParams("signUpSucceed", signUpData);
            signUpData = null;
        }
        // Clears the third-party flag that initData set. It stores MEETPAGE as 1 on the
        // third-party path and 2 otherwise, then finishes login through HomeNavigator and reports
        // the completion event.
        StorageManager.getInstance().put(StorageKey.USERINFOPAGE_3RD_REGISTER, false);
        if (isOAuth) {

            sessionManager.finishLogin();
            reportLoginEditComplete("1", thirdType);
            StorageManager.getInstance().put(StorageKey.MEETPAGE, "1");
        }
        else {
            StorageManager.getInstance().put(StorageKey.MEETPAGE,"2");
            sessionManager.finishLogin();
            reportLoginEditComplete("2","");
        }

    }

    @Override
    public void onSubmitFailed(String errCode, String errMsg) {
        btn_finish.setEnabled(true);
        // Only this one error code clears the invite code field. Every failure re-enables the
        // button and shows errMsg.
        if (errCode.equals("2000009")) {
            registerInviteCodeInput.setText("");

        }
        ToastUtil.show(this, errMsg);
    }

    @Override
    public void showLoading(boolean show) {

    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    /**
     * Sends the page-view event with the launch type as fromSource and the channel key as thirdID.
     * Either may be null if the intent lacked that extra.
     */
    private void reportLoginEditPage(String thirdId, String fromSource) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("fromSource", fromSource);
        data.put("thirdID", thirdId);

        UmengStatistics.getInstance().onEventMapNoUid(this, "loginEditPage", data);
    }

    /**
     * fromSource is 1 or 2, as in submitRegister. thirdID is empty on the ordinary path.
     */
    private void reportLoginEditComplete(String fromSource, String thirdId) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("thirdID", thirdId);
        data.put("fromSource", fromSource);

        UmengStatistics.getInstance().onEventMapNoUid(this, "loginEditPageCompleteBtnClick", data);
    }

}
