/*
 * A header built in code: a title above a horizontal avatar row, fed by the activity-scoped
 * LikeMeViewModel. The constructor leaves it hidden, observes likeMeList for the activity's
 * lifecycle and requests a refresh; showLikers then handles each result. It either hides the
 * header or fills the row with at most five avatars and shows it. Both the header and each avatar
 * open LikeMeActivity with the fromType given.
 */
package com.quadario.main.encounter.view.layout;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.model.encounter.UserListModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.main.R;
import com.quadario.main.encounter.view.activity.LikeMeActivity;
import com.quadario.main.encounter.view.adapter.LikeMeLayoutAdapter;
import com.quadario.main.encounter.viewmodel.LikeMeViewModel;

import java.util.List;

/**
 * Header of the match list: the avatars of the users who liked me (blurred unless I am VIP or
 * SVIP), opening the like-me list when tapped. It hides itself when nobody liked me, and tells the
 * match list through the "match_show_empty" event: 0 nobody, 1 somebody.
 */
public class MatchHeaderView extends LinearLayout {

    /** Avatars shown; the last one carries the number of the others. */
    private static final int MAX_AVATARS = 5;

    private final LikeMeLayoutAdapter adapter;

    public MatchHeaderView(final FragmentActivity activity, final String fromType) {
        super(activity);
        setOrientation(VERTICAL);
        // 15dp in pixels; the title's bottom padding is half of it, rounded down by integer
        // division.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        TextView title = new TextView(activity);
        title.setText(R.string.like_me);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setPadding(padding, padding, padding, padding / 2);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        RecyclerView avatars = new RecyclerView(activity);
        avatars.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new LikeMeLayoutAdapter(activity);
        avatars.setAdapter(adapter);
        addView(avatars, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        OnClickListener open = new OnClickListener() {
            @Override
            public void onClick(View v) {
                LikeMeActivity.start(activity, fromType);
            }
        };
        setOnClickListener(open);
        adapter.setOnItemClickListener((a, view, position) -> LikeMeActivity.start(activity, fromType));

        // Stays hidden until showLikers finds at least one liker.
        setVisibility(GONE);
        LikeMeViewModel viewModel = ViewModelProviders.of(activity).get(LikeMeViewModel.class);
        viewModel.likeMeList.observe(activity, new Observer<UserListModel>() {
            @Override
            public void onChanged(UserListModel model) {
                showLikers(model);
            }
        });
        viewModel.refreshLikeMe();
    }

    private void showLikers(UserListModel model) {
        // A null model or any nonzero errCode is treated the same as an empty list: the header
        // hides and the event gets 0.
        List<UserListModel.UserInListModel> likers = model == null || model.errCode != 0 ? null : model.getListData();
        if (likers == null || likers.isEmpty()) {
            setVisibility(GONE);
            EventBus.getInstance().with("match_show_empty").setValue(0);
            return;
        }
        UserInfo user = DataBus.getInstance().getUserInfo().getValue();
        // Either SVIP or VIP is enough; while no user info is loaded, the viewer counts as not
        // VIP.
        boolean vip = user != null && (GenderAvatarRes.isOn(user.svip) || GenderAvatarRes.isOn(user.vip));
        // With 8 likers, the first 5 are shown and updateType gets 3 as the count of the others;
        // with 4 likers, all are shown and it gets 0.
        List<UserListModel.UserInListModel> shown = likers.size() > MAX_AVATARS ? likers.subList(0, MAX_AVATARS) : likers;
        adapter.updateType(vip ? 1 : 0, likers.size() - shown.size());
        // The subList slice is copied into a new list, so the adapter does not hold a view backed
        // by the model's list.
        adapter.setNewData(new java.util.ArrayList<>(shown));
        setVisibility(VISIBLE);
        EventBus.getInstance().with("match_show_empty").setValue(1);
    }
}
