/*
 * Shows two pages of grade fragments, wealth first and charm second, in a ViewPager built in code
 * under a text header. The header is filled from string extras of the starting intent. A
 * page-change listener re-fills it with the user or host figures whenever the selected page
 * changes.
 */
package com.quadario.chatlive.libcenter.grade;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.vip.view.fragment.GradeUpdateCharmFragment;
import com.quadario.chatlive.libcenter.vip.view.fragment.GradeUpdateWealthFragment;
import com.quadario.libuikit.LanguageActivity;

/**
 * The user's grades: the wealth grade (as a user) and the charm grade (as a host), each with
 * its level, its experience and how it is earned. The extras are the figures shown at the top;
 * missing ones show 0.
 */
public class GradeActivity extends LanguageActivity {

    public static final String EXTRA_USER_EXP_CURRENT = "userExpCurrent";
    public static final String EXTRA_HOST_EXP_CURRENT = "hostExpCurrent";
    public static final String EXTRA_USER_LEVEL = "userLevel";
    public static final String EXTRA_USER_EXP_MIN = "userExpMin";
    public static final String EXTRA_HOST_LEVEL = "hostLevel";
    public static final String EXTRA_HOST_EXP_MIN = "hostExpMin";
    public static final String EXTRA_USER_EXP_MAX = "userExpMax";
    public static final String EXTRA_HOST_EXP_MAX = "hostExpMax";

    private TextView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        headerView = new TextView(this);
        // Converts 16 dp to pixels: at density 2.0 that is 32 px, and the cast drops any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        headerView.setPadding(padding, padding, padding, padding);
        root.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewPager pager = new ViewPager(this);
        // FragmentPagerAdapter adds its fragments into the pager by the pager's view id, so the
        // pager needs an id before the adapter is set.
        pager.setId(android.R.id.list);
        // Height 0 with weight 1 gives the pager all the height the header leaves.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // With this behavior only the page on screen is resumed; the other fragment is held at
        // STARTED.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new GradeUpdateWealthFragment() : new GradeUpdateCharmFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showHeader(position);
            }
        });
        // onPageSelected does not fire for the page shown first, so the header is filled here for
        // page 0.
        showHeader(0);
    }

    /** Page 0 the wealth grade, page 1 the charm grade: "Lv 3  120 / 80-200". */
    private void showHeader(int page) {
        // Any page but 0 reads the host figures; the adapter has only two pages.
        boolean user = page == 0;
        String level = extra(user ? EXTRA_USER_LEVEL : EXTRA_HOST_LEVEL);
        String current = extra(user ? EXTRA_USER_EXP_CURRENT : EXTRA_HOST_EXP_CURRENT);
        String min = extra(user ? EXTRA_USER_EXP_MIN : EXTRA_HOST_EXP_MIN);
        String max = extra(user ? EXTRA_USER_EXP_MAX : EXTRA_HOST_EXP_MAX);
        headerView.setText(getString(R.string.grade_header, level, current, min, max));
    }

    private String extra(String key) {
        // Extras must be put as strings. getStringExtra returns null for a missing key or for a
        // value of another type, such as an int, and that shows as 0.
        String value = getIntent().getStringExtra(key);
        return value != null ? value : "0";
    }
}
