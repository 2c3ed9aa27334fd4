/*
 * Loads pages of mutual-like users into the list LiveData inherited from
 * BaseListFragmentViewModel, and sends likes for single users. Each loadData result, success or
 * failure, carries the LoadEvent it was requested with. On failure the error model is posted
 * before onLoadFailed runs. doLike records the uid in targetUid and, on success, emits the row
 * position on itemEvent. removeUser then searches for that stored uid, so it finds the intended
 * user only when called after the doLike it belongs to.
 */
package com.quadario.main.encounter.viewmodel;

import android.app.Application;

import com.quadario.chatlive.biz2.repository.UserListRepository;
import com.quadario.chatlive.biz2.model.encounter.DoLikeResponse;
import com.quadario.chatlive.biz2.model.encounter.UserListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

import java.util.List;

public class BothLikeViewModel extends BaseListFragmentViewModel<UserListModel> {

    /**
     * Uid passed to the most recent doLike call; each call overwrites it, and removeUser compares
     * list entries against it.
     */
    private String targetUid;

    public BothLikeViewModel(Application application) {
        super(application);
        targetUid = "";
    }

    @Override
    public void loadData(int page, LoadEvent event) {
        UserListRepository.getInstance().getBothLikeList(null, page, new ResponseCallback<UserListModel>() {
            @Override
            public void onSuccess(String requestId, UserListModel response) {
                response.event = event;
                getListLiveData().setValue(response);
            }

            @Override
            public void onFailure(String requestId, String errCode, String errMsg) {
                UserListModel fail = new UserListModel();
                fail.event = event;
                try {
                    // A non-numeric code falls back to -1: "404" becomes 404, "timeout" becomes
                    // -1, and a null code also throws NumberFormatException and so becomes -1.
                    fail.errCode = Integer.valueOf(errCode);
                } catch (NumberFormatException e) {
                    fail.errCode = -1;
                }
                getListLiveData().setValue(fail);
                onLoadFailed();
            }
        });
    }

    /**
     * Removes the user last passed to {@link #doLike} from the list.
     *
     * @return the index the user had, or -1 if not found
     */
    public int removeUser(List<UserListModel.UserInListModel> exist) {
        int position = -1;
        for (UserListModel.UserInListModel model : exist) {
            // The match ignores case and stops at the first hit. Breaking right after remove keeps
            // the for-each from stepping on the changed list, which would throw
            // ConcurrentModificationException. For [a, B, c] and targetUid "b", the result is 1
            // and the list becomes [a, c].
            if (model.uid.equalsIgnoreCase(targetUid)) {
                position = exist.indexOf(model);
                exist.remove(model);
                break;
            }
        }
        return position;
    }

    public void doLike(String uid, final int position) {
        this.targetUid = uid;
        UserListRepository.getInstance().doLike(null, uid, new ResponseCallback<DoLikeResponse>() {
            @Override
            public void onSuccess(String requestId, DoLikeResponse response) {
                // Emits the position the caller passed in, not one looked up here; a failed like
                // emits nothing.
                itemEvent.send(position);
            }

            @Override
            public void onFailure(String requestId, String errCode, String errMsg) {

            }
        });
    }
}
