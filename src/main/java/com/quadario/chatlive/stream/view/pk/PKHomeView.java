/*
 * Entry panel for PK matching that inflates a summary layout with a title, a hidden back arrow and
 * four clickable entries. Construction fetches PKHomeViewModel before inflating, because the click
 * listeners wired in bindViews use it. Match and PK-list clicks only emit true on the view model's
 * events for another component to act on, while rank and description clicks open dialogs from
 * PkDialogFactory directly.
 */
package com.quadario.chatlive.stream.view.pk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.pk.PkDialogFactory;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.pk.viewmodel.PKHomeViewModel;
import com.quadario.chatlive.util.AppInfoUtil;

public class PKHomeView extends RelativeLayout {
    private PKHomeViewModel viewModel;
    /**
     * Kept so initViewModel can cast it to FragmentActivity and the dialog factories receive it; a
     * context that is not a FragmentActivity makes construction throw ClassCastException.
     */
    public Context context;


    public PKHomeView(Context context) {
        this(context, null);
    }

    public PKHomeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKHomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Runs before initView because the listeners set in bindViews dereference viewModel when
        // clicked.
        initViewModel(context);
        initView(context);
    }

    private void initViewModel(Context context) {
        viewModel = LiveViewModels.getViewModel((FragmentActivity) this.context, PKHomeViewModel.class);
    }

    private void initView(final Context context) {
        inflate(context, R.layout.pl_stream_pk_match_summary, this);
        bindViews(context);
    }

    private void bindViews(Context context) {
        TextView titleText = findViewById(R.id.tv_view_title);
        View back = findViewById(R.id.iv_title_back);
        View match = findViewById(R.id.bt_match);
        View pklist = findViewById(R.id.bt_pklist);
        View myrank = findViewById(R.id.tx_myrank);
        View description = findViewById(R.id.tx_description);
        // When AppInfoUtil.isXiangqin() returns true the my-rank entry is hidden; its click
        // listener is still attached below.
        if(AppInfoUtil.isXiangqin()){
            myrank.setVisibility(GONE);
        }

        // The back arrow in the inflated title bar is always hidden in this panel.
        back.setVisibility(View.GONE);

        titleText.setText(getContext().getString(R.string.pk_match_home_title));

        match.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emits true to request the match screen; this view does not show it.
                viewModel.showMatchEvent().emit(true);
            }
        });

        pklist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.showPkListEvent().emit(true);
            }
        });

        myrank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rank dialog with an empty string as its second argument.
                PkDialogFactory.createRankDialog(context,"").show();
            }
        });


        description.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PkDialogFactory.createDescriptionDialog(context).show();
            }
        });

    }


}
