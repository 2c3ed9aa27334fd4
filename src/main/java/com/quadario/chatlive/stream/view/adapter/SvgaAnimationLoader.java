/*
 * Plays a game animation (finger guessing or dice) for a room message in a pair of views, then
 * swaps it for a still image of the result. renderGameAnim is the entry point for each bind: it
 * tags the SVGA view with the item's hash code and records that hash in shownHashCodes, so a
 * second bind of the same item shows the end image instead of replaying. The playback callback
 * calls setTheEndImage when it fires. setNewData must be called with the current message list so
 * hashes of items no longer present are dropped.
 */
package com.quadario.chatlive.stream.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;
import com.quadario.chatlive.biz2.model.im.RoomGameMessage;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.stream.R;
import com.quadario.libgift.svga.SvgaCallback;
import com.quadario.libgift.svga.SvgaLoader;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * svga动画
 */
public final class SvgaAnimationLoader{

    private final String tag = "SVGAAnimationLoader";
    /**
     * Hash codes of messages whose animation was already started; only keys matter, values are
     * always true, and insertion order is kept.
     */
    private final Map<Integer , Boolean> shownHashCodes = new LinkedHashMap<>();



    public final String getTag(){
        return tag;
    }

    /**
     * 游戏动画
     *
     * @param svgaImageView
     * @param imageView
     * @param nickTv
     * @param item
     */
    public final void renderGameAnim(final SVGAImageView svgaImageView , final ImageView imageView , TextView nickTv ,final BaseRoomMessage item){
        // Messages that are not RoomGameMessage leave all three views untouched.
        final RoomGameMessage message = item instanceof RoomGameMessage ? (RoomGameMessage) item : null;
        if (message != null) {
            // The need-load tag is true from when a load starts until the progress callback clears
            // it; a missing or non-Boolean tag counts as false.
            Object object= svgaImageView.getTag(R.id.svag_need_load);
            Boolean is = object instanceof Boolean ?  (Boolean) object : null;
            boolean isn = is != null ? is.booleanValue() : false;
            // A hash missing from shownHashCodes reads as false, meaning this item has not started
            // its animation yet.
            Boolean hava = shownHashCodes.get(item.hashCode());
            boolean have = hava != null ? hava.booleanValue() : false;
            // The nick is followed by a full-width colon; a null sender or nick gives just the
            // colon.
            nickTv.setText(new StringBuilder().append(message.from != null && message.from.nick != null ? message.from.nick : "")
                    .append("：").toString());
            // The view's tag holds an Integer set below, whose hashCode is its own value, so this
            // matches when the view is already bound to this item. Either match means the
            // animation was already started.
            if ((svgaImageView.getTag() != null && item.hashCode() == svgaImageView.getTag().hashCode())
                    || have) {
                // A recycled view still bound to another item drops that item's callback, load
                // and playback before showing this item's result.
                if (svgaImageView.getTag() == null || item.hashCode() != svgaImageView.getTag().hashCode()) {
                    svgaImageView.setCallback(null);
                    SvgaLoader.cancel(svgaImageView);
                    svgaImageView.stopAnimation();
                    svgaImageView.setTag(item.hashCode());
                    svgaImageView.setTag(R.id.svag_need_load, false);
                    isn = false;
                }
                // The end image is set only when g() is false and the need-load flag is cleared;
                // otherwise the views are left as they are.
                if (!svgaImageView.isAnimating() && !isn) {
                    AppLog.info(tag , "load end image isAnim: " + svgaImageView.isAnimating()  , new Object[0]);
                    setTheEndImage(svgaImageView, imageView, (RoomGameMessage) item);
                }
            } else {
                AppLog.info(tag , "load svga file" , new Object[0]);
                // Binding the view to the item and raising the need-load flag comes before any
                // loading, so a rebind during loading takes the branch above.
                svgaImageView.setTag(item.hashCode());
                svgaImageView.setTag(R.id.svag_need_load, true);
                svgaImageView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                setHasShowAnimation(item);
                // Cancelling runs before the callback and the new load are attached to this view.
                SvgaLoader.cancel(svgaImageView);
                shownHashCodes.put(item.hashCode() , true);
                // The two-argument override clears the need-load flag; the no-argument override
                // shows the result image.
                svgaImageView.setCallback(new SvgaCallback() {
                    @Override
                    public void onProgress(int frame, double percentage) {
                        super.onProgress(frame, percentage);
                        svgaImageView.setTag(R.id.svag_need_load , false);
                    }

                    @Override
                    public void onFinished() {
                        setTheEndImage(svgaImageView, imageView, (RoomGameMessage) item);
                    }
                });
                // The file name comes from the game id; the animation is set to three loops.
                SvgaLoader.with(svgaImageView.getContext())
                        .getSecondarySvgaFile(findSvgaName(message.gameId))
                        .loops(3)
                        .into(svgaImageView);
            }
        }
    }

    /**
     * Returns the animation file for the two known game types and an empty name for any other id,
     * including null.
     */
    private String findSvgaName(String gameType) {
        return RoomGameMessage.GAME_TYPE_CAIQUAN.equals(gameType) ? "finger.svga"
                : (RoomGameMessage.GAME_TYPE_SHAIZI.equals(gameType) ? "sezi.svga" : "");
    }

    /**
     * Keeps only the hashes that match some item in data, so memory of shown animations follows
     * the list. Null data clears every entry.
     */
    public final void setNewData(List<? extends BaseRoomMessage> data){
        Iterator<Map.Entry<Integer, Boolean>> iterator = shownHashCodes.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<Integer, Boolean> entry = iterator.next();
            BaseRoomMessage message = null;
            if (data != null) {
                for (BaseRoomMessage candidate : data) {
                    // A null list entry is compared as hash 0.
                    if ((candidate != null ? candidate.hashCode() : 0) == entry.getKey()) {
                        message = candidate;
                        break;
                    }
                }
            }
            if(message == null){
                // Removal goes through the iterator because the map is being iterated; calling
                // remove on the map here would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    /**
     * 播放结束后加载图片
     *
     * @param imageView
     * @param gameMsg
     */
    private void setTheEndImage(SVGAImageView svgaImageView, ImageView imageView, RoomGameMessage gameMsg) {
        AppLog.info(tag, "setTheEndImage" , new Object[0]);
        String gameId = gameMsg.gameId;
        // The animation view is hidden and the still image shown before the drawable is picked.
        svgaImageView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        // Stays 0 when the game id or value is unknown, for example a dice value "7". For example,
        // a finger game with value "2" picks jiandao, and dice value "5" picks dice_5.
        int resId = 0;
        if (RoomGameMessage.GAME_TYPE_CAIQUAN.equals(gameId)) {
            if (gameMsg.value != null) {
                switch (gameMsg.value) {
                    case "1":
                        resId =  R.drawable.shitou;
                        break;
                    case "2":
                        resId = R.drawable.jiandao;
                        break;
                    case "3":
                        resId = R.drawable.bu;
                }
            }
        } else if (RoomGameMessage.GAME_TYPE_SHAIZI.equals(gameId)) {
            if (gameMsg.value != null) {
                switch (gameMsg.value){
                    case "1":
                        resId =R.drawable.dice_1;
                        break;
                    case "2":
                        resId = R.drawable.dice_2;
                        break;
                    case "3":
                        resId = R.drawable.dice_3;
                        break;
                    case "4":
                        resId = R.drawable.dice_4;
                        break;
                    case "5":
                        resId = R.drawable.dice_5;
                        break;
                    case "6":
                        resId = R.drawable.dice_6;
                        break;
                }
            }
        }
        imageView.setImageResource(resId);
    }
    private void setHasShowAnimation(BaseRoomMessage msg) {
    }
}
