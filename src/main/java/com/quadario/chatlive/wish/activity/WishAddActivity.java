/*
 * Shows a bottom sheet where the user picks a gift and a count for a wish, then returns them to
 * the launching activity as a WishAddModel result. A caller starts it through
 * Companion.intentActitivity with a host id and a gift id list. onCreate sizes the window, binds
 * views and listeners, then reads those extras. Tapping the name or number rows opens a
 * WishGiftListDialog; its callbacks fill the fields, record the chosen gift in curGiftItem, and
 * enable confirm once both fields hold text. Confirm packs the fields into a Parcelable under
 * "wishGiftItem" and finishes with RESULT_OK.
 */
package com.quadario.chatlive.wish.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.biz2.model.stream.WishAddModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.config.ConfigManager;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.wish.WishGiftListDialog;
import com.quadario.libuikit.LanguageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import com.quadario.chatlive.util.UiUtils;

public final class WishAddActivity extends LanguageActivity implements View.OnClickListener {
    private ImageView backImg;
    private TextView confirmTxt;
    private RelativeLayout giftNameLayout;
    private EditText giftNameEdit;
    private RelativeLayout giftNumLayout;
    private EditText giftNumEdit;
    private RelativeLayout payBackLayout;
    private EditText payBackEdit;
    /**
     * Gift id list passed in by the caller and handed unchanged to each WishGiftListDialog; it
     * stays null if the intent had no extras.
     */
    private ArrayList<String> giftIds;
    private WishGiftListDialog giftDialog;
    /**
     * Defaults to empty, so the dialog never receives null from here, even when the extra is
     * missing.
     */
    private String hostId = "";
    /**
     * Set only by the dialog's gift callback from the config manager lookup; confirm does nothing
     * while this is null.
     */
    private GiftListModel.DataBean curGiftItem;
    /**
     * Lazily created cache from view id to view, used by _$_findCachedViewById.
     */
    private HashMap viewCache;
    /**
     * Single shared instance that holds the launcher method.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * The context must be an Activity because it is cast to start for result; the caller gets
         * the wish back in onActivityResult with request code 101 and reads the "wishGiftItem"
         * extra.
         */
        public final void intentActitivity(Context context, String hostId, ArrayList<String> giftIds) {
            Intent intent = new Intent(context, WishAddActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("giftIds", giftIds);
            bundle.putString("hostId", hostId);
            intent.putExtras(bundle);
            ((Activity) context).startActivityForResult(intent, 101);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Order matters: the layout must be inflated before initView looks up views and before
        // initListener attaches to them.
        super.onCreate(bundle);
        setContentView(R.layout.pl_stream_activity_wish_add);
        setWindowLocation();
        initView();
        initListener();
        initData();
    }

    private final void setWindowLocation() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 底部弹出，高度为屏幕的三分之二
        android.view.WindowManager.LayoutParams attributes = window.getAttributes();
        // The window spans the full width
        // at the bottom. Height is two thirds of the screen: 1920 px gives 1920 / 3 * 2 = 1280,
        // and 1000 px gives 333 * 2 = 666.
        attributes.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = (UiUtils.getScreenHeight(this) / 3) * 2;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
    }

    public final void initView() {
        this.backImg = (ImageView) findViewById(R.id.wishAddBackImg);
        this.confirmTxt = (TextView) findViewById(R.id.wishAddConfirmTxt);
        TextView textView = this.confirmTxt;
        if (textView != null) {
            // Confirm starts disabled and is enabled only by the dialog callbacks, once both the
            // gift name and the number hold text.
            textView.setEnabled(false);
        }
        this.giftNameLayout = (RelativeLayout) findViewById(R.id.wishAddGiftNameLayout);
        this.giftNameEdit = (EditText) findViewById(R.id.wishAddGiftNameEdit);
        this.giftNumLayout = (RelativeLayout) findViewById(R.id.wishAddGiftNumLayout);
        this.giftNumEdit = (EditText) findViewById(R.id.wishAddGiftNumEdit);
        this.payBackLayout = (RelativeLayout) findViewById(R.id.wishAddPayBackLayout);
        this.payBackEdit = (EditText) findViewById(R.id.wishAddPayBackEdit);
    }

    public final void initListener() {
        ImageView imageView = this.backImg;
        if (imageView != null) {
            imageView.setOnClickListener(this);
        }
        TextView textView = this.confirmTxt;
        if (textView != null) {
            textView.setOnClickListener(this);
        }
        RelativeLayout relativeLayout = this.giftNameLayout;
        if (relativeLayout != null) {
            relativeLayout.setOnClickListener(this);
        }
        relativeLayout = this.giftNumLayout;
        if (relativeLayout != null) {
            relativeLayout.setOnClickListener(this);
        }
        relativeLayout = this.payBackLayout;
        if (relativeLayout != null) {
            relativeLayout.setOnClickListener(this);
        }
        // payBackEdit gets no click listener, so it stays a typed field, while taps on the name
        // and number edits open the selection dialog just like their rows.
        EditText editText = this.giftNameEdit;
        if (editText != null) {
            editText.setOnClickListener(this);
        }
        editText = this.giftNumEdit;
        if (editText != null) {
            editText.setOnClickListener(this);
        }
    }

    public final void initData() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing hostId becomes an empty string; with no extras at all, both fields keep
            // their defaults, an empty host id and a null gift list.
            String string = extras.getString("hostId");
            if (string == null) {
                string = "";
            }
            this.hostId = string;
            this.giftIds = extras.getStringArrayList("giftIds");
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null && R.id.wishAddBackImg == view.getId()) {
            finish();
        } else if (view != null && R.id.wishAddConfirmTxt == view.getId()) {
            // Confirm is ignored until a gift has been resolved, even if the button was enabled by
            // text in both fields.
            if (this.curGiftItem == null) {
                return;
            }
            Intent intent = new Intent();
            WishAddModel wishAddModel = new WishAddModel();
            GiftListModel.DataBean dataBean = this.curGiftItem;
            // Icon and id come from the resolved gift entry; name, number and payback are read
            // from the edit texts as they appear on screen.
            wishAddModel.setGiftIcon(String.valueOf(dataBean != null ? dataBean.icon : null));
            EditText editText = this.giftNameEdit;
            wishAddModel.setGiftName(String.valueOf(editText != null ? editText.getText() : null));
            editText = this.giftNumEdit;
            wishAddModel.setGiftNum(String.valueOf(editText != null ? editText.getText() : null));
            editText = this.payBackEdit;
            wishAddModel.setPayBack(String.valueOf(editText != null ? editText.getText() : null));
            dataBean = this.curGiftItem;
            wishAddModel.setGiftId(String.valueOf(dataBean != null ? dataBean.id : null));
            Bundle bundle = new Bundle();
            bundle.putParcelable("wishGiftItem", wishAddModel);
            intent.putExtras(bundle);
            // RESULT_OK tells the launcher to read the wishGiftItem extra.
            setResult(RESULT_OK, intent);
            finish();
        } else if (view != null && R.id.wishAddGiftNameLayout == view.getId()) {
            // The name row and its edit use mode 0 and the number row and its edit use mode 1;
            // which field gets filled depends on which dialog callback fires.
            showSelectDialog(0);
        } else if (view != null && R.id.wishAddGiftNumLayout == view.getId()) {
            showSelectDialog(1);
        } else if (view != null && R.id.wishAddGiftNameEdit == view.getId()) {
            showSelectDialog(0);
        } else if (view != null && R.id.wishAddGiftNumEdit == view.getId()) {
            showSelectDialog(1);
        }
    }

    public final void showSelectDialog(int i) {
        // Each tap builds a fresh dialog with the current host id, mode and gift list, replacing
        // the earlier reference in giftDialog.
        this.giftDialog = new WishGiftListDialog(this, this.hostId, i, this.giftIds);
        WishGiftListDialog wishGiftListDialog = this.giftDialog;
        if (wishGiftListDialog != null) {
            wishGiftListDialog.show();
        }
        wishGiftListDialog = this.giftDialog;
        if (wishGiftListDialog != null) {
            wishGiftListDialog.setOnSelectListener(new WishGiftListDialog.OnSelectListener() {
                @Override
                public void OnSelectGiftClick(GiftModel.DataBean.ItemsBean item) {
                    // The picked item is resolved against the config manager's gifts; a null
                    // result leaves curGiftItem null and the name field unchanged, which keeps
                    // confirm a no-op.
                    WishAddActivity.access$setCurGiftItem$p(WishAddActivity.this,
                            DataBus.getInstance().getConfigManager().getGift(item.getId()));
                    if (WishAddActivity.access$getCurGiftItem$p(WishAddActivity.this) != null) {
                        ConfigManager.GiftInfo giftInfo = DataBus.getInstance().getConfigManager()
                                .getGiftInfo(WishAddActivity.access$getCurGiftItem$p(WishAddActivity.this));
                        EditText nameEdit = WishAddActivity.access$getGiftNameEdit$p(WishAddActivity.this);
                        if (nameEdit != null) {
                            nameEdit.setText(giftInfo != null ? giftInfo.name : null);
                        }
                    }
                    // 礼物名称和数量都已填写时才允许确认
                    EditText numEdit = WishAddActivity.access$getGiftNumEdit$p(WishAddActivity.this);
                    // Enabling needs the number field to be non-empty: picking the number first
                    // and then a gift enables confirm here, and the reverse order is handled in
                    // onNumSelected.
                    if (!TextUtils.isEmpty(String.valueOf(numEdit != null ? numEdit.getText() : null))) {
                        TextView confirm = WishAddActivity.access$getConfirmTxt$p(WishAddActivity.this);
                        if (confirm != null) {
                            confirm.setEnabled(true);
                            confirm.setTextColor(WishAddActivity.this.getResources().getColor(R.color.c_f4512e));
                        }
                    }
                }

                @Override
                public void onSelectGfitNumCkick(String num) {
                    EditText numEdit = WishAddActivity.access$getGiftNumEdit$p(WishAddActivity.this);
                    if (numEdit != null) {
                        numEdit.setText(num);
                    }
                    EditText nameEdit = WishAddActivity.access$getGiftNameEdit$p(WishAddActivity.this);
                    // Mirror of the gift check: the number just set, plus existing name text,
                    // enables confirm and switches its text colour.
                    if (!TextUtils.isEmpty(String.valueOf(nameEdit != null ? nameEdit.getText() : null))) {
                        TextView confirm = WishAddActivity.access$getConfirmTxt$p(WishAddActivity.this);
                        if (confirm != null) {
                            confirm.setEnabled(true);
                            confirm.setTextColor(WishAddActivity.this.getResources().getColor(R.color.c_f4512e));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 drops the default close transition on every finish path, whether back,
        // confirm or result.
        overridePendingTransition(0, 0);
    }

    /**
     * A cached null cannot be told apart from a miss, so an id that is not in the layout is looked
     * up again on each call.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Only empties the map; the next lookup fills it again.
     */
    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * These static accessors let the anonymous OnSelectListener read and write private fields
     * through the activity instance.
     */
    public static final GiftListModel.DataBean access$getCurGiftItem$p(WishAddActivity wishAddActivity) {
        return wishAddActivity.curGiftItem;
    }

    public static final void access$setCurGiftItem$p(WishAddActivity wishAddActivity, GiftListModel.DataBean dataBean) {
        wishAddActivity.curGiftItem = dataBean;
    }

    public static final EditText access$getGiftNameEdit$p(WishAddActivity wishAddActivity) {
        return wishAddActivity.giftNameEdit;
    }

    public static final void access$setGiftNameEdit$p(WishAddActivity wishAddActivity, EditText editText) {
        wishAddActivity.giftNameEdit = editText;
    }

    public static final EditText access$getGiftNumEdit$p(WishAddActivity wishAddActivity) {
        return wishAddActivity.giftNumEdit;
    }

    public static final void access$setGiftNumEdit$p(WishAddActivity wishAddActivity, EditText editText) {
        wishAddActivity.giftNumEdit = editText;
    }

    public static final TextView access$getConfirmTxt$p(WishAddActivity wishAddActivity) {
        return wishAddActivity.confirmTxt;
    }

    public static final void access$setConfirmTxt$p(WishAddActivity wishAddActivity, TextView textView) {
        wishAddActivity.confirmTxt = textView;
    }
}
