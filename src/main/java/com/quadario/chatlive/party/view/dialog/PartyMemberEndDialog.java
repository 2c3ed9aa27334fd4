/*
 * Shows a party member the income they earned, in a dialog whose only wired exit is a close icon.
 * The constructor stores the context and income, onCreate fills the text from a string resource,
 * and the click handler dismisses the dialog.
 */
package com.quadario.chatlive.party.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadario.chatlive.stream.R;

public class PartyMemberEndDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private long income;

    public PartyMemberEndDialog(Context context, long income) {
        super(context,R.style.DiyDialog);
        this.context = context;
        this.income = income;
    }
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //不响应外部点击事件
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.pl_live_dialog_party_member_end);
        titleView = findViewById(R.id.tv_party_income);
        // The income is converted with String.valueOf before formatting, so a value of 1500
        // reaches the resource as the text "1500" with no grouping.
        titleView.setText(context.getString(R.string.party_member_income,String.valueOf(income)));
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
