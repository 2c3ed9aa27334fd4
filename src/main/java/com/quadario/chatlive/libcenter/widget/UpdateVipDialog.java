/*
 * Builds an upgrade dialog with a two-page swipeable banner, three fixed plan rows, an optional
 * monthly row and a pay button. Builder.build inflates the layout, wires the pager and its dot
 * indicators, and stores the price views in Builder fields. It then calls updatePriceVisibility
 * and loadPrices. loadPrices either binds prices already cached in ChatConfig or asks
 * SVIPUpgradeViewModel to load them and binds when a result arrives. Row clicks go through
 * selectItem and record a code from 1 to 4 in selectedItem, which the pay button hands to the
 * listener. Each build call replaces the view fields, so selectItem and bindPrices always act on
 * the most recently built dialog.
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

import androidx.annotation.Nullable;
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
 * SVIP升级对话框
 */
public class UpdateVipDialog extends Dialog {


    public UpdateVipDialog(Context context) {
        super(context);
    }

    /**
     * build uses this constructor so the dialog takes the given style resource as its theme.
     */
    public UpdateVipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        private Context context;
        /**
         * Read only inside build, so changing it afterwards does not affect a dialog that has
         * already been built.
         */
        private boolean cancelable = true;

        private ViewPager viewPager;
        /**
         * Holds one banner image per page. pageTitles and pageMessages are read with the same
         * index up to this array's length, so all three arrays must keep the same length or build
         * throws on the shorter one.
         */
        private int[] pageImages = new int[]{ //图片
                R.drawable.vp_svip_view_1,
                R.drawable.vp_svip_view_3,
        };
        private int[] pageTitles = new int[]{ //标题
                R.string.vip_dialog_title2,
                R.string.vip_dialog_title5,
        };
        private int[] pageMessages = new int[]{ //说明
                R.string.vip_dialog_msg2,
                R.string.vip_dialog_msg5,
        };
        /**
         * Dot indicators for the banner. Only spot1 and spot2 are switched by the page listener.
         */
        private ImageView spot1;

        private ImageView spot2;

        private ImageView spot4;

        private ImageView spot5;

        private ImageView spot6;

        private ImageView spot7;

        /**
         * The pages handed to MyPagerAdapter, in pager order, so a list index equals a ViewPager
         * position.
         */
        private List<View> pageViews;
        private RelativeLayout item12Layout;
        private RelativeLayout item3Layout;
        private RelativeLayout item1Layout;
        /**
         * The plan code passed to onPay: 1 is the row in item12Layout, 2 is item3Layout, 3 is
         * item1Layout and 4 is the monthly row. build never calls selectItem, so this starting
         * value changes no colors by itself.
         */
        private int selectedItem = 1;//默认选中12个月
        private TextView tvVip12;
        private TextView tvVip12Month;
        private TextView tvVip12Price;
        private TextView tvVip3;

        private TextView tvVip3Month;
        private TextView tvVip3Price;
        private TextView tvVip1;
        private TextView tvVip1Month;
        private TextView tvVip1Price;
        private TextView tvVip12UnitPrice;
        private TextView tvVip3UnitPrice;
        private TextView tvVip1UnitPrice;
        private ImageView hotIcon;

        // 包月价格
        private RelativeLayout monthlyLayout;
        private TextView monthlyPriceText;
        private TextView monthlyOriPriceText;
        /**
         * Obtained from the activity-scoped provider in loadPrices. Loading is started through a
         * static method, and results arrive through the static upgradeResult.
         */
        private SVIPUpgradeViewModel viewModel;

        /**
         * When true, the key listener consumes back presses. When false, back handling is left to
         * the cancelable setting.
         */
        private boolean backKeyBlocked = false;

        public interface OnVipDialogListener {
            /**
             * 开通VIP回调
             */
            void onPay(DialogInterface dialog, int selected);
            /**
             * 关闭弹窗回调
             */
            void onCancel(DialogInterface dialog);
        }

        /**
         * Both listener fields are set to the same object by setListener. While they are null, the
         * close, link and pay buttons do nothing.
         */
        private OnVipDialogListener payListener;
        private OnVipDialogListener cancelListener;

        /**
         * The context must be a FragmentActivity, because loadPrices casts it to get the view
         * model and to observe results.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set whether dialog can be canceled by taping outside of the dialog or click phone "back" button.
         * Note: By default, it is true.
         *
         */
        public Builder setCancelable(boolean isCancelable) {
            this.cancelable = isCancelable;
            return this;
        }

        /**
         * Set whether back key pressed is allowed to cancel the show.
         * Note: By default, it is true.
         */
        public Builder setBackKeyAllowed(boolean allowed) {
            // The flag is stored inverted, so the field's default of false matches the documented
            // default of allowed.
            this.backKeyBlocked = !allowed;
            return this;
        }

        /**
         * pageIndex selects the banner page shown first, and ViewPager clamps it to the range of
         * the two pages. isCny makes bindPrices use the CNY lists and prefix instead of USD. The
         * dialog is returned without being shown.
         */
        public UpdateVipDialog build(int pageIndex, boolean isCny) {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final UpdateVipDialog dialog = new UpdateVipDialog(context, R.style.DiyDialog);
            // Outside-touch and back cancel both follow the same flag. A cancel that happens this
            // way goes through Dialog's own cancel and never calls OnVipDialogListener.onCancel.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            //按设置屏蔽返回键
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // This runs for both key down and key up. Returning true consumes the press
                    // before Dialog reaches its own back handling. Every other key returns false
                    // and keeps its default behaviour.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //屏蔽返回键
                        return backKeyBlocked;
                    }
                    return false;
                }
            });
            final View vipDialgView = inflater.inflate(R.layout.pl_libcenter_dialog_update_vip, null);

            // ins
            ImageView ivIns = (ImageView) vipDialgView.findViewById(R.id.iv_vip_dialog_ins);

            // 关闭VIP弹窗
            View ivCancel = vipDialgView.findViewById(R.id.iv_vip_dialog_cancel);
            // This only reports the close. The dialog stays open unless the listener dismisses the
            // DialogInterface it receives.
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onCancel(dialog);
                    }
                }
            });

            // ins图标的链接跳转
            ivIns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The web page opens only once a listener has been set, and the dialog is left
                    // open behind it.
                    if (cancelListener != null) {
                        Router.openWebPage(UrlConstants.INS_URL, true);
                    }
                }
            });

            // 判断是否显示ins
            if (ChatConfig.insUrls.size() > 0) {
                // Visibility depends on ChatConfig.insUrls being non-empty, while the click always
                // opens the fixed UrlConstants.INS_URL.
                ivIns.setVisibility(View.VISIBLE);
            } else {
                ivIns.setVisibility(View.GONE);
            }


            viewPager = (ViewPager) vipDialgView.findViewById(R.id.vp_dialog_vip);
            spot1 = (ImageView) vipDialgView.findViewById(R.id.vip_dialog_spot_1);
            spot2 = (ImageView) vipDialgView.findViewById(R.id.vip_dialog_spot_2);
            spot4 = (ImageView) vipDialgView.findViewById(R.id.vip_dialog_spot_4);
            spot5 = (ImageView) vipDialgView.findViewById(R.id.vip_dialog_spot_5);
            spot6 = (ImageView) vipDialgView.findViewById(R.id.vip_dialog_spot_6);
            spot7 = (ImageView) vipDialgView.findViewById(R.id.vip_dialog_spot_7);

            //显示的layout的集合
            pageViews = new ArrayList<>();

            /**
             * 加入需要显示VIP页面,这里就都是用同一个进行偷懒了
             */
            LayoutInflater inflater1 = LayoutInflater.from(context);
            // Each page inflates its own copy of the shared page layout. This gives the adapter
            // separate view instances it can attach and detach independently.
            for (int i = 0; i < pageImages.length; i++) {
                View view = inflater1.inflate(R.layout.pl_libcenter_vip_dialog_vp_view, null);
                ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
                iv_bg.setImageResource(pageImages[i]);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_vip_dialog_vp_title);
                // Page 0 gets its own title color. With two pages, page 1 falls to the final
                // branch.
                if (i == 0) {
                    tv_title.setTextColor(context.getResources().getColor(R.color.c_c7f5ff));
                } else if (i == 3) {
                    tv_title.setTextColor(context.getResources().getColor(R.color.c_dff7ff));
                } else if (i == 4) {
                    tv_title.setTextColor(context.getResources().getColor(R.color.c_ffe63d));
                } else {
                    tv_title.setTextColor(context.getResources().getColor(R.color.c_ffe63d));
                }
                tv_title.setText(pageTitles[i]);
                TextView tv_msg = (TextView) view.findViewById(R.id.tv_vip_dialog_vp_msg);
                tv_msg.setText(pageMessages[i]);
                pageViews.add(view);
            }


            //填充adapter
            MyPagerAdapter adapter = new MyPagerAdapter(pageViews);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Swaps the white and transparent dots between spot1 and spot2 for the
                    // selected page. Positions past 1 leave the dots unchanged.
                    switch (position) {
                        case 0:
                            spot1.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_white);
                            spot2.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            break;
                        case 1:
                            spot1.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_transparent);
                            spot2.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_spot_white);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // These lookups must come before updatePriceVisibility and loadPrices, which write
            // through these fields. Note that item12Layout, item3Layout and item1Layout map to ids
            // item_1, item_2 and item_3 in that order.
            item12Layout = (RelativeLayout) vipDialgView.findViewById(R.id.rl_dialog_vip_item_1);
            item3Layout = (RelativeLayout) vipDialgView.findViewById(R.id.rl_dialog_vip_item_2);
            item1Layout = (RelativeLayout) vipDialgView.findViewById(R.id.rl_dialog_vip_item_3);
            tvVip12 = (TextView) vipDialgView.findViewById(R.id.tv_dialog_vip_12);
            tvVip12Month = (TextView) vipDialgView.findViewById(R.id.tv_dialog_vip_12_month);
            tvVip12Price = (TextView) vipDialgView.findViewById(R.id.tv_dialog_vip_12_price);
            hotIcon = (ImageView) vipDialgView.findViewById(R.id.iv_vip_dialog_hot);
            tvVip3 = (TextView) vipDialgView.findViewById(R.id.tv_dialog_vip_3);
            tvVip3Month = (TextView) vipDialgView.findViewById(R.id.tv_dialog_vip_3_month);
            tvVip3Price = (TextView) vipDialgView.findViewById(R.id.tv_dialog_vip_3_price);
            tvVip1 = (TextView) vipDialgView.findViewById(R.id.tv_dialog_vip_1);
            tvVip1Month = (TextView) vipDialgView.findViewById(R.id.tv_dialog_vip_1_month);
            tvVip1Price = (TextView) vipDialgView.findViewById(R.id.tv_dialog_vip_1_price);
            tvVip12UnitPrice = (TextView) vipDialgView.findViewById(R.id.tv_dialog_vip_12_unit_price);
            tvVip3UnitPrice =  (TextView) vipDialgView.findViewById(R.id.tv_dialog_vip_3_unit_price);
            tvVip1UnitPrice =  (TextView) vipDialgView.findViewById(R.id.tv_dialog_vip_1_unit_price);

            // 包月价格
            monthlyLayout = (RelativeLayout) vipDialgView.findViewById(R.id.svipDialogMonthlyLayout);
            monthlyPriceText = (TextView) vipDialgView.findViewById(R.id.svipDialogMonthlyPriceTxt);
            monthlyOriPriceText = (TextView) vipDialgView.findViewById(R.id.svipDialogMonthlyOriPriceTxt);
            // The struck-through text is the plain 1-month unit rate that bindPrices writes, shown
            // next to the monthly offer.
            monthlyOriPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // 根据状态切换总价显示
            updatePriceVisibility();

            // 加载价格
            loadPrices(dialog, isCny);

            // Each row click first repaints the highlights through selectItem, then records the
            // same code. The recorded code therefore always equals the selectItem case that was
            // last drawn.
            item12Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(1);
                    selectedItem = 1;
                }
            });
            item3Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(2);
                    selectedItem = 2;
                }
            });
            item1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(3);
                    selectedItem = 3;
                }
            });

            monthlyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(4);
                    selectedItem = 4;
                }
            });

            // Passes the last recorded code, from 1 to 4. Like the close button, it does not
            // dismiss the dialog itself.
            vipDialgView.findViewById(R.id.bt_vip_dialog_to_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payListener != null) {
                        payListener.onPay(dialog, selectedItem);
                    }
                }
            });
            // Called after setAdapter, because ViewPager needs the page count to place the
            // position.
            viewPager.setCurrentItem(pageIndex);
            dialog.addContentView(vipDialgView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(vipDialgView);
            return dialog;
        }

        /**
         * One object receives both onPay and onCancel. It may be set before or after build, since
         * the click handlers read the fields only when tapped.
         */
        public void setListener(OnVipDialogListener listener) {
            payListener = listener;
            cancelListener = listener;
        }


        /**
         * Repaints all four rows for one code. The chosen row gets the month_bg drawable and the
         * common text color. The other fixed rows lose their background (0 clears it), the monthly
         * row gets its normal item background, and all of them use text_nick_name. The hot icon is
         * visible only for code 1. Codes outside 1 to 4 change nothing.
         */
        private void selectItem(int index) {
            switch (index) {
                case 1://12个月
                    item12Layout.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_month_bg);
                    item3Layout.setBackgroundResource(0);
                    item1Layout.setBackgroundResource(0);
                    tvVip12.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tvVip12Month.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tvVip12Price.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tvVip12UnitPrice.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tvVip3.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip3Month.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip3Price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip3UnitPrice.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip1.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip1Month.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip1Price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip1UnitPrice.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    hotIcon.setVisibility(View.VISIBLE);
                    monthlyLayout.setBackgroundResource(R.drawable.pl_libcenter_dialog_update_vip_item_bg);
                    monthlyPriceText.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    break;
                case 2://3个月
                    item12Layout.setBackgroundResource(0);
                    item3Layout.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_month_bg);
                    item1Layout.setBackgroundResource(0);
                    tvVip12.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip12Month.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip12Price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip12UnitPrice.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip3.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tvVip3Month.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tvVip3Price.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tvVip3UnitPrice.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tvVip1.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip1Month.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip1Price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip1UnitPrice.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    hotIcon.setVisibility(View.INVISIBLE);
                    monthlyLayout.setBackgroundResource(R.drawable.pl_libcenter_dialog_update_vip_item_bg);
                    monthlyPriceText.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    break;
                case 3://1个月
                    item12Layout.setBackgroundResource(0);
                    item3Layout.setBackgroundResource(0);
                    item1Layout.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_month_bg);
                    tvVip12.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip12Month.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip12Price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip12UnitPrice.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip3.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip3Month.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip3Price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip3UnitPrice.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip1.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tvVip1Month.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tvVip1Price.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    tvVip1UnitPrice.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    hotIcon.setVisibility(View.INVISIBLE);
                    monthlyLayout.setBackgroundResource(R.drawable.pl_libcenter_dialog_update_vip_item_bg);
                    monthlyPriceText.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    break;
                case 4://包月
                    item12Layout.setBackgroundResource(0);
                    item3Layout.setBackgroundResource(0);
                    item1Layout.setBackgroundResource(0);
                    tvVip12.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip12Month.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip12Price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip12UnitPrice.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip3.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip3Month.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip3Price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip3UnitPrice.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip1.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip1Month.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip1Price.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    tvVip1UnitPrice.setTextColor(context.getResources().getColor(R.color.text_nick_name));
                    hotIcon.setVisibility(View.INVISIBLE);
                    monthlyLayout.setBackgroundResource(R.drawable.pl_libcenter_vip_dialog_month_bg);
                    monthlyPriceText.setTextColor(context.getResources().getColor(R.color.c_app_common_text_color));
                    break;
            }
        }

        /**
         * 根据状态切换总价的显示和单价字号
         */
        private void updatePriceVisibility() {
            // A status of 1 in the price config hides all three totals and raises the unit prices
            // to 14dp. Any other value shows the totals and sets the unit prices to 10dp. The
            // config is read once per build, so a later change needs a new dialog.
            if (1 == DataBus.getInstance().getConfigManager().getPriceConfig().status) {
                // 隐藏总价
                tvVip12Price.setVisibility(View.GONE);
                tvVip3Price.setVisibility(View.GONE);
                tvVip1Price.setVisibility(View.GONE);
                tvVip12UnitPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tvVip3UnitPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tvVip1UnitPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            } else {
                // 同时显示总价和单价
                tvVip12Price.setVisibility(View.VISIBLE);
                tvVip3Price.setVisibility(View.VISIBLE);
                tvVip1Price.setVisibility(View.VISIBLE);
                tvVip12UnitPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                tvVip3UnitPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                tvVip1UnitPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            }
        }

        /**
         * 加载价格
         */
        private void loadPrices(final UpdateVipDialog dialog, final boolean isCny) {
            final Context context = Builder.this.context;
            // Throws ClassCastException if the Builder was created with a context that is not a
            // FragmentActivity.
            viewModel = ViewModelProviders.of((FragmentActivity) context).get(SVIPUpgradeViewModel.class);

            // A non-empty usdUnitPrices counts as proof of an earlier load. In that case binding
            // runs synchronously, before build returns.
            if (ChatConfig.usdUnitPrices != null && ChatConfig.usdUnitPrices.size() > 0) {
                // 已请求过接口，直接绑定
                bindPrices(isCny);
            } else {
                // The observer is tied to the activity's lifecycle. A true result binds the prices
                // into the already built dialog. A false result shows a toast and dismisses the
                // dialog, so a failed load never leaves it open with empty prices. A value already
                // held when registering belongs to an earlier request and is skipped; the observer
                // is removed after its first result or when the dialog is dismissed.
                final boolean[] registering = {true};
                final Observer<Boolean> observer = new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean aBoolean) {
                        if (registering[0]) {
                            return;
                        }
                        // The observer is removed before branching. The dismiss below triggers the
                        // dismiss listener's removeObserver, which then finds nothing left to
                        // remove.
                        SVIPUpgradeViewModel.upgradeResult.removeObserver(this);
                        if (aBoolean) {
                            // 价格加载成功,重新绑定数据
                            bindPrices(isCny);
                        } else {
                            // 价格加载失败，
                            ToastUtil.show(context, context.getResources().getString(R.string.master_room_loading_text));
                            // 关闭弹框
                            dialog.dismiss();
                        }
                    }
                };
                // LiveData holds delivery while the activity is stopped and drops this observer
                // when the activity is destroyed.
                SVIPUpgradeViewModel.upgradeResult.observe((FragmentActivity) context, observer);
                // Cleared only after observe returns, because LiveData can deliver its current
                // value synchronously inside observe when the activity is already started. Only
                // values that arrive after this point reach the handler.
                registering[0] = false;
                // This replaces any dismiss listener set earlier on this dialog. It also covers
                // the user closing the dialog before any result arrives.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        SVIPUpgradeViewModel.upgradeResult.removeObserver(observer);
                    }
                });
                // 请求接口
                SVIPUpgradeViewModel.loadProducts();
            }
        }

        /**
         * 绑定查询到的价格数据
         */
        private void bindPrices(boolean isCny) {
            // Binds nothing unless both products and usdUnitPrices are non-empty, leaving the
            // layout's own text in place. Each price list is read at index 0 for the 1-month row,
            // 1 for the 3-month row and 3 for the 12-month row, so each list needs at least four
            // entries.
            if (ChatConfig.products!=null && ChatConfig.products.size()>0&&ChatConfig.usdUnitPrices!=null && ChatConfig.usdUnitPrices.size() > 0) {
                // 加载得到价格，绑定数据
                if (isCny) {
                    // For example, a cnyTotalPrices entry at index 3 of 588 shows as the CNY
                    // prefix followed by 588 in the 12-month row.
                    tvVip12Price.setText("\uffe5" + String.valueOf(ChatConfig.cnyTotalPrices.get(3)));
                    tvVip3Price.setText("\uffe5" + String.valueOf(ChatConfig.cnyTotalPrices.get(1)));
                    tvVip1Price.setText("\uffe5" + String.valueOf(ChatConfig.cnyTotalPrices.get(0)));
                    tvVip12UnitPrice.setText("\uffe5" + String.valueOf(ChatConfig.cnyUnitPrices.get(3)) + "/mo");
                    tvVip3UnitPrice.setText("\uffe5" + String.valueOf(ChatConfig.cnyUnitPrices.get(1)) + "/mo");
                    tvVip1UnitPrice.setText("\uffe5" + String.valueOf(ChatConfig.cnyUnitPrices.get(0)) + "/mo");
                    //判断包月开关是否打开
                    if (ChatConfig.cnyMonthlyPrices.size() > 0) {
                        //绑定包月价格
                        monthlyLayout.setVisibility(View.VISIBLE);
                        // The monthly row pairs the monthly-plan price with the 1-month unit
                        // price, which the builder has already set to strike-through.
                        monthlyPriceText.setText("\uffe5" + String.valueOf(ChatConfig.cnyMonthlyPrices.get(0)) + "/mo");
                        monthlyOriPriceText.setText("\uffe5" + String.valueOf(ChatConfig.cnyUnitPrices.get(0)) + "/mo");
                    } else {
                        // With no monthly prices, the row is removed from layout. selectItem can
                        // still repaint it, but it cannot be clicked while hidden.
                        monthlyLayout.setVisibility(View.GONE);
                    }
                } else {
                    // doubleValue forces a decimal, so a stored 30 shows as $30.0 and 4.99 shows
                    // as $4.99.
                    tvVip12Price.setText("$" + ChatConfig.usdTotalPrices.get(3).doubleValue());
                    tvVip3Price.setText("$" + ChatConfig.usdTotalPrices.get(1).doubleValue());
                    tvVip1Price.setText("$" + ChatConfig.usdTotalPrices.get(0).doubleValue());
                    // Unit prices get /mo appended. For example, 2.5 at index 3 of usdUnitPrices
                    // gives $2.5/mo in the 12-month row.
                    tvVip12UnitPrice.setText("$" + ChatConfig.usdUnitPrices.get(3).doubleValue() + "/mo");
                    tvVip3UnitPrice.setText("$" + ChatConfig.usdUnitPrices.get(1).doubleValue() + "/mo");
                    tvVip1UnitPrice.setText("$" + ChatConfig.usdUnitPrices.get(0).doubleValue() + "/mo");
                    //判断包月开关是否打开
                    if (ChatConfig.usdMonthlyPrices.size() > 0) {
                        //绑定包月价格
                        monthlyLayout.setVisibility(View.VISIBLE);
                        // Here String.valueOf prints the element as stored rather than through
                        // doubleValue, so the text format follows the element's own type.
                        monthlyPriceText.setText("$" + String.valueOf(ChatConfig.usdMonthlyPrices.get(0)) + "/mo");
                        monthlyOriPriceText.setText("$" + String.valueOf(ChatConfig.usdUnitPrices.get(0)) + "/mo");
                    } else {
                        monthlyLayout.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * The pages are views built in advance and held in the list. The adapter never inflates;
         * it only attaches and detaches them.
         */
        public class MyPagerAdapter extends PagerAdapter {
            //页卡对象集合
            private List<View> views;

            public MyPagerAdapter(List<View> views) {
                this.views = views;
            }

            //页卡数量
            @Override
            public int getCount() {
                // Two pages with the arrays as they are now, matching the two dots that
                // onPageSelected switches.
                return views.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                //将页卡加入容器并返回
                View view = views.get(position);
                // Adds the stored view to the pager and returns that same view as the page key.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                //从容器中移除页卡
                container.removeView(views.get(position));
            }

            /**
             * The identity comparison matches each child view to the key that instantiateItem
             * returned for it.
             */
            @Override
            public boolean isViewFromObject(View view, Object object) {
                //这个好像是配合instantiateItem用的
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Returns a fixed label followed by the position number, so position 1 gives that
                // label ending in 1.
                return "标题" + position;
            }
        }
    }
}
