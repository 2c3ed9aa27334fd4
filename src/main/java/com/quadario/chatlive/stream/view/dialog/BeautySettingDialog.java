/*
 * Bottom sheet dialog with two tabs, beauty settings and filters, in a pager driven by a radio
 * group. Tab changes come from the radio listener calling setCurrentItem. The filter tab is
 * refused while a PK is running, checked through PKViewModel. Dismissal tells ControllerViewModel
 * the panel is hidden and posts its dismiss event. Both view models are fetched from the host
 * activity, so they are shared with the rest of the live screen.
 */
package com.quadario.chatlive.stream.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.pk.viewmodel.PKViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.fragment.BeautySettingFragment;
import com.quadario.chatlive.stream.view.fragment.FilterSettingFragment;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libuikit.layout.viewpager.FixedViewPager;

public class BeautySettingDialog extends DialogFragment {

    private BeautyPageAdapter pageAdapter;
    private FixedViewPager viewPager;
    private ControllerViewModel controllerViewModel;
    private PKViewModel pkViewModel;

    private RadioButton meiyanRadio, filterRadio;

    /**
     * Inflated once and reused when the dialog's view is created again.
     */
    View rootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Window setup runs here because the dialog and its window exist by this point of the
        // fragment lifecycle.
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // Width is the full display width; gravity pins the panel to the bottom edge.
        p.width = (int) (1 * d.getWidth());
        window.setAttributes(p);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style must be set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.pl_libshare_TransparentBottomDialog);
        LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initViews runs on this separately inflated view and again in onCreateView, which comes
        // later, so the fields end up pointing at rootView's widgets.
        View view = inflater.inflate(R.layout.pl_stream_view_beauty_setting, null);
        initViews(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only the first time; each call still runs initViews, which again fetches the
        // view models, sets listeners and installs a fresh adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pl_stream_view_beauty_setting, container);
        }
        initViews(rootView);
        return rootView;
    }




    private void initViews(View view) {

        // Both view models are scoped to the activity, so their state is shared with the rest of
        // the screen.
        controllerViewModel = LiveViewModels.getViewModel(getActivity(), ControllerViewModel.class);
        pkViewModel = LiveViewModels.getViewModel(getActivity(), PKViewModel.class);
        viewPager = (FixedViewPager) view.findViewById(R.id.filter_viewpager);
        viewPager.setScanScroll(false);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.host_rg);
        meiyanRadio = (RadioButton)view.findViewById(R.id.btn_meiyan);
        filterRadio = (RadioButton)view.findViewById(R.id.btn_lvjing);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The beauty tab highlights its own label, dims the filter label and shows page 0.
                if(i==R.id.btn_meiyan){
                    meiyanRadio.setTextColor(getResources().getColor(R.color.c_common_appcolor));
                    filterRadio.setTextColor(getResources().getColor(R.color.c_727279));
                    viewPager.setCurrentItem(0);

                }else if(i==R.id.btn_lvjing){
                    // While a PK is running the toast is shown, the check returns to the beauty tab
                    // and the method returns, so the page and label colours stay as they were.
                    if (pkViewModel.isPkRunning()) {
                        ToastUtil.show(getActivity(), R.string.pk_filter_toast);
                        radioGroup.check(R.id.btn_meiyan);
                        return;
                    }
                    meiyanRadio.setTextColor(getResources().getColor(R.color.c_727279));
                    filterRadio.setTextColor(getResources().getColor(R.color.c_common_appcolor));
                    viewPager.setCurrentItem(1);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        setupViewPager();
    }

    public void setupViewPager() {
        // Uses the child fragment manager so the page fragments belong to this dialog; the count
        // of 2 matches the two tabs.
        pageAdapter = new BeautyPageAdapter(getChildFragmentManager(), 2);
        viewPager.setAdapter(pageAdapter);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The controller is updated before super.onDismiss so observers learn the panel is closed
        // as it goes away.
        controllerViewModel.setBeautyShowing(false);
        controllerViewModel.beautyDismissEvent.post(true);
        super.onDismiss(dialog);
    }

    public static class BeautySettingDialogBuilder {

        private Context context;
        private BeautySettingDialog dialog;

        public BeautySettingDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Each call builds a new dialog and keeps the latest one in the field; the stored context
         * is not used.
         */
        public BeautySettingDialog create() {

            dialog = new BeautySettingDialog();
            return dialog;
        }
    }

    /**
     * Inner, non-static class because createTabView needs the enclosing fragment's getActivity.
     */
    public class BeautyPageAdapter extends FragmentPagerAdapter {

        private int pageCount;

        public BeautyPageAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        public View createTabView(int position) {
            // Inflated without a parent, so the caller must attach it.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.pl_stream_view_beauty_tab, null);

            return view;
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment;
            // Page 0 is beauty and page 1 is filter, matching the setCurrentItem calls in the
            // radio listener; any other index gets an empty Fragment.
            if(i==0){
                fragment = BeautySettingFragment.newInstance();
            }else if(i==1){
             fragment = FilterSettingFragment.newInstance();
            }else{
                fragment = new Fragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

}
