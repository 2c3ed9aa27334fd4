/*
 * Lists gift records from /gift/records in a RecyclerView built in code, one text row per record.
 * The record type comes from getRecordType, which subclasses override, and the isAll flag comes
 * from the fragment arguments set by withArgs. onCreateView creates the adapter over the items
 * list, and onViewCreated then starts the request. Its success callback replaces that list and
 * refreshes the adapter, so the two share items and must run in that order.
 */
package com.quadario.chatlive.libcenter.mybill.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.RequestUtilsKt;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The gifts the user received, newest first: who sent which gift, how many and when.
 */
public class GiftsReceivedFragment extends Fragment {

    public static class GiftRecordModel extends AdResponseModel {
        public Data data;

        public static class Data {
            public List<Item> items;
        }

        public static class Item {
            public String nick;
            public String giftname;
            public int num;
            /** Seconds since 1970. */
            public String time;
        }
    }

    interface GiftRecordServer {
        @GET("/gift/records")
        Call<GiftRecordModel> loadRecords(@Query("type") String type, @Query("isall") int isAll);
    }

    /**
     * Shared by the adapter and the request callback, and only ever replaced whole, by clear then
     * addAll.
     */
    private final List<GiftRecordModel.Item> items = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static GiftsReceivedFragment newInstance(int isAll) {
        return withArgs(new GiftsReceivedFragment(), isAll);
    }

    /**
     * Generic so each subclass factory can fill its own instance with the same isAll argument and
     * get back its own type.
     */
    static <T extends Fragment> T withArgs(T fragment, int isAll) {
        Bundle args = new Bundle();
        args.putInt("isAll", isAll);
        fragment.setArguments(args);
        return fragment;
    }

    /** "receive" or "send": which side of the gifts this list shows. */
    protected String getRecordType() {
        return "receive";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // 12 dp as pixels, e.g. 36 px at density 3.0.
                int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
                row.setPadding(padding, padding, padding, padding);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // A row reads nick, gift name, count and formatted time; with giftname Rose and
                // num 3, the middle reads "Rose x3".
                GiftRecordModel.Item item = items.get(position);
                ((TextView) holder.itemView).setText(item.nick + "  " + item.giftname + " x" + item.num + "  " + TimeUtil.formatTime(holder.itemView.getContext(), item.time));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments isAll is 0; withArgs, used by both factories, always sets it.
        final int isAll = getArguments() == null ? 0 : getArguments().getInt("isAll");
        // The adapter exists by now, since onCreateView ran first. The request starts again each
        // time the view is recreated.
        RequestUtilsKt.newNetworks(this, new ResponseCallback<GiftRecordModel>() {
            @Override
            public void onSuccess(String reqId, GiftRecordModel model) {
                // Clearing first means a success with no data empties the list instead of keeping
                // old rows.
                items.clear();
                if (model.data != null && model.data.items != null) {
                    items.addAll(model.data.items);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                // A fragment that is no longer attached has no context, so the error is dropped
                // rather than shown.
                if (getContext() != null) {
                    // The message is preferred; a null or empty one shows the error code instead.
                    Toast.makeText(getContext(), errMsg != null && !errMsg.isEmpty() ? errMsg : errCode, Toast.LENGTH_SHORT).show();
                }
            }
        }, "10505", UrlConstants.BASE_URL_M_API, retrofit -> retrofit.create(GiftRecordServer.class).loadRecords(getRecordType(), isAll));
    }
}
