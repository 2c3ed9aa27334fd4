/*
 * Shows a "someone likes you" prompt for the user passed as a ZjUnifoBean under the "uinfo" extra.
 * onCreate logs a popup event and reads the local user from DataBus. It then loads the other
 * user's avatar clearly for VIP or SVIP users and blurred for everyone else, next to the local
 * user's own avatar. The text combines the other user's age and gender. The check button opens the
 * match page and logs analytics, and the close icon only finishes.
 */
package com.quadario.main.encounter.view.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import com.bumptech.glide.load.Transformation;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.image.glide.GlideImageLoader;
import com.quadario.chatlive.router.Router;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.main.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;

public final class SomeOneLikeYouActivity extends BaseStatusBarFragmentActivity {
    private HashMap _$_findViewCache;

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    /**
     * Same lookup cache as on the exposure screen: the map is created on first use, and each
     * findViewById result is stored before it is returned.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            View found = findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), found);
            return found;
        } else {
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pl_libmain_activity_someone_like_you);
        FirebaseStatistics.onEvent("showLikeMePopup");
        // The extra must be a ZjUnifoBean; its avatar, gender and age feed the images and the text
        // below.
        Parcelable parcelableExtra = getIntent().getParcelableExtra("uinfo");
        ZjUnifoBean zjUnifoBean = (ZjUnifoBean) parcelableExtra;
        DataBus dataBus = DataBus.getInstance();
        LiveData<UserInfo> userInfoData = dataBus.getUserInfo();
        UserInfo value = userInfoData.getValue();
        // Either flag is enough, so a user with svip on and vip off counts as VIP; with no user
        // info, both checks receive null.
        boolean isVip = GenderAvatarRes.isOn(value != null ? value.svip : null) || GenderAvatarRes.isOn(value != null ? value.vip : null);
        if (isVip) {
            GlideImageLoader.with((FragmentActivity) this).load(zjUnifoBean.avatar).placeholder(GenderAvatarRes.getDefaultAvatar(zjUnifoBean.gender)).into((RoundedImageView) _$_findCachedViewById(R.id.iv_other_avatar));
        } else {
            // Non-VIP users get the same avatar passed through a default BlurTransformation, with
            // the gender's default avatar as the placeholder.
            GlideImageLoader.with((FragmentActivity) this).load(zjUnifoBean.avatar).transform(new jp.wasabeef.glide.transformations.BlurTransformation()).placeholder(GenderAvatarRes.getDefaultAvatar(zjUnifoBean.gender)).into((RoundedImageView) _$_findCachedViewById(R.id.iv_other_avatar));
        }
        // The local user's fields are read null-safely, so a missing UserInfo passes null as both
        // the URL and the gender for the default avatar.
        GlideImageLoader.with((FragmentActivity) this).load(value != null ? value.avatar : null).placeholder(GenderAvatarRes.getDefaultAvatar(value != null ? value.gender : null)).into((RoundedImageView) _$_findCachedViewById(R.id.iv_self_avatar));
        // Gender "1" selects the male description; any other value, null included, selects the
        // female one.
        String genderDesc = "1".equals(zjUnifoBean.gender) ? getString(R.string.male_desc) : getString(R.string.female_desc);
        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_like_you_content);
        // Age is turned into text with String.valueOf, so an age of 23 with gender "1" fills the
        // template with "23" and the male description.
        textView.setText(getResources().getString(R.string.someone_like_you_desc, String.valueOf(zjUnifoBean.age), genderDesc));
        ((AppCompatButton) _$_findCachedViewById(R.id.btn_to_check)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Router.openMyMatch();
                // Records fromSource "1" for this entry point after requesting the match page,
                // then closes the prompt.
                FirebaseStatistics.onEventPair("enterMyMatchPage", new Pair<>("fromSource", "1"));
                SomeOneLikeYouActivity.this.finish();
            }
        });
        ((AppCompatImageView) _$_findCachedViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SomeOneLikeYouActivity.this.finish();
            }
        });
    }
}
