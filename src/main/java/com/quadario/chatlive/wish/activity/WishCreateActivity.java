/*
 * Lets the room's host build a list of gift wishes and send it to the server. onCreate builds the
 * screen in code: a scrolling column of wish rows above a "+" button and a confirm button. The "+"
 * button opens the gift picker with the gift ids already in the wishes list. A picked wish comes
 * back through onActivityResult, which adds it to that list and shows it as a row. Confirm turns
 * the list into JSON and sends it with setWish; the list and the rows are only ever appended to,
 * so they stay in the same order.
 */
package com.quadario.chatlive.wish.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadario.chatlive.biz2.api.WishListBiz;
import com.quadario.chatlive.biz2.model.stream.WishAddModel;
import com.quadario.chatlive.biz2.model.stream.WishListSetModel;
import com.quadario.chatlive.gson.GsonHelper;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libuikit.LanguageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host sets up the gift wishes of the room: each wish (a gift and a count) is picked in
 * WishAddActivity, and saving sends the whole list to the server.
 */
public class WishCreateActivity extends LanguageActivity {

    /**
     * Static holder for start, so callers open this screen through
     * WishCreateActivity.Companion.start.
     */
    public static final Companion Companion = new Companion();

    private static final String EXTRA_ROOM_ID = "roomId";
    /**
     * The only request code whose results onActivityResult accepts; results under any other code
     * are ignored.
     */
    private static final int REQUEST_ADD_WISH = 101;

    /**
     * The wishes picked so far, in pick order; it is the source of both the gift ids handed to the
     * picker and the list that is saved.
     */
    private final List<WishAddModel> wishes = new ArrayList<>();
    /**
     * Never null once onCreate has run, because a missing extra is replaced with "".
     */
    private String roomId = "";
    private LinearLayout wishList;

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, String roomId) {
            Intent intent = new Intent(context, WishCreateActivity.class);
            intent.putExtra(EXTRA_ROOM_ID, roomId);
            // Starting an activity from a context that is not an activity needs the new task flag.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra(EXTRA_ROOM_ID);
        roomId = id == null ? "" : id;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        wishList = new LinearLayout(this);
        wishList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(wishList);
        // Height 0 with weight 1 lets the scroll view take all the space left after the two
        // buttons, which keep their own height below it.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(createButton("+", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWish();
            }
        }));
        root.addView(createButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        }));
        setContentView(root);
    }

    /**
     * Also builds the wish rows, with a null listener, so a row looks like a button but does
     * nothing on tap.
     */
    private TextView createButton(String text, View.OnClickListener listener) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 14dp converted to pixels for the screen's density, e.g. 28 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * Opens the gift picker; gifts already wished are passed so they can be left out.
     */
    private void addWish() {
        ArrayList<String> giftIds = new ArrayList<>();
        for (WishAddModel wish : wishes) {
            giftIds.add(wish.getGiftId());
        }
        WishAddActivity.Companion.intentActitivity(this, roomId, giftIds);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than a successful result carrying data leaves the list unchanged.
        if (requestCode != REQUEST_ADD_WISH || resultCode != RESULT_OK || data == null) {
            return;
        }
        WishAddModel wish = data.getParcelableExtra("wishGiftItem");
        if (wish != null) {
            wishes.add(wish);
            // A row reads as the name followed by the count, e.g. "Rose x3".
            TextView row = createButton(wish.getGiftName() + " x" + wish.getGiftNum(), null);
            wishList.addView(row);
        }
    }

    /**
     * Sends the wishes as a JSON list of gift ids and counts.
     */
    private void save() {
        // An empty list is never sent; a toast asks for a gift instead.
        if (wishes.isEmpty()) {
            ToastUtil.show(this, R.string.wish_add_gift_error_tips);
            return;
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (WishAddModel wish : wishes) {
            Map<String, String> item = new HashMap<>();
            // Each wish becomes one object with the keys giftid and num, so two wishes give a JSON
            // array of two such objects.
            item.put("giftid", wish.getGiftId());
            item.put("num", wish.getGiftNum());
            list.add(item);
        }
        WishListBiz.instance.setWish(this, GsonHelper.getInstance().getGson().toJson(list), new ResponseCallback<WishListSetModel>() {
            @Override
            public void onSuccess(String reqId, WishListSetModel model) {
                ToastUtil.show(WishCreateActivity.this, R.string.save_success);
                // The screen closes only after the server confirms; on failure it stays open with
                // its wishes, so the user can save again.
                finish();
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                ToastUtil.show(WishCreateActivity.this, R.string.save_fail);
            }
        });
    }
}
