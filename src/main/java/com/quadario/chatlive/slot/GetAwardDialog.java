/*
 * Shows the prizes from one slot draw in a grid, a title that highlights the given user name, and
 * a get-again button whose label includes a count from the first prize. The constructor only
 * stores the list and the name. onCreate inflates the layout, builds the grid, then sets the title
 * and then the buttons; setupTitle must come after bindViews because it writes to the title view
 * that bindViews looks up. The get-again button closes the dialog and, when a callback was set,
 * runs onConfirm unless ClickThrottle refuses the click.
 */
package com.quadario.chatlive.slot;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.model.slot.SlotDoPrizeModel;
import com.quadario.chatlive.slot.adapter.SlotGetAwardDialogAdapter;
import com.quadario.chatlive.base.view.widget.SpacesItemDecoration;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ClickThrottle;
import com.quadario.chatlive.util.ScreenUtils;

import java.util.List;

/**
 * 归属模块: LiveStream
 * 描述：获取奖励列表对话框
 */
public class GetAwardDialog extends Dialog {
    private Context context;
    //数据列表
    private List<SlotDoPrizeModel.Item> items;
    //标题中显示的名称
    private String userName;
    //列表控件
    private RecyclerView awardList;
    //列表适配器
    private SlotGetAwardDialogAdapter adapter;
    //标题
    private TextView titleText;
    //再次获得按钮
    private Button getAgainButton;
    //再次获得回调
    private CoinsLackDialog.CoinsLackCallback callback;

    /**
     * items must be non-null and non-empty before the dialog is shown, because bindButtons reads
     * items.get(0).times and that throws on a null or empty list.
     */
    public GetAwardDialog(Context context, List<SlotDoPrizeModel.Item> items, String userName) {
        super(context, R.style.commenDialogStyle);
        this.context = context;
        this.items = items;
        this.userName = userName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pl_stream_slot_dialog_get_award, null);
        setContentView(view);
        bindViews(view);
        setupTitle();
        bindButtons(view);
    }

    private void bindViews(View view) {
        titleText = view.findViewById(R.id.slotGetAwardDialogTitle);
        awardList = view.findViewById(R.id.slotGetAwardDialogRecyclerView);
        GridLayoutManager layoutManager;
        // The column count follows the prize count: one prize gives one column and two give two,
        // while three or more, an empty list or a null list all use three.
        if (items != null && items.size() == 1){
            layoutManager = new GridLayoutManager(context, 1);
        }else if (items != null && items.size() == 2) {
            layoutManager = new GridLayoutManager(context, 2);
        }else {
            layoutManager = new GridLayoutManager(context, 3);
        }
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        awardList.setLayoutManager(layoutManager);
        awardList.addItemDecoration(new SpacesItemDecoration(20));
        adapter = new SlotGetAwardDialogAdapter(context, R.layout.pl_stream_slot_get_award_item, items);
        awardList.setAdapter(adapter);
    }

    private void bindButtons(View view) {
        ImageView closeImg = view.findViewById(R.id.slotGetAwardDialogImgClose);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        getAgainButton = view.findViewById(R.id.slotGetAwardDialogBtn);
        //设置后面奖励次数
        getAgainButton.setText(context.getResources().getString(R.string.slot_award_get_again, items.get(0).times));
        getAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the throttle check, so a click that ClickThrottle
                // rejects still closes the dialog without calling onConfirm. With no callback set,
                // the click only closes the dialog.
                dismiss();
                if (callback != null){
                    if(!ClickThrottle.canClick()) return;
                    callback.onConfirm();
                }
            }
        });
    }

    /**
     * 设置标题，需要分段显示
     */
    private void setupTitle(){
        String title1 = context.getResources().getString(R.string.slot_award_get_title_1);
        String title2 = context.getResources().getString(R.string.slot_award_get_title_2, userName);
        String title3 = context.getResources().getString(R.string.slot_award_get_title_3);
        // The highlight range runs from title1.length() to titleTxt.length() - title3.length(),
        // which is exactly the title2 part holding the user name. For example, with parts of 6, 8
        // and 4 characters the total is 18 and the range is 6 to 18 - 4 = 14.
        String titleTxt = title1 + title2 + title3;
        SpannableString content = ScreenUtils.colorSpan(titleTxt, title1.length(), titleTxt.length() - title3.length(), context.getResources().getColor(R.color.c_fbcb4c));
        titleText.setText(content);
    }

    private void applyWindowStyle() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
    }

    /**
     * 外界调用设置监听回调
     */
    public void setCallback(CoinsLackDialog.CoinsLackCallback callback){
        // This takes the coins-lack callback type, so the get-again button reports through
        // onConfirm.
        this.callback = callback;
    }

    /**
     * 监听回调
     */
    public interface GetAwardCallback {
        void onGetAgain();
    }
}
