/*
 * Renders a room's chat and event messages as a list, choosing each row's layout from the
 * message's item type. Plain message types share one text layout that a span matcher fills. The
 * follow, gift-tip and game-animation types have their own layouts, with click actions or an SVGA
 * animation. Clicks are forwarded to an IM view model scoped to the hosting activity, and each new
 * data set is handed to the animation loader before the list itself is replaced.
 */
package com.quadario.chatlive.stream.view.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.message.MessageSpanMatcher;
import com.quadario.chatlive.stream.view.message.MessageSpanMatcher2;
import com.quadario.libdd.FirebaseStatistics;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.LinkedList;
import java.util.List;

public class DanmakuListAdapter extends BaseMultiItemQuickAdapter<BaseRoomMessage, BaseViewHolder> {
    private final MessageSpanMatcher renderer;
    private final IMViewModel imViewModel;

    private final SvgaAnimationLoader animHelper;

    /**
     * The context must be a FragmentActivity, because it is cast to one to obtain the
     * activity-scoped view model; any other context type throws ClassCastException.
     */
    public DanmakuListAdapter(Context context) {
        super(new LinkedList<>());
        // Stable ids keep rows matched to their messages across refreshes; getItemId supplies
        // them.
        setHasStableIds(true);
        renderer = new MessageSpanMatcher2(context);
        imViewModel = ViewModelProviders.of((FragmentActivity) context).get(IMViewModel.class);
        animHelper = new SvgaAnimationLoader();
        // Type 0 maps to an empty layout and has no branch in convert, so its rows are shown as
        // inflated without any binding.
        addItemType(0, R.layout.pl_stream_adapter_item_empty);
        addItemType(1, R.layout.pl_stream_adapter_item_common);
        addItemType(2, R.layout.pl_stream_adapter_item_common);
        addItemType(3, R.layout.pl_stream_adapter_item_common);
        addItemType(4, R.layout.pl_stream_adapter_item_common);
        addItemType(5, R.layout.pl_stream_adapter_item_common);
        addItemType(7, R.layout.pl_stream_adapter_item_common);
        addItemType(8, R.layout.pl_stream_adapter_item_common);
        addItemType(9, R.layout.pl_stream_adapater_item_follow_anchor);
        addItemType(10, R.layout.pl_stream_adapter_item_common);
        addItemType(11, R.layout.pl_stream_adapater_item_tips_send_gift);
        addItemType(12, R.layout.pl_stream_adapter_item_common);
        addItemType(13, R.layout.pl_stream_adapter_item_common);
        addItemType(14, R.layout.pl_stream_adapter_item_common);
        addItemType(15, R.layout.pl_stream_adapter_item_common);
        addItemType(16, R.layout.pl_stream_adapter_item_game_anim);


        // Every position takes one grid span, so under a grid layout each message fills a single
        // cell.
        setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return 1;
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Inside the data the id is the message's hash code; past the end of the data the base
        // adapter's id is used.
        List<BaseRoomMessage> list = getData();
        if (list != null && list.size() > position) {
            return list.get(position).hashCode();
        }
        return super.getItemId(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BaseRoomMessage item) {
        switch (item.getItemType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
            case 13:
            case 14:
            case 15: {
                // Each bind resets the background before the matcher fills the text, so a recycled
                // row always starts from a transparent background.
                TextView textView = helper.getView(R.id.textView);
                textView.setBackgroundResource(R.drawable.transparent);
                renderer.loadSpan(textView, item);
                break;
            }
            case 9: {

                // A new listener is set on each bind so that it captures this row's message.
                // Tapping asks the view model to refresh using the sender's uid.
                helper.getView(R.id.ll_follow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imViewModel.refreshRoom(item.from.uid);
                    }
                });
                break;
            }
            case 11: {
                helper.getView(R.id.ll_tips).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs the tap with fromSource 2 before clearing the pending state in the
                        // view model.
                        FirebaseStatistics.onEventPair("clickLiveRoomPublic", new Pair<String, String>("fromSource", "2"));
                        imViewModel.clearPending();
                    }
                });
                break;
            }
            case 16: {
                // These view ids must exist in the game-animation layout registered for type 16.
                animHelper.renderGameAnim((SVGAImageView) helper.getView(R.id.svgaImageView), (ImageView) helper.getView(R.id.imageView), (TextView) helper.getView(R.id.nick), item);
                break;
            }
            default:
        }
    }

    @Override
    public void setNewData(List<BaseRoomMessage> data) {
        // The loader receives the new list first, so it is up to date before the base class
        // redraws rows from that list.
        animHelper.setNewData(data);
        super.setNewData(data);
    }
}
