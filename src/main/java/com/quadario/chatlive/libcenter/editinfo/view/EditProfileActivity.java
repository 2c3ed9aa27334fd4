/*
 * Shows the signed-in user's profile from the UserInfo cached in DataBus and lets the avatar and
 * hobbies be changed. For the avatar, a tap asks for media permissions, picks one image and
 * uploads it with OssUploader. The returned URL then goes to EditUserAvatarViewModel.setAvatar,
 * whose answer on setAvatarResult updates both the image and the cached user. For hobbies, a tap
 * opens MyHobbyDialog, and each dismissal re-reads the cached tags into the hobby line.
 */
package com.quadario.chatlive.libcenter.editinfo.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.myinfo.HobbyConfigModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.editinfo.util.CountryUtil;
import com.quadario.chatlive.libcenter.editinfo.view.dialog.MyHobbyDialog;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.liboss.OssUploadCallback;
import com.quadario.liboss.OssUploader;
import com.quadario.libuikit.BaseActivity;
import com.quadario.main.discover.viewmodel.EditUserAvatarViewModel;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MediaPicker;

import java.util.List;

/**
 * The own profile's editing page: the current avatar (tap to change it), nickname and country,
 * and the hobby tags, chosen in MyHobbyDialog.
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only the pick code is checked in onActivityResult; this one is just handed to
     * MediaPicker.askPermissions.
     */
    private static final int REQUEST_CODE_PERMISSION = 16061;
    private static final int REQUEST_CODE_PICK_IMAGE = 272;

    private SimpleDraweeView avatarView;
    private TextView hobbyView;
    private EditUserAvatarViewModel avatarViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_edit_profile);
        avatarView = findViewById(R.id.img_avatar);
        hobbyView = findViewById(R.id.tv_hobby);
        findViewById(R.id.iv_back).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        hobbyView.setOnClickListener(this);

        UserInfo me = DataBus.getInstance().getUserInfo().getValue();
        // With no cached user, the nickname, country and avatar keep their layout defaults, and
        // showHobbies leaves the hobby line empty.
        if (me != null) {
            avatarView.setImageURI(me.avatar);
            ((TextView) findViewById(R.id.tv_nick)).setText(me.nick);
            ((TextView) findViewById(R.id.tv_country)).setText(CountryUtil.getCountryName(this, me.country));
        }
        showHobbies();

        avatarViewModel = ViewModelProviders.of(this).get(EditUserAvatarViewModel.class);
        // On errCode 0, model.req is shown as the new avatar and written into the cached user, so
        // other readers of DataBus see it too.
        avatarViewModel.setAvatarResult.observe(this, model -> {
            if (model.errCode == 0) {
                avatarView.setImageURI(model.req);
                // The cached user is fetched again and null-checked, so a user cleared since
                // creation does not throw.
                if (DataBus.getInstance().getUserInfo().getValue() != null) {
                    DataBus.getInstance().getUserInfo().getValue().avatar = model.req;
                }
            } else {
                // A failure with no message shows the generic no-network text.
                ToastUtil.show(this, TextUtils.isEmpty(model.errMsg) ? getString(R.string.no_net) : model.errMsg);
            }
        });
    }

    /** The names of the user's hobby tags, as the config names them. */
    private void showHobbies() {
        UserInfo me = DataBus.getInstance().getUserInfo().getValue();
        StringBuilder names = new StringBuilder();
        if (me != null) {
            // The list MyHobbyDialog offers: gender 1 reads the male list, any other the female one.
            HobbyConfigModel config = DataBus.getInstance().getConfigManager().getHobbyConfig();
            // Hobbies are listed in the config's order when their val is among the user's tags,
            // joined by ", ". For example, if the vals of Music and Travel are both in tags, the
            // line reads "Music, Travel". With no match the line is empty.
            for (HobbyConfigModel.HobbyModel hobby : "1".equals(me.gender) ? config.maleHobby : config.femaleHobby) {
                if (me.tags.contains(hobby.val)) {
                    names.append(names.length() == 0 ? "" : ", ").append(hobby.name);
                }
            }
        }
        hobbyView.setText(names);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.img_avatar) {
            MediaPicker.askPermissions(this, REQUEST_CODE_PERMISSION, new MediaPicker.PermissionCallback() {
                @Override
                public void onGranted() {
                    int minWidth = DataBus.getInstance().getConfigManager().getConfig().picUploadMinWidthAvatar;
                    // The picker is limited to one image, and the configured avatar minimum width
                    // is passed for both size arguments. A denied permission does nothing.
                    MediaPicker.pickImages(EditProfileActivity.this, 1, REQUEST_CODE_PICK_IMAGE, minWidth, minWidth);
                }

                @Override
                public void onDenied() {
                }
            });
        } else if (id == R.id.tv_hobby) {
            MyHobbyDialog dialog = new MyHobbyDialog(this);
            // showHobbies runs on every dismissal, so the line shows whatever tags the cached user
            // holds once the dialog closes.
            dialog.setOnDismissListener((DialogInterface d) -> showHobbies());
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_PICK_IMAGE || resultCode != Activity.RESULT_OK) {
            return;
        }
        List<String> paths = Matisse.obtainPathResult(data);
        // Only the first path is used, matching the single-image pick.
        if (paths == null || paths.isEmpty()) {
            return;
        }
        // The picked picture is uploaded first; its URL then becomes the avatar.
        OssUploader.getInstance().upload(getApplicationContext(), paths.get(0), "avatar", new OssUploadCallback() {
            @Override
            public void onSuccess(String objectKey, String imgUrl, String localPath) {
                // The uploaded URL, not the local path, becomes the new avatar. The view changes
                // only when setAvatarResult answers.
                avatarViewModel.setAvatar(imgUrl);
            }

            @Override
            public void onProgress(float percent, String objectKey) {
            }

            @Override
            public void onFailure(String err, String objectKey) {
                // The avatar stays as it was, and an empty error shows the no-network text.
                ToastUtil.show(EditProfileActivity.this, TextUtils.isEmpty(err) ? getString(R.string.no_net) : err);
            }
        });
    }
}
