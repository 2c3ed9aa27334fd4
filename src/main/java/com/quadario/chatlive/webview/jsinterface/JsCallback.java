/*
 * Actions a hosting web page can ask the app to perform: sharing, payment pages and results,
 * login, opening rooms, profiles, links and the gift panel, page and navigation-bar control,
 * loading indicators, copying text and toasts.
 */
package com.quadario.chatlive.webview.jsinterface;

public interface JsCallback {
    void shareContent(String shareType, String shareContent, String url,String imgUrl);

    void openPayPage(String payType);

    void showPayResult(boolean isSuccess,String errMsg,String orderId,  String payWay, String payType);

    void requestLogin();

    void refreshPage();

    void openRoom(String roomId);

    void closePage();

    void openProfile(String userId);

    void openGiftPanel(String subRoomArr);

    void openLink(String url);

    void setNavigationState(String state,boolean hasRightBtn);

    void onPageLoadStart();

    void hideLoading();

    void showLoading();
    void copyText(String text);

    void showToast(String msg);

    void openUrl(String url);
}
