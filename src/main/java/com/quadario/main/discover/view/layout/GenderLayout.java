/*
 * Inflates a layout into this LinearLayout and restyles it as a gender choice: male for 1, female
 * for 2, and an all option with the icon hidden for any other value. A selectedValue of 1 gives
 * the selected background, white label text and, for male or female, the pressed icon. Any other
 * value gives the normal background, the c_333333 text color and the plain icon. initViews must
 * run before updateGender, because it looks up the three child views that updateGender writes to.
 */
package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadario.main.R;

/**
 * 搜索用户页性别View
 */
public class GenderLayout extends LinearLayout {
    private   LinearLayout genderContainer;
    private   ImageView genderIcon;
    private   TextView genderLabel;

    public GenderLayout(Context context) {
        super(context);
        initViews();
    }

    public GenderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout here, so the returned view is this
        // layout and the lookups search inside it.
        View view = View.inflate(getContext(), R.layout.pl_libmain_layout_gender, this);
        genderContainer=view.findViewById(R.id.searchUserGenderLayout);
        genderIcon = view.findViewById(R.id.searchUserGenderImg);
        genderLabel = view.findViewById(R.id.searchUserGenderTxt);
    }
    public void updateGender(int gender, int selectedValue) {
        // Example: updateGender(2, 0) shows the female text, icon_search_female, the normal
        // background and c_333333 text.
        if (1 == gender) {
            genderIcon.setVisibility(View.VISIBLE);
            genderLabel.setText(getContext().getResources().getString(R.string.male));
            if (1 == selectedValue) {
                genderContainer.setBackgroundResource(R.drawable.search_limit_gender_bg_selected);
                genderIcon.setImageResource(R.drawable.icon_search_male_pressed);
                genderLabel.setTextColor(getContext().getResources().getColor(R.color.white));
            } else {
                genderContainer.setBackgroundResource(R.drawable.search_limit_gender_bg_normal);
                genderIcon.setImageResource(R.drawable.icon_search_male);
                genderLabel.setTextColor(getContext().getResources().getColor(R.color.c_333333));
            }
        } else if (2 == gender) {
            genderIcon.setVisibility(View.VISIBLE);
            genderLabel.setText(getContext().getResources().getString(R.string.female));
            if (1 == selectedValue) {
                genderContainer.setBackgroundResource(R.drawable.search_limit_gender_bg_selected);
                genderIcon.setImageResource(R.drawable.icon_search_female_pressed);
                genderLabel.setTextColor(getContext().getResources().getColor(R.color.white));
            } else {
                genderContainer.setBackgroundResource(R.drawable.search_limit_gender_bg_normal);
                genderIcon.setImageResource(R.drawable.icon_search_female);
                genderLabel.setTextColor(getContext().getResources().getColor(R.color.c_333333));
            }
        } else {
            // The all option only hides the icon and leaves its image as an earlier call set it.
            genderIcon.setVisibility(View.GONE);
            genderLabel.setText(getContext().getResources().getString(R.string.search_all));
            // Selection is keyed on 1 here too, so updateGender(0, 1) gives the selected
            // background and white text.
            if (1 == selectedValue) {
                genderContainer.setBackgroundResource(R.drawable.search_limit_gender_bg_selected);
                genderLabel.setTextColor(getContext().getResources().getColor(R.color.white));
            } else {
                genderContainer.setBackgroundResource(R.drawable.search_limit_gender_bg_normal);
                genderLabel.setTextColor(getContext().getResources().getColor(R.color.c_333333));
            }
        }
    }

}
