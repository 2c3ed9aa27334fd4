package com.quadario.libuikit.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;

/**
 * View model of a paged list. {@link #loadData(LoadEvent)} works out the page for the event (the
 * first page for an initial load, a retry or a pull to refresh, the next page for a load more) and
 * hands it to {@link #loadData(int, LoadEvent)}, which subclasses implement and which posts the
 * result, tagged with its event, to {@link #getListLiveData()}. A request that brings no new page
 * calls {@link #onLoadFailed()} so the next load more asks for the same page again.
 */
public abstract class BaseListFragmentViewModel<T extends BaseListModel> extends AndroidViewModel {

    private static final int FIRST_PAGE = 1;

    private final MutableLiveData<T> listLiveData = new MutableLiveData<>();

    /** Row events (for example the position of a row that changed). */
    public final EventLiveData<Integer> itemEvent = new EventLiveData<>();

    /** The page asked for by the last request. */
    protected int page = FIRST_PAGE;

    public BaseListFragmentViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<T> getListLiveData() {
        return listLiveData;
    }

    public void loadData(LoadEvent event) {
        if (event == LoadEvent.EVENT_LOAD_MORE) {
            page++;
        } else {
            page = FIRST_PAGE;
        }
        loadData(page, event);
    }

    /**
     * Requests one page and posts the model (its event set) to the list live data.
     */
    public abstract void loadData(int page, LoadEvent event);

    /**
     * The last request brought no page: step back so the same page is asked for again.
     */
    public void onLoadFailed() {
        if (page > FIRST_PAGE) {
            page--;
        }
    }
}
