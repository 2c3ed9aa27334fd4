/*
 * Shows the online audience of a room as a ranked list capped at maxSize entries. A map keyed by
 * uid holds at most one entry per user, and the displayed list is rebuilt from the map's values
 * with Collections.sort, so the order follows OnlineInfo's own comparison. addOnline, removeOnline
 * and setOnlineList each update the map, rebuild or trim the list and redraw everything. Each row
 * shows an avatar, then one badge chosen in turn by VIP status, top-three rank and authentication,
 * with each later check overriding the earlier ones.
 */
package com.quadario.chatlive.stream.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.stream.OnlineInfo;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.VipNamePlate;
import com.quadario.libres.LevelBackgrounds;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class OnlineListAdapter extends RecyclerView.Adapter {
    /**
     * Keyed by uid, so a repeated uid replaces the older entry instead of adding a row.
     */
    private ConcurrentHashMap<String, OnlineInfo> onlineMap = new ConcurrentHashMap<>();
    List<OnlineInfo> onlineList = new ArrayList<>();
    OnItemClickListener itemClickListener;
    /**
     * Cap on the number of listed users; index maxSize - 1, which is 29, is the last kept slot,
     * and new scores are compared against it.
     */
    int maxSize = 30;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindHolder((BaseViewHolder) holder, position);

    }

    public BaseViewHolder createHolder(ViewGroup parent, int type) {
        View view = View.inflate(parent.getContext(), R.layout.pl_stream_adapter_item_online_person, null);

        return new BaseViewHolder(view);
    }

    public void bindHolder(BaseViewHolder holder, final int position) {
        // A null entry returns early and leaves the row as the recycled holder last drew it.
        final OnlineInfo info = onlineList.get(position);
        if (info == null) {
            return;
        }
        ImageView ivVisitorTop = holder.getView(R.id.iv_visitor_top);
        VipNamePlate vipNamePlate = holder.getView(R.id.vip_name_plate);
        RoundedImageView avatar = holder.getView(R.id.iv_online_person_headimg);
        // Gender 2 gets the female default avatar and any other value gets the male one; it serves
        // both as the placeholder and as the image shown on a load error.
        int icon =  info.getGender()  == 2 ? R.drawable.default_icon_woman :
                                                    R.drawable.default_icon_man;
        Glide.with(holder.getConvertView())
                .load(info.getAvatar())
                .apply(new RequestOptions().error(icon).placeholder(icon).centerCrop())
                .into(avatar);
        ivVisitorTop.setImageResource(LevelBackgrounds.getLevelIcon(info.getLevel()));
        if (holder.getLayoutPosition() < 3) {
            ivVisitorTop.setVisibility(View.VISIBLE);
        } else {
            ivVisitorTop.setVisibility(View.INVISIBLE);
        }
        // VIP status decides the first badge. SVIP or VIP shows the name plate and hides the level
        // icon; otherwise the level icon is shown.
        if (info.getSvip() == 1) {
            vipNamePlate.setSvip();
            vipNamePlate.setVisibility(View.VISIBLE);
            ivVisitorTop.setVisibility(View.INVISIBLE);
        } else if (info.getVip() == 1) {
            vipNamePlate.setVip();
            vipNamePlate.setVisibility(View.VISIBLE);
            ivVisitorTop.setVisibility(View.INVISIBLE);
        } else {
            vipNamePlate.setNotOpen();
            ivVisitorTop.setVisibility(View.VISIBLE);
            vipNamePlate.setVisibility(View.INVISIBLE);
        }

        // Ranks 1 to 3 swap in a medal and hide both the plate and the level icon; any other rank
        // hides the medal.
        if (info.rank > 0) {
            ImageView ivRank = holder.getView(R.id.iv_rank);
            if (info.rank == 1) {
                ivRank.setImageResource(R.drawable.online_item_widget_icon_1);
                ivRank.setVisibility(View.VISIBLE);
                vipNamePlate.setNotOpen();
                ivVisitorTop.setVisibility(View.INVISIBLE);
                vipNamePlate.setVisibility(View.INVISIBLE);
            } else if (info.rank == 2) {
                ivRank.setImageResource(R.drawable.online_item_widget_icon_2);
                ivRank.setVisibility(View.VISIBLE);
                vipNamePlate.setNotOpen();
                ivVisitorTop.setVisibility(View.INVISIBLE);
                vipNamePlate.setVisibility(View.INVISIBLE);
            } else if (info.rank == 3) {
                ivRank.setImageResource(R.drawable.online_item_widget_icon_3);
                ivRank.setVisibility(View.VISIBLE);
                vipNamePlate.setNotOpen();
                ivVisitorTop.setVisibility(View.INVISIBLE);
                vipNamePlate.setVisibility(View.INVISIBLE);
            } else {
                ivRank.setVisibility(View.GONE);
            }
        } else {
            holder.getView(R.id.iv_rank).setVisibility(View.GONE);
        }
        // An authentication value is checked last and wins. It shows the level icon, replaced by
        // the auth icon when one exists for that value, and hides the plate and the medal.
        if (!TextUtils.isEmpty(info.blauth)) {
            int bureau = LevelBackgrounds.getAuthIcon(info.blauth);
            if(bureau != 0){
                ivVisitorTop.setImageResource(bureau);
            }
            ivVisitorTop.setVisibility(View.VISIBLE);
            vipNamePlate.setVisibility(View.INVISIBLE);
            holder.getView(R.id.iv_rank).setVisibility(View.GONE);
        }
        holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the bound position and the user's uid to the listener, if one is
                    // set.
                    itemClickListener.onItemClick(position, info.getUid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (onlineList != null) {
            return onlineList.size();
        }
        return 0;
    }

    public void addOnline(OnlineInfo onlineInfo) {
        // When the list is full, a score at or below the score in slot 29 is ignored; for example,
        // with 30 users and 100 in slot 29, a newcomer scoring 100 is dropped.
        if (onlineList.size() >= maxSize && onlineInfo.getScore() <= onlineList.get((maxSize - 1)).getScore()) {
            return;
        }
        OnlineInfo info = onlineMap.get(onlineInfo.getUid());
        // If a known uid arrives with an unchanged score, the re-sort and redraw are skipped.
        if (info != null && info.getScore() == onlineInfo.getScore()) {
            return;
        }
        onlineMap.put(onlineInfo.getUid(), onlineInfo);
        // After sorting, a 31st entry is cut off and the map is rebuilt from the 30 that are kept,
        // so the map and the list hold the same users.
        onlineList = sortedList(onlineMap);
        int size = onlineMap.size();
        if (size > maxSize) {
            onlineList = onlineList.subList(0, maxSize);
            onlineMap = toMap(onlineList);
        }
        notifyDataSetChanged();
    }

    public void removeOnline(OnlineInfo onlineInfo) {
        // Same full-list score check as in addOnline, applied only when the uid is not listed.
        if (onlineList.size() >= maxSize && onlineInfo.getScore() <= onlineList.get((maxSize - 1)).getScore()
                && !onlineMap.containsKey(onlineInfo.getUid())) {
            return;
        }
        // Nothing is redrawn when the uid was not in the map.
        OnlineInfo info = onlineMap.remove(onlineInfo.getUid());
        if (info != null) {
            onlineList = sortedList(onlineMap);
            int size = onlineMap.size();
            if (size > maxSize) {
                onlineList = onlineList.subList(0, maxSize);
                onlineMap = toMap(onlineList);
            }
            notifyDataSetChanged();
        }

    }

    /**
     * A null list is treated as empty. The given list itself is shortened: entries past maxSize
     * are removed from its tail in the caller's order before sorting, and their uids are dropped
     * from the map.
     */
    public void setOnlineList(ArrayList<OnlineInfo> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        onlineList = list;
        if (list.size() > 0) {
            onlineMap = toMap(list);
            if (list.size() > maxSize) {
                for (int i = list.size() - 1; i >= maxSize; i--) {
                    OnlineInfo info = list.remove(i);
                    onlineMap.remove(info.getUid());
                }
            }
            onlineList = sortedList(onlineMap);
        }

        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Copies the map's values into a new list and sorts it by OnlineInfo's natural order; the map
     * itself is not changed.
     */
    public static List<OnlineInfo> sortedList(ConcurrentHashMap<String, OnlineInfo> map) {
        List<OnlineInfo> sortedList = new ArrayList(map.values());
        Collections.sort(sortedList);
        return sortedList;

    }


    /**
     * Builds a new map from the list; if a uid appears twice, the later entry wins.
     */
    public static ConcurrentHashMap<String, OnlineInfo> toMap(List<OnlineInfo> list) {
        ConcurrentHashMap<String, OnlineInfo> sortedMap = new ConcurrentHashMap<>();
        for (OnlineInfo info : list) {
            sortedMap.put(info.getUid(), info);
        }
        return sortedMap;

    }


    public interface OnItemClickListener {
        void onItemClick(int position, String uid);
    }
}
