/*
 * Fills four rows of a charm-upgrade screen with two-tone text, each row being a short amount
 * prefix followed by a localized description. initView binds the four TextViews from the layout
 * given by getLayoutId and sets their text once through buildPriceText, which joins the two parts
 * and colors them separately. Only the second row's prefix depends on whether the current app
 * language is "ar".
 */
package com.quadario.chatlive.libcenter.vip.view.fragment;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libcenter.R;
import com.quadario.libuikit.BaseFragment;

public class GradeUpdateCharmFragment extends BaseFragment {


    /**
     * Row views, bound in initView and null before it runs.
     */
    TextView charmText1;
    TextView charmText2;
    TextView charmText3;
    TextView charmText4;

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_fragment_grade_update_charm;
    }

    @Override
    protected void initView(View view) {
        charmText1 = view.findViewById(R.id.grade_update_charm1);
        charmText2 = view.findViewById(R.id.grade_update_charm2);
        charmText3 = view.findViewById(R.id.grade_update_charm3);
        charmText4 = view.findViewById(R.id.grade_update_charm4);

        // Each prefix keeps its trailing space, so the color boundary falls after the space and
        // the description starts right there.
        SpannableString text = buildPriceText("+10 ", getString(R.string.grade_update_charm_meg5));
        charmText1.setText(text);
        // 阿拉伯语下显示不带加号
        if (DataBus.getInstance().getLocaleManager().getLanguage().getValue().equals("ar")) {
            // For Arabic the ratio is written as 200/1 with no leading plus, and every other
            // language gets +1/200; the diamond label and description are the same in both.
            text = buildPriceText("200/1" + getString(R.string.down_live_diamond) + " ", getString(R.string.grade_update_wealth_meg6));

        } else {
            text = buildPriceText("+1/200" + getString(R.string.down_live_diamond) + " ", getString(R.string.grade_update_wealth_meg6));
        }
        charmText2.setText(text);

        text = buildPriceText("+10 ", getString(R.string.grade_update_wealth_meg14));
        charmText3.setText(text);

        text = buildPriceText("+1 ", getString(R.string.grade_update_wealth_meg14));
        charmText4.setText(text);
    }

    // 前半部分用主文字颜色，描述部分用灰色
    private SpannableString buildPriceText(String priceStr, String description) {
        // The spans below use only the two input lengths: for "+10 " (4 chars) and a 6-char
        // description, the first color covers [0,4) and the second [4,10), so together they cover
        // the whole string with no gap.
        String content = priceStr + description;
        SpannableString str = new SpannableString(content);
        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_app_common_text_color)), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // EXCLUSIVE_EXCLUSIVE means text inserted at either span edge does not take on that span's
        // color.
        str.setSpan(new ForegroundColorSpan(0xff8c8c8c), priceStr.length(), priceStr.length() + description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }


}
