/*
 * Builds a wealth-upgrade screen with six rows of two-tone text and two tappable links. initView
 * binds the row TextViews and wires the links: one opens VipPrivilegeIntroduceActivity with an
 * "index" extra of 0, the other opens the VIP page through Router and logs a "vipMemberCardClick"
 * analytics event. It then sets each row's text with buildPriceText, which colors the amount
 * prefix and the description separately. Only the second row's prefix depends on the app language.
 */
package com.quadario.chatlive.libcenter.vip.view.fragment;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.vip.view.activity.VipPrivilegeIntroduceActivity;
import com.quadario.chatlive.router.Router;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseFragment;

import java.util.HashMap;

/**
 * 等级升级 财富升级
 */
public class GradeUpdateWealthFragment extends BaseFragment  {


    /**
     * Row views, filled in initView; each one shows an amount prefix followed by a description.
     */
    TextView wealthText1;
    TextView wealthText2;
    TextView wealthText3;
    TextView wealthText4;
    TextView wealthText5;
    TextView wealthText6;
    TextView wealthText7;


    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_fragment_grade_update_wealth;
    }

    @Override
    protected void initView(View view) {
        // Rows map in order to the layout ids meg4, meg6, meg8, meg10, meg12 and meg14.
        wealthText1 = view.findViewById(R.id.grade_update_wealth_meg4);
        wealthText2 = view.findViewById(R.id.grade_update_wealth_meg6);
        wealthText3 = view.findViewById(R.id.grade_update_wealth_meg8);
        wealthText4 = view.findViewById(R.id.grade_update_wealth_meg10);
        wealthText5 = view.findViewById(R.id.grade_update_wealth_meg12);
        wealthText6 = view.findViewById(R.id.grade_update_wealth_meg14);
        view.findViewById(R.id.tv_to_vip_privilege).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VipPrivilegeIntroduceActivity.class);
                intent.putExtra("index", 0);
                getActivity().startActivity(intent);
            }
        });

        //进入会员页
        view.findViewById(R.id.tv_grade_update_wealth_to_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The source "20" is passed both to openVipPage and to the logged fromSource
                // parameter, so the page and the analytics event report the same entry point and
                // must be changed together.
                Router.openVipPage(0,"20");
                HashMap<String,String>  map = new HashMap<>();
                // The event also carries the current user's uid, read from DataBus at click time.
                map.put("uid", DataBus.getInstance().getUid());
                map.put("fromSource","20");
                FirebaseStatistics.onEventWithParams("vipMemberCardClick", map);
            }
        });

        wealthText6 = view.findViewById(R.id.grade_update_wealth_meg14);

        SpannableString text = buildPriceText("+10 ", getString(R.string.grade_update_wealth_meg4));
        wealthText1.setText(text);


        // 阿拉伯语下显示不带加号
        if (DataBus.getInstance().getLocaleManager().getLanguage().getValue().equals("ar")) {
            // For Arabic the leading plus is dropped, while the 1/100 ratio and the gold label
            // stay the same.
            text = buildPriceText("1/100" + getString(R.string.grade_update_wealth_gold) + " ", getString(R.string.grade_update_wealth_meg6));

        } else {
            text = buildPriceText("+1/100" + getString(R.string.grade_update_wealth_gold) + " ", getString(R.string.grade_update_wealth_meg6));
        }
        wealthText2.setText(text);

        // Rows 1, 3 and 4 use "+10 ", row 5 uses "+1 ", and row 6 uses "+20 ".
        text = buildPriceText("+10 ", getString(R.string.grade_update_wealth_meg8));
        wealthText3.setText(text);

        text = buildPriceText("+10 ", getString(R.string.grade_update_wealth_meg10));
        wealthText4.setText(text);

        text = buildPriceText("+1 ", getString(R.string.grade_update_wealth_meg12));
        wealthText5.setText(text);

        text = buildPriceText("+20 ", getString(R.string.grade_update_wealth_meg14));
        wealthText6.setText(text);
    }


    // 前半部分用主文字颜色，描述部分用灰色
    private SpannableString buildPriceText(String priceStr, String description) {
        String content = priceStr + description;
        SpannableString str = new SpannableString(content);
        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_app_common_text_color)), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(0xff8c8c8c), priceStr.length(), priceStr.length() + description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }


}
