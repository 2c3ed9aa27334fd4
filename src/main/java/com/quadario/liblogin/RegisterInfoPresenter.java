/*
 * Submits a new account's profile through PhoneRequests and reports each stage to the attached
 * view. The view gets start and loading before the request, then loading off with success or
 * failure. Without a view the request still runs and its answer is dropped.
 */
package com.quadario.liblogin;

import com.quadario.chatlive.biz2.model.BooleanStateModel;

/** Sends the new account's profile (avatar, nick, gender, birthday, invite code). */
public class RegisterInfoPresenter {

    public interface Callback {
        boolean isImmersive();

        void showLoading(boolean show);

        void onSubmitStart();

        void onSubmitSuccess(boolean success);

        void onSubmitFailed(String code, String message);
    }

    /**
     * Null until attachView; every callback checks it, so a submit with no view still works.
     */
    private Callback view;

    public void attachView(Callback view) {
        this.view = view;
    }

    /**
     * onSubmitStart comes before showLoading(true); the request is labelled "regedit".
     */
    public void submitUserInfo(String avatar, String nick, String gender, String birthday, String inviteCode) {
        if (view != null) {
            view.onSubmitStart();
            view.showLoading(true);
        }
        PhoneRequests.run("regedit", s -> s.submitUserInfo(avatar, nick, gender, birthday, inviteCode), new PhoneRequests.Result() {
            @Override
            public void onSuccess(String reqId, BooleanStateModel model) {
                if (view != null) {
                    view.showLoading(false);
                    // Passes true on every successful answer, whatever the returned model holds.
                    view.onSubmitSuccess(true);
                }
            }

            @Override
            void failed(String code, String msg) {
                if (view != null) {
                    view.showLoading(false);
                    view.onSubmitFailed(code, msg);
                }
            }
        });
    }
}
