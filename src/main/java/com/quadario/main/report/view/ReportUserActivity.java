/*
 * Shows a report screen for either a user or a piece of content, lets the person pick one of seven
 * reasons and set a switch, then submits through ReportViewModel. onCreate reads the target id and
 * type from the intent, caches views through initViews, and in content mode hides screenLayout and
 * two more views. onClick records the chosen reason in selectedContent, and the report button
 * sends it together with switchState. The LiveData observed in onCreate then either closes the
 * screen on success or shows the error text as a toast.
 */
package com.quadario.main.report.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.biz2.model.report.ReportModel;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;
import com.quadario.main.report.viewmodel.ReportViewModel;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.HashMap;

public class ReportUserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate: callers put the target id under EXTRA_REPORT_ID and the
     * report type under EXTRA_TYPE.
     */
    public final static String EXTRA_REPORT_ID = "reportId";
    public final static String EXTRA_TYPE = "type";
    String reportId;
    String reportType = "0"; // "0": user, otherwise content

    private ReportViewModel viewModel;
    private ImageView ivContentOne, ivContentTwo, ivContentThree, ivContentFour, ivContentFive, ivContentSix, ivContentSeven;
    private SwitchButton switchButton;
    /**
     * Reason number from 1 to 7, taken from the last reason row tapped; 0 means nothing is chosen
     * yet, and the report button then refuses to submit.
     */
    private int selectedContent = 0;
    /**
     * Holds 1 while the switch is checked and 0 otherwise, starting at 1; it is sent as the last
     * report argument in both user and content mode.
     */
    private int switchState = 1;
    private LinearLayout screenLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_report_user);
        reportId = getIntent().getStringExtra(EXTRA_REPORT_ID);
        // A missing extra gives null, which fails the "0" check below, so the content variant is
        // shown.
        reportType = getIntent().getStringExtra(EXTRA_TYPE);
        // Must run before the branch below and before the switch listener is set, because both use
        // fields that initViews assigns.
        initViews();
        if ("0".equals(reportType)) {
            setTitleText(getResources().getString(R.string.report_user));
        } else {
            setTitleText(getResources().getString(R.string.report_content));
            screenLayout.setVisibility(View.GONE);
            findViewById(R.id.view9).setVisibility(View.GONE);
            findViewById(R.id.view10).setVisibility(View.GONE);
        }
        // Scoped to this activity through obtainViewModel, so the same instance survives
        // configuration changes.
        viewModel = obtainViewModel(this);
        viewModel.reportResult.observe(this, new Observer<ReportModel>() {
            @Override
            public void onChanged(ReportModel model) {
                // A value posted to reportResult means the report request succeeded, so the screen
                // closes and a success toast is shown.
                finish();
                ToastUtil.show(ReportUserActivity.this, R.string.report_sucess);
            }
        });

        viewModel.errorMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Shows the failure message passed up from the API callback.
                ToastUtil.show(ReportUserActivity.this, s);
            }
        });
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This listener is the only place switchState changes; the switch's click branch
                // in onClick does nothing.
                if (isChecked){
                    switchState = 1;
                }else{
                    switchState = 0;
                }
            }
        });
    }

    /**
     * Caches the seven check icons, the switch and screenLayout, and routes clicks on the seven
     * reason rows, the switch and the report button to onClick.
     */
    private void initViews() {
        ivContentOne = findViewById(R.id.iv_report_content_one);
        ivContentTwo = findViewById(R.id.iv_report_content_two);
        ivContentThree = findViewById(R.id.iv_report_content_three);
        ivContentFour = findViewById(R.id.iv_report_content_four);
        ivContentFive = findViewById(R.id.iv_report_content_five);
        ivContentSix = findViewById(R.id.iv_report_content_six);
        ivContentSeven = findViewById(R.id.iv_report_content_seven);
        switchButton = findViewById(R.id.sb_report_content_switch_button);
        screenLayout = findViewById(R.id.ll_report_content_screen);
        findViewById(R.id.ll_report_content_one).setOnClickListener(this);
        findViewById(R.id.ll_report_content_two).setOnClickListener(this);
        findViewById(R.id.ll_report_content_three).setOnClickListener(this);
        findViewById(R.id.ll_report_content_four).setOnClickListener(this);
        findViewById(R.id.ll_report_content_five).setOnClickListener(this);
        findViewById(R.id.ll_report_content_six).setOnClickListener(this);
        findViewById(R.id.ll_report_content_seven).setOnClickListener(this);
        switchButton.setOnClickListener(this);
        findViewById(R.id.bt_report).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each reason row first hides every icon and then shows its own, so at most one check mark
        // is visible; for example, tapping row three shows ivContentThree and sets selectedContent
        // to 3.
        if (id == R.id.ll_report_content_one) {
            hideContentIcons();
            ivContentOne.setVisibility(View.VISIBLE);
            selectedContent = 1;
        } else if (id == R.id.ll_report_content_two) {
            hideContentIcons();
            ivContentTwo.setVisibility(View.VISIBLE);
            selectedContent = 2;
        } else if (id == R.id.ll_report_content_three) {
            hideContentIcons();
            ivContentThree.setVisibility(View.VISIBLE);
            selectedContent = 3;
        } else if (id == R.id.ll_report_content_four) {
            hideContentIcons();
            ivContentFour.setVisibility(View.VISIBLE);
            selectedContent = 4;
        } else if (id == R.id.ll_report_content_five) {
            hideContentIcons();
            ivContentFive.setVisibility(View.VISIBLE);
            selectedContent = 5;
        } else if (id == R.id.ll_report_content_six) {
            hideContentIcons();
            ivContentSix.setVisibility(View.VISIBLE);
            selectedContent = 6;
        } else if (id == R.id.ll_report_content_seven) {
            hideContentIcons();
            ivContentSeven.setVisibility(View.VISIBLE);
            selectedContent = 7;
        } else if (id == R.id.sb_report_content_switch_button) {
            // state is tracked by the checked-change listener
        } else if (id == R.id.bt_report) {
            // No reason picked yet, so a warning toast is shown and nothing is sent.
            if (selectedContent == 0) {
                ToastUtil.show(ReportUserActivity.this, R.string.report_no_content);
            } else {
                // Logs a "report" analytics event keyed by the target id before the network
                // request starts.
                HashMap<String,String> hashMap=new HashMap<>();
                hashMap.put("targetUserID",reportId);
                FirebaseStatistics.onEventWithParams("report",hashMap);
                // Sends reportId, the fixed "home" and "2" arguments, the reason as text (for
                // example "3") and switchState as "1" or "0"; the outcome comes back through the
                // LiveData observed in onCreate.
                viewModel.submitReport(reportId, "home", "2", String.valueOf(selectedContent) ,String.valueOf(switchState));
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each icon's space in the layout, so the rows do not shift
     * as the selection changes.
     */
    private void hideContentIcons() {
        ivContentOne.setVisibility(View.INVISIBLE);
        ivContentTwo.setVisibility(View.INVISIBLE);
        ivContentThree.setVisibility(View.INVISIBLE);
        ivContentFour.setVisibility(View.INVISIBLE);
        ivContentFive.setVisibility(View.INVISIBLE);
        ivContentSix.setVisibility(View.INVISIBLE);
        ivContentSeven.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the ReportViewModel held by the given activity, creating it on the first call and
     * returning that same instance afterwards.
     */
    public static ReportViewModel obtainViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(ReportViewModel.class);
    }
}
