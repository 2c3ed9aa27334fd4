/*
 * Builds the VIP upgrade dialog: a swipeable three-page promo carousel with dot indicators, up to
 * four selectable plans and a pay button. The Builder inflates the layout in createDialog, wires
 * every view and creates an UpdateVipDialog with the DiyDialog style. It then fills prices from
 * the shared ChatConfig lists, first fetching them through SVIPUpgradeViewModel when the product
 * list is empty. Tapping a plan restyles the rows through selectPlan and stores the plan number in
 * last_vip_type, which the pay button hands to OnVipDialogListener.onPay. The view fields live on
 * the Builder, so each createDialog call rebinds them to the newest dialog's views.
 */
package com.quadario.chatlive.libcenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.ChatConfig;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.svipupgrade.SVIPUpgradeViewModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain Dialog subclass with the two standard constructors; the nested Builder returns an
 * UpdateVipDialog rather than an instance of this class.
 */
public class UpdateVipDialog2 extends Dialog {
    public UpdateVipDialog2(Context context) {
        super(context);
    }

    public UpdateVipDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Collects options, then createDialog builds and wires the dialog. The view fields below are
     * filled during createDialog and later read by selectPlan, updatePriceVisibility and
     * bindPrices, which all expect them to be non-null.
     */
    public static class Builder {
        /**
         * Applied in createDialog to both back-key cancelling and touch-outside cancelling, so
         * both are on or off together.
         */
        private boolean mCancelable = true;

        /**
         * Returned by the back-key listener; true consumes the back press so the dialog stays
         * open, and the default false leaves the press to normal handling.
         */
        private boolean mBackBtnFlag = false;
        private Context context;
        /**
         * setDialogListener sets this and cancelListener to the same object: listener receives pay
         * taps and cancelListener receives close-icon taps.
         */
        private OnVipDialogListener listener;
        private OnVipDialogListener cancelListener;
        private ViewPager vip_pager;
        private ImageView spot_one;
        private ImageView spot_two;
        private ImageView spot_three;
        private ImageView spot_four;
        private ImageView spot_five;
        private ImageView spot_six;
        /**
         * One inflated page per entry of title, handed to MyPagerAdapter, which shows these exact
         * view instances.
         */
        private List<View> pageViews;
        /**
         * Plan rows: item_one holds the tv_vip_12 texts, item_two the tv_vip_3 texts and
         * item_three the tv_vip_1 texts, matching plan numbers 1, 2 and 3.
         */
        private RelativeLayout item_one;
        private RelativeLayout item_two;
        private RelativeLayout item_three;
        private TextView tv_vip_12;
        private TextView tv_vip_12_month;
        private TextView tv_vip_12_price;

        /**
         * Badge on the 12 row; selectPlan makes it visible only while plan 1 is selected.
         */
        private ImageView iv_vip_dialog_hot;

        private TextView tv_vip_3;
        private TextView tv_vip_3_month;
        private TextView tv_vip_3_price;

        private TextView tv_vip_1;
        private TextView tv_vip_1_month;
        private TextView tv_vip_1_price;

        private TextView tv_vip_12_unit_price;
        private TextView tv_vip_3_unit_price;
        private TextView tv_vip_1_unit_price;

        /**
         * Row for plan 4; bindPrices hides it when the chosen currency has no monthly price.
         */
        private RelativeLayout monthlyLayout;
        private TextView monthlyPriceText;
        private TextView monthlyOriginalPriceText;

        private SVIPUpgradeViewModel viewModel;
        /**
         * Parallel arrays indexed by page: entry i of images, title and msg together make page i.
         * title.length drives the loop, so images and msg must be at least as long.
         */
        private int[] images = new int[]{
                R.drawable.vp_vip_view_2,
                R.drawable.vp_vip_view_4,
                R.drawable.vp_vip_view_5};

        private int[] title = new int[]{
                R.string.vip_dialog_title6,
                R.string.vip_dialog_title8,
                R.string.vip_dialog_title4};

        private int[] msg = new int[]{
                R.string.vip_dialog_msg6,
                R.string.vip_dialog_msg8,
                R.string.vip_dialog_msg4};

        /**
         * Plan number passed to onPay; it starts at 1 and each plan click overwrites it with a
         * value from 1 to 4.
         */
        private int last_vip_type = 1;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Only stored; it takes effect when createDialog runs, so it must be called before that.
         */
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * 是否可按返回键
         */
        public Builder setBackKeyEnabled(boolean b) {
            // Stored inverted: passing false sets the flag to true, so the key listener consumes
            // back presses and they cannot close the dialog, while passing true leaves back
            // presses to the dialog's default handling.
            mBackBtnFlag = !b;
            return this;
        }

        /**
         * position picks the carousel page shown first and isYuan picks yuan or dollar prices. The
         * context must be a FragmentActivity, because loadVipData casts it to obtain the view
         * model. The dialog is returned without being shown.
         */
        public UpdateVipDialog createDialog(int position, boolean isYuan) {
            LayoutInflater lm = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            UpdateVipDialog dialog = new UpdateVipDialog(context, R.style.DiyDialog);  // 创建自定义样式dialog
            dialog.setCanceledOnTouchOutside(mCancelable);
            dialog.setCancelable(mCancelable);
            // Only the back key is intercepted; every other key returns false and goes on to
            // default handling.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //返回键
                        return mBackBtnFlag;
                    }
                    return false;
                }
            });
            View layout = lm.inflate(R.layout.pl_libcenter_dialog_update_vip2, null);
            ImageView iv_vip_dialog_ins = (ImageView) layout.findViewById(R.id.iv_vip_dialog_ins);
            // The close icon does not dismiss the dialog itself; closing is left to
            // cancelListener.onCancel, and with no listener set the tap does nothing.
            layout.findViewById(R.id.iv_vip_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null)
                        cancelListener.onCancel(dialog);
                }
            });

            // Opens the VIP_INS_URL page through Router, and does so only when a listener has been
            // set.
            iv_vip_dialog_ins.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null)
                        Router.openWebPage(UrlConstants.VIP_INS_URL, true);
                }
            });

            // The icon is shown only when ChatConfig.vipInsList has entries; otherwise GONE
            // removes it from the layout.
            if (ChatConfig.vipInsList.size() > 0) {
                iv_vip_dialog_ins.setVisibility(View.VISIBLE);
            } else {
                iv_vip_dialog_ins.setVisibility(View.GONE);
            }

            vip_pager = (ViewPager) layout.findViewById(R.id.vp_dialog_vip);
            // Six dot views are looked up, but onPageSelected restyles only the first three, one
            // per page.
            spot_one = (ImageView) layout.findViewById(R.id.vip_dialog_spot_1);
            spot_two = (ImageView) layout.findViewById(R.id.vip_dialog_spot_2);
            spot_three = (ImageView) layout.findViewById(R.id.vip_dialog_spot_3);
            spot_four = (ImageView) layout.findViewById(R.id.vip_dialog_spot_4);
            spot_five = (ImageView) layout.findViewById(R.id.vip_dialog_spot_5);
            spot_six = (ImageView) layout.findViewById(R.id.vip_dialog_spot_6);
            pageViews = new ArrayList<View>();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Builds one page per title entry. Example: i = 1 uses vp_vip_view_4 with the title8
            // and msg8 strings.
            for (int i = 0; i < title.length; i++) {
                View view = inflater.inflate(R.layout.pl_libcenter_vip_dialog_vp_view, null);
                ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
                iv_bg.setImageResource(images[i]);
                TextView tv_vip_dialog_vp_title = (TextView) view.findViewById(R.id.tv_vip_dialog_vp_title);
                // Page 1 gets the c_c7f5ff title colour, while pages 0 and 2 both end up with
                // c_ffe63d.
                if (i == 1) {
                    tv_vip_dialog_vp_title.setTextColor(context.getResources().getColor(R.color.c_c7f5ff));
                } else if (i == 2) {
                    tv_vip_dialog_vp_title.setTextColor(context.getResources().getColor(R.color.c_ffe63d));
                } else if (i == 3) {
                    tv_vip_dialog_vp_title.setTextColor(context.getResources().getColor(R.color.c_d3ffe8));
                } else {
                    tv_vip_dialog_vp_title.setTextColor(context.getResources().getColor(R.color.c_ffe63d));
                }
                tv_vip_dialog_vp_title.setText(title[i]);
                TextView tv_vip_dialog_vp_msg = (TextView) view.findViewById(R.id.tv_vip_dialog_vp_msg);
                tv_vip_dialog_vp_msg.setText(msg[i]);
                pageViews.add(view);
            }
            // The adapter keeps the same list object, so the three pages are never re-inflated
            // while swiping.
            MyPagerAdapter myPagerAdapter = new MyPagerAdapter(pageViews);
            vip_pager.setAdapter(myPagerAdapter);
            vip_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Exactly one of the first three dots gets the white drawable and the other
                    // two get the transparent one. A position outside 0 to 2 changes nothing.
                    switch (position) {
                        case 0:
                            spot_one.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_white);
                            spot_two.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot_three.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            break;
                        case 1:
                            spot_one.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot_two.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_white);
                            spot_three.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            break;
                        case 2:
                            spot_one.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot_two.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot_three.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_white);
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            item_one = (RelativeLayout) layout.findViewById(R.id.rl_dialog_vip_item_1);
            item_two = (RelativeLayout) layout.findViewById(R.id.rl_dialog_vip_item_2);
            item_three = (RelativeLayout) layout.findViewById(R.id.rl_dialog_vip_item_3);
            tv_vip_12 = (TextView) layout.findViewById(R.id.tv_dialog_vip_12);
            tv_vip_12_month = (TextView) layout.findViewById(R.id.tv_dialog_vip_12_month);
            tv_vip_12_price = (TextView) layout.findViewById(R.id.tv_dialog_vip_12_price);

            iv_vip_dialog_hot = (ImageView) layout.findViewById(R.id.iv_vip_dialog_hot);
            tv_vip_3 = (TextView) layout.findViewById(R.id.tv_dialog_vip_3);
            tv_vip_3_month = (TextView) layout.findViewById(R.id.tv_dialog_vip_3_month);
            tv_vip_3_price = (TextView) layout.findViewById(R.id.tv_dialog_vip_3_price);

            tv_vip_1 = (TextView) layout.findViewById(R.id.tv_dialog_vip_1);
            tv_vip_1_month = (TextView) layout.findViewById(R.id.tv_dialog_vip_1_month);
            tv_vip_1_price = (TextView) layout.findViewById(R.id.tv_dialog_vip_1_price);

            tv_vip_12_unit_price = (TextView) layout.findViewById(R.id.tv_dialog_vip_12_unit_price);
            tv_vip_3_unit_price = (TextView) layout.findViewById(R.id.tv_dialog_vip_3_unit_price);
            tv_vip_1_unit_price = (TextView) layout.findViewById(R.id.tv_dialog_vip_1_unit_price);

            monthlyLayout = (RelativeLayout) layout.findViewById(R.id.vipDialogMonthlyLayout);
            monthlyPriceText = (TextView) layout.findViewById(R.id.vipDialogMonthlyPriceTxt);
            monthlyOriginalPriceText = (TextView) layout.findViewById(R.id.vipDialogMonthlyOriPriceTxt);
            // Strike-through marks the monthly row's original price, which bindPrices fills with
            // the 1-month unit price.
            monthlyOriginalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            /**
             * status 为 1 时隐藏总价，只显示单价
             */
            updatePriceVisibility();

            // Runs after every price view has been looked up, because prices may be bound here at
            // once or later from the load observer.
            loadVipData(dialog, isYuan);

            // Each plan click first restyles the rows and then stores the plan number for the pay
            // button. Example: tapping item_two selects plan 2, which highlights the tv_vip_3
            // texts.
            item_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPlan(1);
                    last_vip_type = 1;
                }
            });

            item_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPlan(2);
                    last_vip_type = 2;
                }
            });

            item_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPlan(3);
                    last_vip_type = 3;
                }
            });

            // The monthly row counts as plan 4, both for styling and for the value sent to onPay.
            monthlyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPlan(4);
                    last_vip_type = 4;
                }
            });

            layout.findViewById(R.id.bt_vip_dialog_to_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the last clicked plan number, or 1 if no plan was clicked; the dialog
                    // is not dismissed here.
                    if (listener != null)
                        listener.onPay(dialog, last_vip_type);
                }
            });
            // Chooses the first carousel page shown; position indexes the three pages built above.
            vip_pager.setCurrentItem(position);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * One object serves both pay and close callbacks. The click handlers read the fields at
         * tap time, so this may be called before or after createDialog, as long as it happens
         * before the user taps.
         */
        public void setDialogListener(OnVipDialogListener listener) {
            this.listener = listener;
            this.cancelListener = listener;
        }

        /**
         * onPay receives the plan number 1 to 4 taken from last_vip_type, and onCancel fires from
         * the close icon.
         */
        public interface OnVipDialogListener {
            public void onPay(DialogInterface dialog, int vip_id);

            public void onCancel(DialogInterface dialog);
        }

        /**
         * 选择vip类型
         *
         * @param vip_type
         */
        private void selectPlan(int vip_type) {
            // Highlights one plan and dims the rest. The chosen row gets the month_bg drawable and
            // c_app_common_text_color text, while the other rows get text_nick_name text and no
            // background, or the item background for the monthly row. Example: 3 highlights
            // item_three and the tv_vip_1 texts. Any value other than 1 to 4 leaves every view
            // unchanged.
            switch (vip_type) {
                case 1:
                    item_one.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_month_bg);
                    item_two.setBackgroundResource(0);
                    item_three.setBackgroundResource(0);
                    tv_vip_12.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tv_vip_12_month.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tv_vip_12_price.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tv_vip_12_unit_price.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    // The hot badge is visible only for plan 1; the other plans use INVISIBLE,
                    // which keeps its space in the layout so the rows do not shift.
                    iv_vip_dialog_hot.setVisibility(View.VISIBLE);

                    tv_vip_3.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_3_month.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_3_price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_3_unit_price.setTextColor(context.getResources().getColor(R.color.text_nick_name));

                    tv_vip_1.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_1_month.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_1_price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_1_unit_price.setTextColor(context.getResources().getColor(R.color.text_nick_name));

                    // When not selected, the monthly row keeps its own item background instead of
                    // none, unlike the three plan rows.
                    monthlyLayout.setBackgroundResource(R.drawable.pl_libcenter_dialog_update_vip_item_bg);
                    monthlyPriceText.setTextColor(context.getResources().getColor(R.color.text_nick_name));

                    break;
                case 2:
                    item_one.setBackgroundResource(0);
                    item_two.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_month_bg);
                    item_three.setBackgroundResource(0);
                    tv_vip_12.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_12_month.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_12_price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_12_unit_price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    iv_vip_dialog_hot.setVisibility(View.INVISIBLE);

                    tv_vip_3.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tv_vip_3_month.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tv_vip_3_price.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tv_vip_3_unit_price.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));

                    tv_vip_1.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_1_month.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_1_price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_1_unit_price.setTextColor(context.getResources().getColor(R.color.text_nick_name));

                    monthlyLayout.setBackgroundResource(R.drawable.pl_libcenter_dialog_update_vip_item_bg);
                    monthlyPriceText.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    break;
                case 3:
                    item_one.setBackgroundResource(0);
                    item_two.setBackgroundResource(0);
                    item_three.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_month_bg);
                    tv_vip_12.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_12_month.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_12_price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_12_unit_price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    iv_vip_dialog_hot.setVisibility(View.INVISIBLE);

                    tv_vip_3.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_3_month.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_3_price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_3_unit_price.setTextColor(context.getResources().getColor(R.color.text_nick_name));

                    tv_vip_1.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tv_vip_1_month.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tv_vip_1_price.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tv_vip_1_unit_price.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));

                    monthlyLayout.setBackgroundResource(R.drawable.pl_libcenter_dialog_update_vip_item_bg);
                    monthlyPriceText.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    break;
                case 4:
                    item_one.setBackgroundResource(0);
                    item_two.setBackgroundResource(0);
                    item_three.setBackgroundResource(0);
                    tv_vip_12.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_12_month.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_12_price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_12_unit_price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    iv_vip_dialog_hot.setVisibility(View.INVISIBLE);

                    tv_vip_3.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_3_month.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_3_price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_3_unit_price.setTextColor(context.getResources().getColor(R.color.text_nick_name));

                    tv_vip_1.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_1_month.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_1_price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tv_vip_1_unit_price.setTextColor(context.getResources().getColor(R.color.text_nick_name));

                    // Plan 4 clears all three plan-row backgrounds and moves the highlight onto
                    // the monthly row and its price text.
                    monthlyLayout.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_month_bg);
                    monthlyPriceText.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    break;
            }
        }

        /**
         * Reads the price config from DataBus on each call. Status 1 pairs the hidden totals with
         * a larger 14dp unit price, and any other status shows the totals next to 10dp unit
         * prices. It is called once per createDialog, so a later config change does not reach a
         * dialog that is already open.
         */
        private void updatePriceVisibility() {
            if (1 == DataBus.getInstance().getConfigManager().getPriceConfig().status) {
                tv_vip_12_price.setVisibility(View.GONE);
                tv_vip_3_price.setVisibility(View.GONE);
                tv_vip_1_price.setVisibility(View.GONE);
                tv_vip_12_unit_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv_vip_3_unit_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv_vip_1_unit_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            } else {
                tv_vip_12_price.setVisibility(View.VISIBLE);
                tv_vip_3_price.setVisibility(View.VISIBLE);
                tv_vip_1_price.setVisibility(View.VISIBLE);
                tv_vip_12_unit_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                tv_vip_3_unit_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                tv_vip_1_unit_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            }

        }

        /**
         * Uses the cached ChatConfig products when any exist. Otherwise it asks
         * SVIPUpgradeViewModel to load them and binds prices once upgradeResult reports true,
         * while false shows a toast and dismisses the dialog. The view model is scoped to the
         * activity, so the cast needs a FragmentActivity context.
         */
        private void loadVipData(UpdateVipDialog dialog, boolean isYuan) {
            viewModel = ViewModelProviders.of((FragmentActivity) context).get(SVIPUpgradeViewModel.class);
            if (ChatConfig.vipProductList != null && ChatConfig.vipProductList.size() > 0) {
                bindPrices(isYuan);
            } else {
                // loadProducts is static, and its outcome arrives through the static upgradeResult
                // LiveData observed below.
                SVIPUpgradeViewModel.loadProducts();
                // The observer is tied to the activity's lifecycle, not the dialog's, so it is
                // removed when the dialog is dismissed.
                final Observer observer = new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        onLoadResult((Boolean) o);
                    }

                    public void onLoadResult(Boolean loadresult) {
                        // The posted value is cast to Boolean, so upgradeResult must carry
                        // Booleans; true means the product and price lists are ready to read.
                        if (loadresult) {
                            bindPrices(isYuan);
                        } else {
                            ToastUtil.show(context, context.getResources().getString(R.string.master_room_loading_text));
                            dialog.dismiss();
                        }
                    }
                };
                // With the activity as lifecycle owner, callbacks arrive only while it is at least
                // started. If upgradeResult already holds a value, LiveData delivers it to this
                // new observer once it is active.
                SVIPUpgradeViewModel.upgradeResult.observe((FragmentActivity) context, observer);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        SVIPUpgradeViewModel.upgradeResult.removeObserver(observer);
                    }
                });
            }
        }

        /**
         * Fills the totals, per-month prices and monthly row for the currency picked by isYuan. It
         * does nothing unless dollarUnitPrices and vipProductList both have entries, even on the
         * yuan path. Index 3 feeds the 12 row, 1 the 3 row and 0 the 1 row, so each price list
         * needs at least four entries.
         */
        private void bindPrices(boolean isYuan) {
            if (ChatConfig.dollarUnitPrices != null && ChatConfig.dollarUnitPrices.size() > 0 && ChatConfig.vipProductList != null && ChatConfig.vipProductList.size() > 0) {
                if (isYuan) {
                    // Example: yuanPrices [a, b, c, d] shows "￥d" on the 12 row, "￥b" on the 3 row
                    // and "￥a" on the 1 row; index 2 is never shown.
                    tv_vip_12_price.setText("￥" + String.valueOf(ChatConfig.yuanPrices.get(3)));
                    tv_vip_3_price.setText("￥" + String.valueOf(ChatConfig.yuanPrices.get(1)));
                    tv_vip_1_price.setText("￥" + String.valueOf(ChatConfig.yuanPrices.get(0)));

                    tv_vip_12_unit_price.setText("￥" + String.valueOf(ChatConfig.yuanUnitPrices.get(3)) + "/mo");
                    tv_vip_3_unit_price.setText("￥" + String.valueOf(ChatConfig.yuanUnitPrices.get(1)) + "/mo");
                    tv_vip_1_unit_price.setText("￥" + String.valueOf(ChatConfig.yuanUnitPrices.get(0)) + "/mo");

                    // The monthly row appears only when a yuan monthly price exists. Its
                    // struck-through original price is the 1-month unit price at index 0.
                    if (ChatConfig.yuanMonthlyPrices.size() > 0) {
                        monthlyLayout.setVisibility(View.VISIBLE);
                        monthlyPriceText.setText("￥" + String.valueOf(ChatConfig.yuanMonthlyPrices.get(0)) + "/mo");
                        monthlyOriginalPriceText.setText("￥" + String.valueOf(ChatConfig.yuanUnitPrices.get(0)) + "/mo");
                    } else {
                        monthlyLayout.setVisibility(View.GONE);
                    }
                } else {
                    // doubleValue makes String.valueOf print a double, so a price of 10 shows as
                    // "$10.0" and 9.99 as "$9.99".
                    tv_vip_12_price.setText("$" + String.valueOf(ChatConfig.dollarPrices.get(3).doubleValue()));
                    tv_vip_3_price.setText("$" + String.valueOf(ChatConfig.dollarPrices.get(1).doubleValue()));
                    tv_vip_1_price.setText("$" + String.valueOf(ChatConfig.dollarPrices.get(0).doubleValue()));

                    tv_vip_12_unit_price.setText("$" + String.valueOf(ChatConfig.dollarUnitPrices.get(3).doubleValue()) + "/mo");
                    tv_vip_3_unit_price.setText("$" + String.valueOf(ChatConfig.dollarUnitPrices.get(1).doubleValue()) + "/mo");
                    tv_vip_1_unit_price.setText("$" + String.valueOf(ChatConfig.dollarUnitPrices.get(0).doubleValue()) + "/mo");

                    // Same layout as the yuan branch: the first dollar monthly price, with the
                    // 1-month dollar unit price as the struck-through original.
                    if (ChatConfig.dollarMonthlyPrices.size() > 0) {
                        monthlyLayout.setVisibility(View.VISIBLE);
                        monthlyPriceText.setText("$" + String.valueOf(ChatConfig.dollarMonthlyPrices.get(0)) + "/mo");
                        monthlyOriginalPriceText.setText("$" + String.valueOf(ChatConfig.dollarUnitPrices.get(0)) + "/mo");
                    } else {
                        monthlyLayout.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * The pages are the prebuilt views themselves. instantiateItem returns the view as its
         * key, isViewFromObject matches that key by identity, and destroyItem detaches the view
         * again so it can be re-added later.
         */
        public class MyPagerAdapter extends PagerAdapter {
            private List<View> pageViews;

            public MyPagerAdapter(List<View> pageViews) {
                super();
                this.pageViews = pageViews;
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pageViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes by position rather than through the object argument; both refer to the
                // same view in this adapter.
                container.removeView(pageViews.get(position));
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Label is a fixed prefix followed by the page index, so page 2's label ends in
                // "2".
                return "标题" + position;
            }

        }
    }
}
