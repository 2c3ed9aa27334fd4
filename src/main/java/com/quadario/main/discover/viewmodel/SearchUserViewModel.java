/*
 * Runs a paged user search with keyword, age range, country, gender and VIP filters, and keeps the
 * current page number in the view model. The LoadEvent chooses the page: init, default and
 * pull-to-refresh restart at page 1, and load-more asks for the next page. Each result, success or
 * failure, is published on searchResult tagged with its event.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.discover.SearchUserApi;
import com.quadario.chatlive.biz2.model.discover.SearchUserListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResponseCallback;

public class SearchUserViewModel extends AndroidViewModel {
    /**
     * The last page requested. It is incremented before a load-more request and rolled back by one
     * on failure.
     */
    private int page = 1;
    public MutableLiveData<SearchUserListModel> searchResult = new MutableLiveData<>();

    public SearchUserViewModel(Application application) {
        super(application);
    }


    public void search(LoadEvent event, String keyword, String minAge, String maxAge,
                       String country, String gender, String onlyVip) {
        // For example, after page 1, two load-mores request pages 2 and 3, and a refresh then
        // resets to 1. Any other event does nothing.
        switch (event) {
            case EVENT_LOAD_INIT_OR_RETRY:
            case EVENT_DEFAULT:
            case EVENT_PULL_TO_REFRESH:
                page = 1;
                requestSearch(event, keyword, minAge, maxAge, country, 1, gender, onlyVip);
                break;
            case EVENT_LOAD_MORE:
                // The pre-increment means the request uses the new page number.
                requestSearch(event, keyword, minAge, maxAge, country, ++page, gender, onlyVip);
                break;
            default:
                break;
        }
    }

    private void requestSearch(final LoadEvent event, String word, String minAge, String maxAge,
                               String country, int page, String gender, String onlyVip) {
        SearchUserApi.getInstance().searchUsers(null, word, minAge, maxAge, country, page, gender, onlyVip, new ResponseCallback<SearchUserListModel>() {
            @Override
            public void onSuccess(String code, SearchUserListModel model) {
                model.event = event;
                searchResult.setValue(model);
            }

            @Override
            public void onFailure(String code, String errorCode, String errMsg) {
                // The parameter named page shadows the field, so the field is reached through the
                // outer instance. Undoing the increment lets the next load-more retry the same
                // page: a failed page 3 leaves page at 2.
                SearchUserViewModel.this.page--;
                SearchUserListModel model = new SearchUserListModel();
                try {
                    model.errCode = Integer.valueOf(errorCode);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }
                model.errMsg = errMsg;
                model.event = event;
                searchResult.setValue(model);

            }
        });
    }
}
