/*
 * Builds a bottom-anchored VIP upgrade dialog with an optional title, an optional price, up to
 * four selectable options, a close button, a pay button and an agreement link. Builder setters
 * only record values. create() inflates the layout, hides each part whose value is null, and wires
 * click handlers that read the builder's listener fields when a click happens. The four option
 * rows share four selection markers: clicking a row that has a listener marks that row as
 * selected, clears the other three, and then calls that option's listener with the dialog. The
 * dialog window is stretched to the display width and pinned to the bottom of the screen.
 */
package com.quadario.chatlive.libcenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.AppInfoUtil;

/**
 * Dialog subclass with no behaviour of its own; all setup happens in Builder.create(), which uses
 * the themed constructor.
 */
public class VipUpgradeDialog extends Dialog{

    /**
     * Plain constructor with the default dialog theme; create() does not use it.
     */
    public VipUpgradeDialog(Context context) {
        super(context);
    }

    /**
     * Themed constructor; create() passes R.style.BottomDialog here.
     */
    public VipUpgradeDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Collects the dialog's texts, drawable resource ids and listeners. Each setter returns this
     * so calls can be chained, and nothing is built until create() runs.
     */
    public static class Builder {
        /**
         * Resolves string resources in the int setters and supplies the inflater in create().
         */
        private Context context;
        /**
         * A null title hides the whole title bar in create(). Only null is checked, so an empty
         * string shows an empty title.
         */
        private String title;
        private String price;
        /**
         * For each option, a null name hides that option's row, and the option's icon, marker and
         * listener fields are then ignored. Each setOptionN call sets all four of these fields
         * together.
         */
        private String option1Name;
        private String option2Name;
        private String option3Name;
        private String option4Name;
        private int option1IconRes;
        private int option2IconRes;
        private int option3IconRes;
        private int option4IconRes;
        /**
         * Marker drawable shown before any click. The first click on a row with a listener
         * replaces all four markers with the shared selected or unselected drawables.
         */
        private int option1SelectedRes;
        private int option2SelectedRes;
        private int option3SelectedRes;
        private int option4SelectedRes;
        /**
         * Option listeners receive the dialog and BUTTON_POSITIVE. A null listener leaves the row
         * visible but without a click handler, so clicks never change its marker.
         */
        private OnClickListener option1Listener;
        private OnClickListener option2Listener;
        private OnClickListener option3Listener;
        private OnClickListener option4Listener;
        /**
         * When set, this replaces the default dismiss, so the dialog stays open unless the
         * listener dismisses it.
         */
        private OnClickListener deleteListener;
        /**
         * Without a pay listener the pay button does nothing.
         */
        private OnClickListener payListener;

        /**
         * Controls both back-key cancelling and cancelling by a touch outside the dialog.
         */
        private boolean cancelable = true;
        /**
         * When true, the key listener consumes the back key, so the dialog stays open even when
         * cancelable is true.
         */
        private boolean backKeyBlocked = false;

        /**
         * 构造初始化
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置点击返回或者其他区域是否消失
         *
         * @param cancelable true：可以，false：不可以
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置点击返回键是否可以关闭dialog
         *
         * @param blocked true：可以，false：返回键被拦截，不可以
         */
        public Builder setBackKeyBlocked(boolean blocked) {
            // Stored inverted. setBackKeyBlocked(true) leaves backKeyBlocked false, so back can
            // still close the dialog. setBackKeyBlocked(false) makes the key listener swallow
            // back.
            this.backKeyBlocked = !blocked;
            return this;
        }

        /**
         * 设置标题
         */
        public Builder setTitle(int titleStr) {
            // The string resource is resolved now, at setter time, through the builder's context.
            this.title = (String) context.getText(titleStr);
            return this;
        }

        /**
         * 设置标题
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置价格
         */
        public Builder setPrice(String price) {
            this.price = price;
            return this;
        }

        /**
         * 设置第一个圆点和文本
         *
         * @param nameStr
         * @param listener 设置选中的监听
         */
        public Builder setOption1(int Icon,int nameStr, int selected, OnClickListener listener) {
            // The name is resolved from the string resource immediately; the icon, marker and
            // listener are stored as given.
            this.option1Name = (String) context.getText(nameStr);
            this.option1IconRes = Icon;
            this.option1SelectedRes = selected;
            this.option1Listener = listener;
            return this;
        }

        /**
         * 设置第一个圆点和文本
         *
         * @param name
         * @param listener 设置选中的监听
         */
        public Builder setOption1(int Icon,String name, int selected, OnClickListener listener) {
            this.option1Name = name;
            this.option1IconRes = Icon;
            this.option1SelectedRes = selected;
            this.option1Listener = listener;
            return this;
        }

        /**
         * 设置第二个圆点和文本
         *
         * @param nameStr
         * @param listener 设置选中的监听
         */
        public Builder setOption2(int Icon,int nameStr, int selected, OnClickListener listener) {
            this.option2Name = (String) context.getText(nameStr);
            this.option2IconRes = Icon;
            this.option2SelectedRes = selected;
            this.option2Listener = listener;
            return this;
        }

        /**
         * 设置第二个圆点和文本
         *
         * @param name
         * @param listener 设置选中的监听
         */
        public Builder setOption2(int Icon,String name, int selected, OnClickListener listener) {
            this.option2Name = name;
            this.option2IconRes = Icon;
            this.option2SelectedRes = selected;
            this.option2Listener = listener;
            return this;
        }

        /**
         * 设置第三个圆点和文本
         *
         * @param nameStr
         * @param listener 设置选中的监听
         */
        public Builder setOption3(int Icon,int nameStr, int selected, OnClickListener listener) {
            this.option3Name = (String) context.getText(nameStr);
            this.option3IconRes = Icon;
            this.option3SelectedRes = selected;
            this.option3Listener = listener;
            return this;
        }

        /**
         * 设置第三个圆点和文本
         *
         * @param name
         * @param listener 设置选中的监听
         */
        public Builder setOption3(int Icon,String name, int selected, OnClickListener listener) {
            this.option3Name = name;
            this.option3IconRes = Icon;
            this.option3SelectedRes = selected;
            this.option3Listener = listener;
            return this;
        }

        /**
         * 设置第四个圆点和文本
         *
         * @param name
         * @param listener 设置选中的监听
         */
        public Builder setOption4(int Icon,String name, int selected,OnClickListener listener) {
            this.option4Name = name;
            this.option4IconRes = Icon;
            this.option4SelectedRes = selected;
            this.option4Listener = listener;
            return this;
        }

        /**
         * 设置关闭按钮的监听
         *
         * @param listener 点击关闭的监听
         */
        public Builder setDeleteListener(OnClickListener listener) {
            this.deleteListener = listener;
            return this;
        }

        /**
         * 设置支付按钮的监听
         *
         * @param listener 点击支付的监听
         */
        public Builder setPayListener(OnClickListener listener) {
            this.payListener = listener;
            return this;
        }

        /**
         * 创建dialog
         */
        public VipUpgradeDialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final VipUpgradeDialog dialog = new VipUpgradeDialog(context, R.style.BottomDialog);
            // Inflated with a null parent, so the params passed to addContentView set the size:
            // full width, with height wrapping the content.
            View layout = inflater.inflate(R.layout.pl_libcenter_vip_upgrade_bottom_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // Both cancel paths follow the same flag.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the event before the dialog's own back handling.
                    // Only the back key, and only while backKeyBlocked is true, is ever consumed;
                    // every other key passes through.
                    if (keyCode == KeyEvent.KEYCODE_BACK && backKeyBlocked) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            //标题为空时隐藏标题栏
            if (title != null) {
                ((TextView) layout.findViewById(R.id.tv_dialog_title)).setText(title);
            } else {
                // A null title hides both the text view and its container.
                layout.findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);
                layout.findViewById(R.id.title_view).setVisibility(View.GONE);
            }

            //设置价格，为空时隐藏
            if (price != null) {
                ((TextView) layout.findViewById(R.id.tv_upgrade_price)).setText(price);
            } else {
                // A null price hides the price view. Only null is checked, as with the title.
                layout.findViewById(R.id.tv_upgrade_price).setVisibility(View.GONE);
            }

            //四个选项的选中标记
            final ImageView iv_upgrade_select1 = (ImageView) layout.findViewById(R.id.iv_upgrade_select1);
            // The four markers are final locals, so each option's handler can reset all of them,
            // including the markers of hidden rows.
            final ImageView iv_upgrade_select2 = (ImageView) layout.findViewById(R.id.iv_upgrade_select2);
            final ImageView iv_upgrade_select3 = (ImageView) layout.findViewById(R.id.iv_upgrade_select3);
            final ImageView iv_upgrade_select4 = (ImageView) layout.findViewById(R.id.iv_upgrade_select4);

            layout.findViewById(R.id.tv_upgrade_to_protocol).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the agreement page with a query appended. With language value "en",
                    // the URL ends "?lang=en&type=app&t=" followed by the current time in
                    // milliseconds, so each click produces a different URL.
                    Router.openWebPage(AppInfoUtil.manifestReader.getVipAgreementUrl() + "?lang=" + DataBus.getInstance().getLocaleManager().getLanguage().getValue() +"&type=app&t=" + System.currentTimeMillis(), false);
                }
            });

            //如果设置了第一个选项
            final RelativeLayout rl_upgrade_bottom1 = layout.findViewById(R.id.rl_upgrade_bottom1);

            if (option1Name != null) {
                ((TextView) layout.findViewById(R.id.tv_upgrade_name1))
                        .setText(option1Name);
                ((ImageView) layout.findViewById(R.id.iv_upgrade_icon1))
                        .setBackgroundResource(option1IconRes);
                // The marker starts with the builder's drawable rather than the shared unselected
                // one.
                iv_upgrade_select1
                        .setBackgroundResource(option1SelectedRes);

                // The same pattern repeats for options 2 to 4: the handler is attached only when
                // both the name and the listener are non-null.
                if (option1Listener != null) {
                    rl_upgrade_bottom1
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Markers are updated before the listener runs, so the
                                    // listener sees this option already marked. For example,
                                    // clicking row 1 after row 3 sets marker 1 to selected and
                                    // returns marker 3 to unselected.
                                    iv_upgrade_select1.setBackgroundResource(R.drawable.upgrade_bottom_selected);
                                    iv_upgrade_select2.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                                    iv_upgrade_select3.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                                    iv_upgrade_select4.setBackgroundResource(R.drawable.upgrade_bottom_select_no);

                                    // option1Listener is a builder field read at click time, so it
                                    // uses whatever value the field holds when the click happens.
                                    option1Listener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // Hiding the row also removes it from the layout, so the remaining options close
                // up the space.
                rl_upgrade_bottom1.setVisibility(View.GONE);
            }

            //如果设置了第二个选项
            RelativeLayout rl_upgrade_bottom2 = layout.findViewById(R.id.rl_upgrade_bottom2);
            if (option2Name != null) {
                ((TextView) layout.findViewById(R.id.tv_upgrade_name2))
                        .setText(option2Name);
                ((ImageView) layout.findViewById(R.id.iv_upgrade_icon2))
                        .setBackgroundResource(option2IconRes);
                iv_upgrade_select2
                        .setBackgroundResource(option2SelectedRes);

                if (option2Listener != null) {
                    rl_upgrade_bottom2
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    iv_upgrade_select1.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                                    iv_upgrade_select2.setBackgroundResource(R.drawable.upgrade_bottom_selected);
                                    iv_upgrade_select3.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                                    iv_upgrade_select4.setBackgroundResource(R.drawable.upgrade_bottom_select_no);

                                    option2Listener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                rl_upgrade_bottom2.setVisibility(View.GONE);
            }

            //如果设置了第三个选项
            RelativeLayout rl_upgrade_bottom3 = layout.findViewById(R.id.rl_upgrade_bottom3);
            if (option3Name != null) {
                ((TextView) layout.findViewById(R.id.tv_upgrade_name3))
                        .setText(option3Name);
                ((ImageView) layout.findViewById(R.id.iv_upgrade_icon3))
                        .setBackgroundResource(option3IconRes);
                iv_upgrade_select3
                        .setBackgroundResource(option3SelectedRes);

                if (option3Listener != null) {
                    rl_upgrade_bottom3
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    iv_upgrade_select1.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                                    iv_upgrade_select2.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                                    iv_upgrade_select3.setBackgroundResource(R.drawable.upgrade_bottom_selected);
                                    iv_upgrade_select4.setBackgroundResource(R.drawable.upgrade_bottom_select_no);

                                    option3Listener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                rl_upgrade_bottom3.setVisibility(View.GONE);
            }

            RelativeLayout rl_upgrade_bottom4 = layout.findViewById(R.id.rl_upgrade_bottom4);
            if (option4Name != null) {
                ((TextView) layout.findViewById(R.id.tv_upgrade_name4))
                        .setText(option4Name);
                ((ImageView) layout.findViewById(R.id.iv_upgrade_icon4))
                        .setBackgroundResource(option4IconRes);
                iv_upgrade_select4
                        .setBackgroundResource(option4SelectedRes);

                if (option4Listener != null) {
                    rl_upgrade_bottom4
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    iv_upgrade_select1.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                                    iv_upgrade_select2.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                                    iv_upgrade_select3.setBackgroundResource(R.drawable.upgrade_bottom_select_no);
                                    iv_upgrade_select4.setBackgroundResource(R.drawable.upgrade_bottom_selected);

                                    option4Listener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                rl_upgrade_bottom4.setVisibility(View.GONE);
            }

            //关闭按钮
            layout.findViewById(R.id.iv_upgrade_delect).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            if (deleteListener != null) {
                                // The close button passes BUTTON_NEGATIVE to its listener.
                                deleteListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
                            } else {
                                // With no close listener, the button simply dismisses the dialog.
                                dialog.dismiss();
                            }
                        }
                    });

            layout.findViewById(R.id.bt_upgrade_to_pay)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (payListener != null) {
                                // Receives BUTTON_NEGATIVE, the same value the close button sends.
                                payListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        }
                    });

            Window dialogWindow = dialog.getWindow();
            // Anchors the window to the bottom edge and centres it horizontally.
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            // Sets the width to the display width in pixels; a display 1080 pixels wide gives
            // lp.width 1080.
            lp.width = (int) (d.getWidth() * 1); // 宽度设置为屏幕宽度
            dialogWindow.setAttributes(lp);

            dialog.setContentView(layout);
            // The caller must still call show() to display the dialog.
            return dialog;
        }

    }

}
