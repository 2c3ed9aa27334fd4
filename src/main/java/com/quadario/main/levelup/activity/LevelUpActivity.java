/*
 * Shows a level-up dialog over a plain layout, using the new level from the launching intent's
 * "newLevel" extra. onCreate picks a privilege title for a few milestone levels and then calls
 * showLevelDialog, which builds the dialog. The dialog's dismiss listener finishes the activity,
 * so the screen lasts only as long as the dialog.
 */
package com.quadario.main.levelup.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadario.chatlive.router.Router;
import com.quadario.libuikit.LanguageActivity;
import com.quadario.main.R;
import com.quadario.main.levelup.dialog.LevelUpDialog;

public class LevelUpActivity extends LanguageActivity {

    private int level;

    private String levelTitle;

    /**
     * 根据新等级选取对应的特权标题
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libmain_layout_level_up);

        // A missing extra gives 0, which matches no milestone, so the dialog shows "Lv.0" with no
        // message.
        level = getIntent().getIntExtra("newLevel", 0);

        // Only levels 1, 15, 20, 30 and 50 get a title; any other level leaves levelTitle null.
        if (level == 1) {
            levelTitle = getResources().getString(R.string.grade_privilege_rv_title1);
        } else if (level == 15) {
            levelTitle = getResources().getString(R.string.grade_privilege_rv_title2);
        } else if (level == 20) {
            levelTitle = getResources().getString(R.string.grade_privilege_rv_title3);
        } else if (level == 30) {
            levelTitle = getResources().getString(R.string.grade_privilege_rv_title4);
        } else if (level == 50) {
            levelTitle = getResources().getString(R.string.grade_privilege_rv_title5);
        }

        showLevelDialog();
    }

    /**
     * 显示升级弹窗，弹窗关闭时结束页面
     */
    private void showLevelDialog() {

        LevelUpDialog.Builder builder = new LevelUpDialog.Builder(this);
        // With a null title the message is skipped, so level 7, for example, shows only "Lv.7".
        if (!TextUtils.isEmpty(levelTitle))
            builder.setMessage(getResources().getString(R.string.level_privilege, levelTitle));
        builder.setLevelText("Lv." + level);
        builder.setCanceledOnTouchOutside(true);
        builder.setBackKeyBlocked(true);
        builder.setOkButton(R.string.view_detail, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The detail page is opened first because dismissing the dialog finishes this
                // activity.
                Router.openGradeDetail();
                dialog.dismiss();
            }
        });
        // However the dialog is dismissed, finish() runs, so no empty activity is left behind.
        builder.setOnDismissListener(new LevelUpDialog.Builder.DismissListener() {
            @Override
            public void onDismiss2() {
                finish();
            }
        });
        LevelUpDialog main_dialog = builder.create();
        main_dialog.show();
    }

}
