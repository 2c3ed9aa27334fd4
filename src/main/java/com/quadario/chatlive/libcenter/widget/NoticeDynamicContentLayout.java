/*
 * Shows a comment's text with emoji parsed, an optional translation, and a translate action, using
 * the same layout as DynamicContentLayout. bindComment fills the views from the item and wires the
 * action. Each click is first gated on the current user's vip or svip flag, and a user with
 * neither gets the membership card dialog instead. Members either translate straight to the app's
 * language or pick one from a list. translate sends the comment text to TranslateService and
 * forwards a successful result, with the comment id and language, to the registered
 * TranslateListener; the views change only on the next bind.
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
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.news.NewsCommentModel;
import com.quadario.chatlive.biz2.model.translate.TranslateResponse;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.emoji.news.EmojiParser;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.util.StringUtils;
import com.quadario.libuikit.popup.ItemSelector;
import com.quadario.libuikit.dialog.ListDialog;
import com.quadario.libuikit.dialog.VipCardDialog;

public class NoticeDynamicContentLayout extends LinearLayout {

    private TextView contentText;
    private TextView translateText;
    private TextView translateAction;

    /**
     * Receives successful translations; while it is null, results are dropped.
     */
    private TranslateListener translateListener;
    private ItemSelector itemSelector;


    public interface TranslateListener {
        void onTranslated(String content, String id, String language, boolean isTranslated);
    }

    public void setTranslateContentListener(TranslateListener translateListener) {
        this.translateListener = translateListener;
    }

    public NoticeDynamicContentLayout(Context context) {
        super(context);
        initViews();
    }

    public NoticeDynamicContentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NoticeDynamicContentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public NoticeDynamicContentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.pl_libcenter_layout_dynamic_content, this);
        contentText = findViewById(R.id.tv_dynamic_content);
        translateText = findViewById(R.id.tv_dynamic_translate_content);
        translateAction = findViewById(R.id.tv_dynamic_translate_action);
    }

    /**
     * A null item leaves the earlier content and click listener in place. The comment text and the
     * translate action are shown or hidden together.
     */
    public void bindComment(final NewsCommentModel.Item item) {
        if (item != null) {
            if (!StringUtils.isEmpty(item.getComment())) {
                SpannableString spannableString = EmojiParser.parse(getContext(), item.getComment());
                contentText.setText(spannableString);
                contentText.setVisibility(VISIBLE);
                translateAction.setVisibility(VISIBLE);
            } else {
                contentText.setVisibility(GONE);
                translateAction.setVisibility(GONE);
            }

            if (!StringUtils.isEmpty(item.translateContent)) {
                SpannableString spannableString = EmojiParser.parse(getContext(), item.translateContent);
                translateText.setText(spannableString);
                translateText.setVisibility(VISIBLE);
            } else {
                // Clearing the text as well as hiding it keeps a translation from an earlier item
                // out of this view.
                translateText.setText("");
                translateText.setVisibility(GONE);
            }

            // isSelectLaunage picks both this label and the click path below.
            translateAction.setText(item.isSelectLaunage ? R.string.dynamic_set_language : R.string.view_translation);
            translateAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // User info is read at click time, so a change in membership after binding
                    // applies without a rebind.
                    UserInfo userInfo=DataBus.getInstance().getUserInfo().getValue();
                    // Either flag equal to "1" is enough; any other value, including null, counts
                    // as not a member.
                    if ("1".equals(userInfo.vip)|| "1".equals(userInfo.svip)){
                        if (!item.isSelectLaunage) {
                            // 翻译成本地语言
                            String languageCode = DataBus.getInstance().getLocaleManager().getLanguage().getValue();
                            translate(languageCode, item);
                        } else {
                            // 选择翻译语言
                            String transLanguage = item.transLanguage;
                            // The dialog preselects the item's current translation language, and
                            // choosing that same entry makes no request.
                            new ListDialog.Builder(getContext())
                                    .setOnItemSelectListener(new ItemSelector.OnItemSelectListener() {
                                        @Override
                                        public void onItemSelect(View view, String s) {
                                            if (!s.equals(transLanguage)){
                                                translate(s,item);
                                            }
                                        }
                                    })
                                    .setSelectedItem(transLanguage)
                                    .build()
                                    .show();
                        }
                    }else {
                        // Non-members get the dialog with source tag "4"; unlike
                        // DynamicContentLayout, no analytics event is sent first.
                        new VipCardDialog.Builder(getContext(), "4").build().show();
                    }

                }
            });
        }
    }

    /**
     * 评论翻译
     *
     * @param language 翻译语言code
     * @param item     评论数据
     */
    private void translate(final String language, final NewsCommentModel.Item item) {
        // Sends item.getComment(), not translateContent; the result only comes back through the
        // callback.
        TranslateService.getInstance().requestTranslate(null, item.getComment(), language, new ResponseCallback<TranslateResponse>() {
            @Override
            public void onSuccess(String url, TranslateResponse response) {
                if (translateListener != null) {
                    // isTranslated is always true here, since onFailure does nothing.
                    translateListener.onTranslated(response.data.trans, item.getId(), language, true);
                }
            }

            @Override
            public void onFailure(String url, String code, String errMsg) {

            }
        });
    }

}
