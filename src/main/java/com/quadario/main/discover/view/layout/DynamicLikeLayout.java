/*
 * Lists the users who liked a post as a run of names, with one inflated item view per liker and at
 * most 15 items. setLikedList rebuilds the rows from a list and the total like count. addLiked
 * puts a new liker first and redraws through setLikedList. The whole layout is hidden when the
 * list is null or empty.
 */
package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quadario.chatlive.biz2.model.discover.DynamicLikedListModel;
import com.quadario.chatlive.util.SpanBuilder;
import com.quadario.main.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicLikeLayout extends LinearLayout {

    private MyLinearLayout likedUsersLayout;
    /**
     * After setLikedList this holds the caller's list, or a 15-item subList view of it, not a
     * copy.
     */
    private List<DynamicLikedListModel.DataBean.LikedBean> likedList = new ArrayList<>(16);

    public DynamicLikeLayout(Context context) {
        super(context);
        init();
    }

    public DynamicLikeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicLikeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DynamicLikeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        View.inflate(getContext(), R.layout.zj_libmain_layout_dynamic_liked, this);
        likedUsersLayout = findViewById(R.id.ll_dynamic_liked_user);
    }

    /**
     * Prepends the newest liker into the list last passed to setLikedList. That is the caller's
     * list, or a subList view of it, so the add writes through to it, and the list must be
     * mutable. If null was passed, a new list is started.
     */
    public void addLiked(DynamicLikedListModel.DataBean.LikedBean likedBean, int likeNum) {
        // The field starts non-null, so this branch is reached only after setLikedList was given
        // null.
        if (likedList == null) {
            likedList = new ArrayList<>(16);
        }
        likedList.add(0, likedBean);
        setLikedList(likedList, likeNum);
    }

    /**
     * likeNum is used only in the trailing count text. The list size decides how many names are
     * drawn.
     */
    public void setLikedList(List<DynamicLikedListModel.DataBean.LikedBean> likedList, int likeNum) {
        this.likedList = likedList;
        if (this.likedList == null || this.likedList.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        View view;
        ImageView ivLiked;
        TextView tvLikedName;

        /**赞的人数大于15时,只展示前15个,追加"更多"提示*/
        boolean hasMore = false;
        // For example, with 20 likers the rows come from items 0 to 14 and hasMore becomes true.
        // The subList is a view that shares storage with the caller's list.
        if (this.likedList.size() > 15) {
            hasMore = true;
            this.likedList = this.likedList.subList(0, 15);
        }

        // Old rows are cleared before new ones are inflated, so repeated calls do not stack names.
        likedUsersLayout.removeAllViews();
        setVisibility(View.VISIBLE);

        for (int i = 0, size = this.likedList.size(); i < size; i++) {
            view = View.inflate(getContext(), R.layout.zj_libmain_layout_item_dynamic_liked, null);
            ivLiked = view.findViewById(R.id.iv_liked);
            tvLikedName = view.findViewById(R.id.tv_liked_name);
            // Every name except the last gets a "、" separator. The last name gets the count text
            // appended only when the list was cut and likeNum is above 15. For example, 20 likers
            // with likeNum 20 show "nick" followed by the count text.
            if (i == this.likedList.size() - 1) {
                String strNick = this.likedList.get(i).nick;
                if (hasMore && likeNum > 15) {
                    tvLikedName.setText(SpanBuilder.with(getContext())
                            .append(strNick, R.dimen.dp_13, R.color.c_363c5a, false)
                            .append(getContext().getString(R.string.dynamic_like_num_desc, likeNum),
                                    R.dimen.sp_13, R.color.text_nick_name, false)
                            .build());
                } else {
                    tvLikedName.setText(strNick);
                }
            } else {
                tvLikedName.setText(this.likedList.get(i).nick.concat("、"));
            }
            // Only the first item shows its icon, so it appears once at the start of the names.
            ivLiked.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            likedUsersLayout.addView(view);
        }
    }
}
