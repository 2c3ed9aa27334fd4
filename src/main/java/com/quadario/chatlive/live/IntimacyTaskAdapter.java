/*
 * Renders each task row: the item's type string picks the icon, title, status line, award text and
 * button look, and for follow, roommsg, watchroom and unknown types the finish flag decides
 * whether the button is active. The status line is plain text, hidden, or a three-part text whose
 * middle value bindClickableText draws in an accent color. Button taps go to the one
 * OnTaskClickListener set through setListener. The listener gets only the item's type, so the host
 * decides what each task does.
 */
package com.quadario.chatlive.live;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.im.IntimacyTaskModel;
import com.quadario.chatlive.stream.R;

public class IntimacyTaskAdapter extends BaseQuickAdapter<IntimacyTaskModel.ItemData, BaseViewHolder> {
    /**
     * Read when the button is tapped, not when the row is bound, so a listener set after rows are
     * bound still gets taps; while it is null, taps are ignored.
     */
    private IntimacyTaskAdapter.OnTaskClickListener listener;
    /**
     * Used only to look up strings and colors while binding rows and drawing spans.
     */
    private Context context;

    public IntimacyTaskAdapter(Context context) {
        super(R.layout.pl_libstream_intimacy_task_adapter);
        this.context = context;
    }

    /**
     * Called for each row as it is bound, often onto a recycled holder, so every branch sets the
     * button's enabled state, text, color and background and the status line's visibility again
     * rather than relying on layout defaults.
     */
    @Override
    protected void convert(BaseViewHolder helper, final IntimacyTaskModel.ItemData item) {
        SimpleDraweeView icon = helper.getView(R.id.intimacyTaskAdapterIcon);
        TextView txtName = helper.getView(R.id.intimacyTaskAdapterTxtName);
        TextView txtStatus = helper.getView(R.id.intimacyTaskAdapterTxtStatus);
        TextView txtAward = helper.getView(R.id.intimacyTaskAdapterTxtAward);
        Button btn = helper.getView(R.id.intimacyTaskAdapterBtn);
        // follow: the button is active only while finish is 0; any other finish value shows the
        // disabled grey followed state.
        if ("follow".equals(item.type)) {
            icon.setImageResource(R.drawable.intimacy_follow);
            txtName.setText(context.getResources().getString(R.string.intimacy_task_follow_1));
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText(context.getResources().getString(R.string.intimacy_task_follow_2));
            // Concatenating with an empty string turns item.add into text for the award string's
            // format argument; current and ratio are converted the same way below.
            txtAward.setText(context.getResources().getString(R.string.intimacy_task_intimacy_add, "" + item.add));
            if (item.finish == 0) {
                btn.setEnabled(true);
                btn.setText(context.getResources().getString(R.string.follow));
                btn.setTextColor(context.getResources().getColor(R.color.c_fb6524));
                btn.setBackgroundResource(R.drawable.task_adapter_btn_goto_bg);
            } else {
                btn.setEnabled(false);
                btn.setTextColor(context.getResources().getColor(R.color.c_a0a0a0));
                btn.setBackgroundResource(R.drawable.task_adapter_btn_geted_bg);
                btn.setText(context.getResources().getString(R.string.has_follow));
            }
        } else if ("roommsg".equals(item.type)) {
            icon.setImageResource(R.drawable.intimacy_comment);
            txtName.setText(context.getResources().getString(R.string.intimacy_task_comment_1));
            // roommsg: the status reads the prefix string, then item.current highlighted, then the
            // suffix string.
            bindClickableText(txtStatus, context.getResources().getString(R.string.intimacy_task_comment_2), "" + item.current, context.getResources().getString(R.string.intimacy_task_comment_3));
            txtAward.setText(context.getResources().getString(R.string.intimacy_task_intimacy_add, "" + item.add));
            if (item.finish == 0) {
                btn.setEnabled(true);
                btn.setText(context.getResources().getString(R.string.intimacy_task_comment));
                btn.setTextColor(context.getResources().getColor(R.color.c_fb6524));
                btn.setBackgroundResource(R.drawable.task_adapter_btn_goto_bg);
            } else {
                btn.setEnabled(false);
                btn.setTextColor(context.getResources().getColor(R.color.c_a0a0a0));
                btn.setBackgroundResource(R.drawable.task_adapter_btn_geted_bg);
                btn.setText(context.getResources().getString(R.string.bill_finish));
            }
        } else if ("watchroom".equals(item.type)) {
            icon.setImageResource(R.drawable.intimacy_watch);
            txtName.setText(context.getResources().getString(R.string.intimacy_task_watch_1));
            // watchroom has no status line; GONE rather than INVISIBLE also frees its space in the
            // row.
            txtStatus.setVisibility(View.GONE);
            txtAward.setText(context.getResources().getString(R.string.intimacy_task_intimacy_add, "" + item.add));
            if (item.finish == 0) {
                btn.setEnabled(true);
                btn.setTextColor(context.getResources().getColor(R.color.c_fb6524));
                btn.setBackgroundResource(R.drawable.task_adapter_btn_goto_bg);
                btn.setText(context.getResources().getString(R.string.intimacy_task_watch));
            } else {
                btn.setEnabled(false);
                btn.setTextColor(context.getResources().getColor(R.color.c_a0a0a0));
                btn.setBackgroundResource(R.drawable.task_adapter_btn_geted_bg);
                btn.setText(context.getResources().getString(R.string.bill_finish));
            }
        } else if ("sendgift".equals(item.type)) {
            icon.setImageResource(R.drawable.intimacy_gift);
            txtName.setText(context.getResources().getString(R.string.intimacy_task_gift_1));
            // sendgift never checks finish: the button stays enabled and orange, and the status
            // highlights item.ratio between the gift and gold strings.
            bindClickableText(txtStatus, context.getResources().getString(R.string.intimacy_task_gift_2), "" + item.ratio, context.getResources().getString(R.string.intimacy_task_gold));
            txtAward.setText(context.getResources().getString(R.string.intimacy_task_intimacy_add, "" + item.add));
            btn.setEnabled(true);
            btn.setBackgroundResource(R.drawable.task_adapter_btn_goto_bg);
            btn.setTextColor(context.getResources().getColor(R.color.c_fb6524));
            btn.setText(context.getResources().getString(R.string.intimacy_task_gift));
        } else if ("michat".equals(item.type)) {
            icon.setImageResource(R.drawable.intimacy_phone);
            txtName.setText(context.getResources().getString(R.string.intimacy_task_phone_1));
            // michat reuses the gift status strings with its own ratio and, like sendgift, never
            // checks finish.
            bindClickableText(txtStatus, context.getResources().getString(R.string.intimacy_task_gift_2), "" + item.ratio, context.getResources().getString(R.string.intimacy_task_gold));
            txtAward.setText(context.getResources().getString(R.string.intimacy_task_intimacy_add, "" + item.add));
            btn.setEnabled(true);
            btn.setBackgroundResource(R.drawable.task_adapter_btn_goto_bg);
            btn.setTextColor(context.getResources().getColor(R.color.c_fb6524));
            btn.setText(context.getResources().getString(R.string.intimacy_task_phone));
        } else {
            icon.setImageResource(R.drawable.intimacy_follow);
            txtName.setText(context.getResources().getString(R.string.intimacy_task_follow_1));
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText(context.getResources().getString(R.string.intimacy_task_follow_2));
            txtAward.setText(context.getResources().getString(R.string.intimacy_task_intimacy_add, "" + item.add));
            if (item.finish == 0) {
                btn.setEnabled(true);
                btn.setTextColor(context.getResources().getColor(R.color.c_fb6524));
                btn.setBackgroundResource(R.drawable.task_adapter_btn_goto_bg);
                btn.setText(context.getResources().getString(R.string.follow));
            } else {
                btn.setEnabled(false);
                btn.setTextColor(context.getResources().getColor(R.color.c_a0a0a0));
                btn.setBackgroundResource(R.drawable.task_adapter_btn_geted_bg);
                btn.setText(context.getResources().getString(R.string.has_follow));
            }
        }
        // A new listener is attached on every bind so that a recycled button reports this row's
        // item, captured as final, rather than the row it showed before.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) return;
                listener.onTaskClick(item.type);
            }
        });
    }

    // Shows str1 + str2 + str3 with the middle part highlighted and without underline
    private void bindClickableText(TextView view, String str1, String str2, String str3) {
        // Forced visible because a recycled row may still be hidden from an earlier watchroom
        // bind.
        view.setVisibility(View.VISIBLE);
        String result = str1 + str2 + str3;
        // start is where str2 first appears in the joined text and end is just past the middle
        // part. For str1 "Comment " (8 chars), str2 "3" and str3 " times", the text is "Comment 3
        // times", start is 8 and end is 9, so only "3" is styled.
        int start = result.indexOf(str2);
        int end = str1.length() + str2.length();
        SpannableStringBuilder style = new SpannableStringBuilder(result);
        // The span's draw hook, updateDrawState, does the styling: it runs when the text is drawn
        // and restyles only the start to end range.
        style.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // The super call applies the default link styling first; the two lines after it
                // override the underline and the color.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.c_f4512e));
            }

            @Override
            public void onClick(View view) {

            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(style);
        // LinkMovementMethod makes the TextView pass touches on its text to its ClickableSpans.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Replaces any earlier listener; passing null turns taps off, since the click handler checks
     * for null.
     */
    public void setListener(IntimacyTaskAdapter.OnTaskClickListener listener) {
        this.listener = listener;
    }

    /**
     * type is the raw item.type string, such as "follow" or "sendgift", including any unknown
     * value that was drawn with the follow layout.
     */
    public interface OnTaskClickListener {
        void onTaskClick(String type);
    }
}
