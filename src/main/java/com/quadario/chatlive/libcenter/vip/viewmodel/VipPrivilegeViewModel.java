/*
 * Builds the VIP privilege list for the screen, and loads the pay products and the user's own
 * profile, publishing each result through LiveData fields that the view observes. buildPrivileges
 * pairs three parallel resource arrays into items. loadPayProducts writes to a static LiveData
 * shared by every instance. loadMyInfo sets myInfo on success and on failure. The sharing and
 * upload helpers need setContext to be called first, and updateUploadState needs uploadImages to
 * have created googlePayManager.
 */
package com.quadario.chatlive.libcenter.vip.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.biz2.model.myinfo.MyInfoDetailModel;
import com.quadario.chatlive.biz2.model.pay.PayAllProductModel;
import com.quadario.chatlive.biz2.myinfo.MyInfoService;
import com.quadario.chatlive.biz2.pay.PayApi;
import com.quadario.chatlive.ChatConfig;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.googlepay.GooglePayManager;
import com.quadario.chatlive.share.ShareHelper;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.model.VipPrivilegeItem;
import com.quadario.chatlive.net2.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class VipPrivilegeViewModel extends AndroidViewModel {
    /**
     * Icon drawables in display order; entry i pairs with vipTextIds[i], so all three arrays must
     * keep the same length (18) and the same order.
     */
    private int[] vipIconIds = new int[]{
            R.drawable.vip_icon_1, R.drawable.vip_icon_2, R.drawable.vip_icon_3, R.drawable.vip_icon_4,
            R.drawable.vip_icon_5, R.drawable.vip_icon_6, R.drawable.vip_icon_7, R.drawable.vip_icon_8,
            R.drawable.vip_icon_9, R.drawable.vip_icon_13, R.drawable.vip_icon_15, R.drawable.vip_icon_14,
            R.drawable.vip_icon_18,
            R.drawable.vip_icon_11, R.drawable.vip_icon_12, R.drawable.vip_icon_10, R.drawable.vip_icon_16, R.drawable.vip_icon_17};

    /**
     * Same order as vipIconIds; the first 13 entries are identical and only the last five use
     * pressed variants.
     */
    private int[] vipIconPressedIds = new int[]{
            R.drawable.vip_icon_1, R.drawable.vip_icon_2, R.drawable.vip_icon_3, R.drawable.vip_icon_4,
            R.drawable.vip_icon_5, R.drawable.vip_icon_6, R.drawable.vip_icon_7, R.drawable.vip_icon_8,
            R.drawable.vip_icon_9, R.drawable.vip_icon_13, R.drawable.vip_icon_15, R.drawable.vip_icon_14,
            R.drawable.vip_icon_18,
            R.drawable.vip_icon_11_press, R.drawable.vip_icon_12_press, R.drawable.vip_icon_10_press,
            R.drawable.vip_icon_16_press, R.drawable.vip_icon_17_press};

    private int[] vipTextIds = new int[]{
            R.string.vip_privilege_msg1,
            R.string.vip_privilege_msg2,
            R.string.vip_privilege_msg3,
            R.string.vip_privilege_msg4,
            R.string.vip_privilege_msg5,
            R.string.vip_privilege_msg6,
            R.string.vip_privilege_msg7,
            R.string.vip_privilege_msg8,
            R.string.vip_privilege_msg9,
            R.string.vip_privilege_msg13,
            R.string.vip_privilege_msg15,
            R.string.vip_privilege_msg14,
            R.string.vip_privilege_msg18,
            R.string.vip_privilege_msg11,
            R.string.vip_privilege_msg12,
            R.string.vip_privilege_msg10,
            R.string.vip_privilege_msg16,
            R.string.vip_privilege_msg17,
    };

    /**
     * Holds the latest list from buildPrivileges; each call replaces the whole list rather than
     * appending to it.
     */
    public MutableLiveData<List<VipPrivilegeItem>> privileges = new MutableLiveData<>();

    public VipPrivilegeViewModel(Application application) {
        super(application);
    }

    public void buildPrivileges(int vipType) {
        List<VipPrivilegeItem> dataList = new ArrayList<>();
        // type 0 shows the pressed icon set
        if (vipType == 0) {
            // The loop is bounded by the text array but also indexes the icon array, so a shorter
            // icon array would throw ArrayIndexOutOfBoundsException.
            for (int i = 0; i < vipTextIds.length; i++) {
                VipPrivilegeItem info = new VipPrivilegeItem(vipIconPressedIds[i], vipTextIds[i]);
                dataList.add(info);
            }
        } else {
            for (int i = 0; i < vipTextIds.length; i++) {
                VipPrivilegeItem info = new VipPrivilegeItem(vipIconIds[i], vipTextIds[i]);
                dataList.add(info);
            }
        }
        // LiveData.setValue must run on the main thread, so buildPrivileges must be called from
        // it.
        privileges.setValue(dataList);
    }

    /**
     * Static, so it needs no instance; the products are stored in ChatConfig before
     * vipPurchaseState turns true, so an observer reacting to true can already read them.
     */
    public static void loadPayProducts(){
        PayApi.getInstance().getAllProducts(null, new ResponseCallback<PayAllProductModel>() {
            @Override
            public void onSuccess(String tr, PayAllProductModel model) {
                ChatConfig.setPayProducts(model);
                vipPurchaseState.setValue(true);
            }

            @Override
            public void onFailure(String tr, String errCode, String errMsg) {
                vipPurchaseState.setValue(false);
            }
        });
    }

    /**
     * Static, so every instance and screen shares this one value, and it outlives any single view
     * model; LiveData hands the last value to each new observer.
     */
    public static MutableLiveData<Boolean> vipPurchaseState = new MutableLiveData<>();

    public EventLiveData<String> messageEvent=new EventLiveData<>();

    Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    GooglePayManager googlePayManager;

    private ShareHelper shareHelper;

    /**
     * The helper is attached to the stored context, so setContext must have been called first.
     */
    public void initShare() {
        shareHelper = new ShareHelper().create();
        shareHelper.attach(context);
        shareHelper.start();
    }

    public void uploadImages(List<String> imagePath) {
        googlePayManager = GooglePayManager.getInstance();
        googlePayManager.init(context, imagePath, DataBus.getInstance().getUid());
    }

    public void notifyUploadState(String uploadPath, String url, boolean fileUploadState) {
        updateUploadState(uploadPath, fileUploadState);
    }

    /**
     * Does nothing until initShare has created the helper.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.shareHelper == null) {
            return;
        }
        this.shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * googlePayManager is only assigned in uploadImages, so that must run before this or the call
     * throws NullPointerException.
     */
    private void updateUploadState(String url, boolean result) {
        googlePayManager.startPurchaseWithMode(url, result);
    }

    public MutableLiveData<MyInfoDetailModel> myInfo = new MutableLiveData<>();

    public void loadMyInfo() {
        MyInfoService.getInstance().getMyInfo(null, new ResponseCallback<MyInfoDetailModel>() {
            @Override
            public void onSuccess(String tr, MyInfoDetailModel model) {
                myInfo.setValue(model);
                // Also stores the user info in the DataBus singleton alongside the LiveData
                // update.
                DataBus.getInstance().setUserInfo(model.getData().getUinfo());
            }

            @Override
            public void onFailure(String tr, String errCode, String errMsg) {
                // On failure an otherwise empty model carries the error code, so myInfo observers
                // always get a value and tell failure apart by errCode. Example: "401" gives 401,
                // while a non-numeric or null code such as "timeout" makes parseInt throw and
                // gives -1.
                MyInfoDetailModel model = new MyInfoDetailModel();
                try {
                    model.errCode = Integer.parseInt(errCode);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                myInfo.setValue(model);
            }

        });
    }
}
