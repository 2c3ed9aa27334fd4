/*
 * Feeds a multi-type list of posts, choosing one of six layouts by item type. Type 0 is left
 * unfilled; the other types bind a shared header, footer and content block, and types 2 to 5 also
 * bind an image or video strip. Delete and dislike actions from the header and footer are
 * broadcast as a "delete_dynamic" event rather than removing rows here. Likes and translations
 * update the matching post and redraw only its row, with the position shifted by the header count.
 */
package com.quadario.main.discover.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.discover.DynamicApi;
import com.quadario.chatlive.biz2.model.discover.DynamicLikedResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.discover.event.DeleteDynamicEvent;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.libcenter.widget.DynamicContentLayout;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ClickThrottle;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.main.R;
import com.quadario.main.discover.view.layout.DynamicFooterLayout;
import com.quadario.main.discover.view.layout.DynamicHeaderLayout;
import com.quadario.main.discover.view.layout.DynamicImageLayout;

import java.util.HashMap;
import java.util.List;

public class DynamicListAdapter extends BaseMultiItemQuickAdapter<DynamicListModel.DataBean.DynamicModel, BaseViewHolder> {

    public DynamicListAdapter() {
        super(null);
        // Types 1 and 2 share the single-column layout; in convert type 1 binds no image strip and
        // type 2 does. These keys must match the models' getItemType values.
        addItemType(0,R.layout.zj_libmain_layout_item_dynamic_none);
        addItemType(1,R.layout.zj_libmain_layout_item_dynamic_single_column);
        addItemType(2,R.layout.zj_libmain_layout_item_dynamic_single_column);
        addItemType(3,R.layout.zj_libmain_layout_item_dynamic_two_column);
        addItemType(4,R.layout.zj_libmain_layout_item_dynamic_three_column);
        addItemType(5,R.layout.zj_libmain_layout_item_dynamic_video_column);
    }

    /**
     * Hook that subclasses override to turn on the header's live indicator; false here.
     */
    protected boolean isLiveAnimated() {
        return false;
    }


    @Override
    protected void convert(BaseViewHolder holder, final DynamicListModel.DataBean.DynamicModel model) {

        int itemType = model.getItemType();
        if (itemType==0){
            //空布局不需要填充
            return;
        }

        //公共 布局
        final DynamicHeaderLayout headerLayout = holder.getView(R.id.layout_header);
        final DynamicFooterLayout footerLayout = holder.getView(R.id.layout_footer);
        DynamicContentLayout contentLayout = holder.getView(R.id.layout_content);

        //翻译回调监听
        contentLayout.setTranslateContentListener(new DynamicContentLayout.TranslateListener() {
            @Override
            public void onTranslated(String translateText, String id, String language, boolean isSelectLaunage) {
                // Only translations into a chosen language are stored. The fields go on the bound
                // model, and the id search only finds which position to redraw.
                if (isSelectLaunage) {
                    List<DynamicListModel.DataBean.DynamicModel> data = getData();
                    if(data != null && data.size()>0) {
                        int size = data.size();
                        for (int i = 0; i < size; i++) {
                            if (id.equals(data.get(i).id)) {
                                model.isSelectLaunage = true;
                                model.transLanguage = language;
                                model.translateContent = translateText;

                                // Header views occupy the first adapter positions, so data index 2
                                // with one header is position 3.
                                notifyItemChanged(i + getHeaderLayoutCount());
                                break;
                            }
                        }
                    }
                }
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.openDynamicDetail(model.id);
            }
        });


        // Only a deletion by the owner is broadcast; other deletions do nothing here.
        headerLayout.setDynamicDeleteListener(new DynamicHeaderLayout.DeleteListener() {
            @Override
            public void onDeleted(String dynamicId, boolean isOwn) {
                //删除动态
                if (isOwn) {
                    // Posts a DeleteDynamicEvent under "delete_dynamic"; whoever observes that key
                    // removes the row, not this adapter.
                    EventBus.getInstance().with("delete_dynamic", DeleteDynamicEvent.class).setValue(new DeleteDynamicEvent(dynamicId));
                }
            }
        });


        // A dislike from the header or the footer sends the same delete event as a deletion, so
        // the post leaves the list the same way.
        headerLayout.setDynamicDislikeListener(new DynamicHeaderLayout.DislikeListener() {
            @Override
            public void onDislike(String dynamicId) {
                EventBus.getInstance().with("delete_dynamic", DeleteDynamicEvent.class).setValue(new DeleteDynamicEvent(dynamicId));
            }

            @Override
            public void onDislikeInDetail() {

            }
        });

        //不喜欢点击回调
        footerLayout.setDynamicDislikeListener(new DynamicFooterLayout.DislikeListener() {
            @Override
            public void onDislike(String dynamicId) {
                EventBus.getInstance().with("delete_dynamic", DeleteDynamicEvent.class).setValue(new DeleteDynamicEvent(dynamicId));
            }

            @Override
            public void onDislikeInDetail() {

            }
        });
        headerLayout.setLiveShow(isLiveAnimated());
        headerLayout.bindData(model);


        footerLayout.setOnPerformNextActionListener(new DynamicFooterLayout.ActionListener() {
            @Override
            public void onLike() {
                // Logs a "likeMoment" analytics event with the post id before sending the like.
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("momentID",model.id);
                FirebaseStatistics.onEventWithParams("likeMoment", hashMap);
                likeDynamic(headerLayout, model);
            }

            @Override
            public void onComment() {
                // Commenting only logs "commentMoment" and opens the detail page, where the
                // comment is written.
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("momentID",model.id);
                FirebaseStatistics.onEventWithParams("commentMoment", hashMap);
                Router.openDynamicDetail(model.id);
            }
        });
        footerLayout.bindData(model);

        contentLayout.bindDynamic(model);

        //设置上边横线
        holder.getView(R.id.top_line).setVisibility(holder.getLayoutPosition()-getHeaderLayoutCount()==0?View.GONE:View.VISIBLE);

        //根据动态类型填充不同的布局
        DynamicImageLayout dynamicImageLayout = null;

        // Types 2 to 5 all look up the same column_layout id inside their own layout. Type 1 and
        // unknown types leave it null, so no image binding happens for them.
        switch (itemType){
            //有3张图片的布局 填充中间布局
            case 4:
                dynamicImageLayout = holder.getView(R.id.column_layout);
                break;
            //有2张图片的布局 填充中间布局
            case 3:
                dynamicImageLayout = holder.getView(R.id.column_layout);
                break;
            case 5:
                dynamicImageLayout = holder.getView(R.id.column_layout);
                break;
            //有1张图片的布局 填充中间布局
            case 2:
                dynamicImageLayout = holder.getView(R.id.column_layout);
                break;
            default:
                break;
        }

        if (dynamicImageLayout!=null) {
            dynamicImageLayout.bindData(model);
        }
    }


    /**
     * Taps rejected by ClickThrottle are dropped; the others send the like request 500 ms later,
     * posted through the given header view.
     */
    private void likeDynamic(final View view, final DynamicListModel.DataBean.DynamicModel model){

        if (!ClickThrottle.canClick()) {
            return;
        }

        //点赞
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                DynamicApi.getInstance().like(null, model.id, new ResponseCallback<DynamicLikedResponse>() {
                    @Override
                    public void onSuccess(String resultMsg, DynamicLikedResponse response) {


                        // Searches by id again because the list may have changed during the delay
                        // and request. The match gets like set to 1 and likenum set to the
                        // returned count, and then its row is redrawn.
                        List<DynamicListModel.DataBean.DynamicModel> data = getData();
                        if(data != null && data.size()>0) {
                            int size = data.size();
                            for (int i = 0; i < size; i++) {
                                if (model.id.equals(data.get(i).id)) {
                                    data.get(i).like = 1;
                                    data.get(i).likenum = response.data;
                                    notifyItemChanged(i + getHeaderLayoutCount());
                                    break;
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(String resultCode, String errorMsg, String httpState) {

                        // The data is left unchanged; redrawing the row rebinds the footer from
                        // the stored like state.
                        List<DynamicListModel.DataBean.DynamicModel> data = getData();
                        if (data != null && data.size() > 0) {
                            int size = data.size();
                            for (int i = 0; i < size; i++) {
                                if (model.id.equals(data.get(i).id)) {
                                    notifyItemChanged(i + getHeaderLayoutCount());
                                    break;
                                }
                            }
                        }
                    }

                });
            }
        }, 500);
    }


}
