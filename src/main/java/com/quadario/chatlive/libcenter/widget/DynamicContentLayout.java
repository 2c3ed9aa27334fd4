/*
 * Shows a post's text with emoji parsed, an optional translation below it, and a translate action
 * whose label and click behaviour depend on the model's language flag. bindDynamic fills the three
 * child views from the model and wires the action. A click either translates straight to the app's
 * current language or opens a language list first. translate sends the post text to
 * TranslateService and hands the result, with the post id and language, to the registered
 * TranslateListener; it does not update the views itself, so the shown translation changes only
 * when a model is bound again.
 */
package com.quadario.chatlive.libcenter.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quadario.chatlive.biz2.translate.TranslateService;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.translate.TranslateResponse;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.emoji.news.EmojiParser;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.util.StringUtils;
import com.quadario.libdd.EventTracker;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.dialog.ListDialog;
import com.quadario.libuikit.dialog.VipCardDialog;
import com.quadario.libuikit.popup.ItemSelector;

import java.util.HashMap;

public class DynamicContentLayout extends LinearLayout {

    private TextView contentText;
    private TextView translateText;
    private TextView translateAction;

    /**
     * Receives each successful translation; while it is null, results are dropped.
     */
    private TranslateListener translateListener;

    public interface TranslateListener {
        void onTranslated(String content, String id, String language, boolean isTranslated);
    }

    public void setTranslateContentListener(TranslateListener translateListener) {
        this.translateListener = translateListener;
    }

    public DynamicContentLayout(Context context) {
        super(context);
        initViews();
    }

    public DynamicContentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DynamicContentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public DynamicContentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Every constructor calls this, so the three text view fields are set before any bind.
     */
    private void initViews() {
        inflate(getContext(), R.layout.pl_libcenter_layout_dynamic_content, this);
        contentText = findViewById(R.id.tv_dynamic_content);
        translateText = findViewById(R.id.tv_dynamic_translate_content);
        translateAction = findViewById(R.id.tv_dynamic_translate_action);
    }

    /**
     * A null model leaves the view as it was, including the earlier click listener. The content
     * text and the translate action are shown or hidden together, so the action never appears
     * without text to translate.
     */
    public void bindDynamic(final DynamicListModel.DataBean.DynamicModel model) {
        if (model != null) {
            if (!StringUtils.isEmpty(model.text)) {
                SpannableString spannableString = EmojiParser.parse(getContext(), model.text);
                contentText.setText(spannableString);
                contentText.setVisibility(VISIBLE);
                translateAction.setVisibility(VISIBLE);
            } else {
                contentText.setVisibility(GONE);
                translateAction.setVisibility(GONE);
            }

            if (!StringUtils.isEmpty(model.translateContent)) {
                SpannableString spannableString = EmojiParser.parse(getContext(), model.translateContent);
                translateText.setText(spannableString);
                translateText.setVisibility(VISIBLE);
            } else {
                // Clearing the text as well as hiding it keeps a translation from an earlier model
                // out of this view.
                translateText.setText("");
                translateText.setVisibility(GONE);
            }

            // isSelectLaunage picks both this label and the click path below, so the two match
            // after each bind.
            translateAction.setText(model.isSelectLaunage ? R.string.dynamic_set_language : R.string.view_translation);
            translateAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read from the captured model at click time, not at bind time.
                    if (!model.isSelectLaunage) {
                        // 翻译成本地语言
                        String languageCode = DataBus.getInstance().getLocaleManager().getLanguage().getValue();
                        translate(languageCode, model);
                    } else {
                        // 选择翻译语言
                        String transLanguage = model.transLanguage;
                        // The dialog preselects the model's current translation language, and
                        // choosing that same entry makes no request.
                        new ListDialog.Builder(getContext())
                                .setOnItemSelectListener(new ItemSelector.OnItemSelectListener() {
                                    @Override
                                    public void onItemSelect(View view, String item) {
                                        if (!item.equals(transLanguage)) {
                                            translate(item, model);
                                        }
                                    }
                                })
                                .setSelectedItem(transLanguage)
                                .build()
                                .show();
                    }
                }
            });
        }
    }

    /**
     * 动态翻译
     *
     * @param language 翻译语言code
     * @param model    动态数据model
     */
    private void translate(final String language, final DynamicListModel.DataBean.DynamicModel model) {
        // Sends model.text with the target code; the result arrives only through the callback.
        TranslateService.getInstance().requestTranslate(null, model.text, language, new ResponseCallback<TranslateResponse>() {
            @Override
            public void onSuccess(String url, TranslateResponse response) {
                if (translateListener != null) {
                    // Only response.data.trans is forwarded, and isTranslated is always true here
                    // because failures never reach the listener.
                    translateListener.onTranslated(response.data.trans, model.id, language, true);
                }
            }

            @Override
            public void onFailure(String url, String code, String errMsg) {
                // Only this one code leads to the membership dialog; all other failures are
                // ignored, including a null or non-numeric code.
                if ("1001001".equals(code)) {
                    // The uid and source tag "3" go to both analytics calls, and the same tag goes
                    // to the dialog, so all three record one entry point.
                    HashMap<String, String> param = new HashMap<>();
                    param.put("uid", DataBus.getInstance().getUid());
                    param.put("fromSource", "3");
                    FirebaseStatistics.onEventWithParams("vipMemberCardClick", param);
                    EventTracker.getInstance().setFromSource("3");
                    EventTracker.getInstance().reportEvent(getContext(), "vipMemberCardClick", null);

                    new VipCardDialog.Builder(getContext(), "3").build().show();
                }
            }
        });
    }

}
