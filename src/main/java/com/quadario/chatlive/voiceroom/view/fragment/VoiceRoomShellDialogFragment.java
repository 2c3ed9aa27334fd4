/*
 * Sheets are made through Builder, which writes title, title type and child fragment straight into
 * the fields; nothing goes into arguments, so these live only in this instance. onCreateView
 * builds the layout in code and adds the child once, and onStart sizes and places the window.
 * After re-creation, a sheet without its child closes itself, and the child can close the sheet
 * through dismissParent.
 */
package com.quadario.chatlive.voiceroom.view.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Bottom sheet of the voice room that shows a title and one child fragment below it. A child
 * that implements IChildFragmentInDialogFragment gets a way to close the sheet.
 */
public class VoiceRoomShellDialogFragment extends DialogFragment implements IShellDialogFragmentDismissAction {

    /** Title type that shows the title centred in bold. */
    public static final int TITLE_CENTER = 1;

    /**
     * Set only by Builder.build; a fragment the system re-creates has these fields at their
     * defaults, null and 0.
     */
    private String title;
    private int titleType;
    private Fragment content;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the platform dialog's own title bar; the title is drawn inside the content
        // instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // With no title, the child fragment fills the whole sheet.
        if (title != null) {
            TextView titleView = new TextView(inflater.getContext());
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setTextColor(Color.BLACK);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
            titleView.setPadding(padding, padding, padding, padding);
            // TITLE_CENTER centres the title and fakes bold on its paint; any other type, such as
            // the 0 from setTitle(String), aligns it to the start.
            titleView.setGravity(titleType == TITLE_CENTER ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
            if (titleType == TITLE_CENTER) {
                titleView.getPaint().setFakeBoldText(true);
            }
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        FrameLayout contentView = new FrameLayout(inflater.getContext());
        // A generated id gives the child transaction a container to target; a new id is made on
        // each call.
        contentView.setId(View.generateViewId());
        // Height 0 with weight 1 lets the child area take all the height below the title.
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Adds the child only on a first creation, so a restored state does not get a second copy
        // of it.
        if (content != null && savedInstanceState == null) {
            if (content instanceof IChildFragmentInDialogFragment) {
                ((IChildFragmentInDialogFragment) content).setChildFragmentTriggerDialogDismiss(this);
            }
            // State loss is allowed, so the commit does not throw when the state has already been
            // saved.
            getChildFragmentManager().beginTransaction().replace(contentView.getId(), content).commitAllowingStateLoss();
        }
        return root;
    }

    /**
     * Shown at the bottom over the full width and 60% of the screen height.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 60% of the height the resources report: 2000 px gives 1200 px.
        params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.6f);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    /**
     * A child content that is not kept by the fragment manager is lost when the sheet is
     * re-created, so the sheet then closes.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All three conditions must hold; a sheet shown for the first time has a null saved state
        // and never closes here.
        if (content == null && savedInstanceState != null && getChildFragmentManager().getFragments().isEmpty()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismissParent() {
        // Allows state loss, so a child can close the sheet even after the host saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * Collects title, title type and child fragment, and build() copies them onto a new sheet.
     */
    public static class Builder {

        private String title;
        private int titleType;
        private Fragment content;

        public Builder setTitle(String title) {
            return setTitle(title, 0);
        }

        public Builder setTitle(String title, int titleType) {
            this.title = title;
            this.titleType = titleType;
            return this;
        }

        public Builder setFragment(Fragment fragment) {
            this.content = fragment;
            return this;
        }

        /**
         * setContentFragment, setChildFragment and setContent all forward to setFragment; a later
         * call replaces an earlier child.
         */
        public Builder setContentFragment(Fragment fragment) {
            return setFragment(fragment);
        }

        public Builder setChildFragment(Fragment fragment) {
            return setFragment(fragment);
        }

        public Builder setContent(Fragment fragment) {
            return setFragment(fragment);
        }

        public VoiceRoomShellDialogFragment build() {
            VoiceRoomShellDialogFragment fragment = new VoiceRoomShellDialogFragment();
            fragment.title = title;
            fragment.titleType = titleType;
            fragment.content = content;
            return fragment;
        }
    }
}
