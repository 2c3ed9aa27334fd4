/*
 * Uploads local images to a private album in two stages per image: the file goes to OSS to get a
 * remote URL, and that URL is then registered with the server through AlbumApi. uploadAlbum chains
 * both stages with concatMap. Every outcome is emitted as an UploadItem, which handleResult turns
 * into a (path, 1) or (path, -1) pair on uploadResult. enqueueUpload and drainQueue hold paths
 * that arrive while a chain is running and use the uploading flag to decide whether to start a
 * batch now or after completion.
 */
package com.quadario.main.user.viewmodel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.user.AlbumApi;
import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.databus.livedata.LiveDataBus;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.util.GsonUtils;
import com.quadario.chatlive.util.Pair2;
import com.quadario.liboss.OssUploadCallback;
import com.quadario.liboss.OssUploader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 私密相册上传vm
 */
public class PrivateAlbumUploadViewModel extends AndroidViewModel {

    public static final String TAG = "PrivateAlbumUploadViewModel";

    /**
     * Private mutable source; uploadResult below exposes the same object as read-only LiveData.
     * Each value pairs a local path with 1 for success or -1 for failure.
     */
    private MutableLiveData<Pair2<String, Integer>> uploadResultLive = new MutableLiveData<>();
    public LiveData<Pair2<String, Integer>> uploadResult = uploadResultLive;

    private Disposable uploadDisposable;

    /**
     * Set at the start of uploadAlbum and cleared on completion, on error or by cancelUpload;
     * drainQueue starts a batch only while it is false.
     */
    private AtomicBoolean uploading = new AtomicBoolean(false);

    /**
     * Paths waiting for the next batch, held in a synchronized list.
     */
    private List<String> pendingPaths = Collections.synchronizedList(new ArrayList<>());

    public PrivateAlbumUploadViewModel(Application application) {
        super(application);
    }

    /**
     * 上传图片
     *
     * @param paths
     */
    public void uploadAlbum(final Context context, List<String> paths) {
        // Returns before touching the flag or the current chain, so an empty call leaves a running
        // upload alone.
        if (paths == null || paths.isEmpty()) {
            return;
        }
        // Starting a new chain drops whatever the previous one had not finished; those items
        // produce no result.
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }

        uploading.set(true);

        // toArray takes a snapshot, so later changes to the caller's list do not reach this chain.
        // Each concatMap runs one inner source at a time in order, so OSS uploads are sequential,
        // registrations are sequential, and results follow the order of the paths.
        uploadDisposable = Observable.fromArray(paths.toArray(new String[0]))
                .concatMap(new Function<String, ObservableSource<UploadItem>>() {
                    @Override
                    public ObservableSource<UploadItem> apply(String path) throws Exception {
                        return uploadImageToOss(context, path);
                    }
                }).concatMap(new Function<UploadItem, ObservableSource<UploadItem>>() {
                    @Override
                    public ObservableSource<UploadItem> apply(UploadItem uploadItem) throws Exception {
                        // This stage runs for every item, including OSS failures. Those items
                        // carry a null url, so whatever the server answers, the item reaching
                        // handleResult has no url and is reported as -1.
                        return uploadImageToZjServer(uploadItem.path, uploadItem.url);
                    }
                }).subscribe(new Consumer<UploadItem>() {
                    @Override
                    public void accept(UploadItem result) throws Exception {
                        AppLog.log(TAG, "result: %s", result);
                        handleResult(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached only if something in the chain throws, because both stages
                        // report failures as items; clearing the flag lets a later enqueueUpload
                        // start a batch.
                        throwable.printStackTrace();
                        uploading.set(false);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        AppLog.log(TAG, "uploadAlbum onComplete ");
                        // Clearing the flag before drainQueue lets that call start a new batch
                        // with any paths enqueued meanwhile.
                        uploading.set(false);
                        drainQueue(context);
                    }
                });

    }

    /**
     * Queues one path. It starts at once if no chain is running; otherwise the running chain's
     * completion action drains it.
     */
    public void enqueueUpload(Context context, String s) {
        pendingPaths.add(s);
        drainQueue(context);
    }

    private void drainQueue(Context context) {
        if (pendingPaths.isEmpty()) {
            return;
        }
        if (!uploading.get()) {
            // The batch is copied and then the queue is cleared, so the batch has its own list and
            // paths added after this point wait for the next drain.
            List<String> uploadPath = new ArrayList<>(pendingPaths);
            pendingPaths.clear();
            uploadAlbum(context, uploadPath);
        }
    }

    private Observable<UploadItem> uploadImageToOss(Context context, final String path) {
        return Observable.create(new ObservableOnSubscribe<UploadItem>() {
            @Override
            public void subscribe(final ObservableEmitter<UploadItem> emitter) throws Exception {
                AppLog.log(TAG, "uploadImageToOss subscribe:" + path);

                // The tag passed to OSS is the path's hashCode as a string, so identical paths get
                // the same tag.
                OssUploader.getInstance().upload(context, path, String.valueOf(path.hashCode()), new OssUploadCallback() {
                    @Override
                    public void onProgress(float fraction, String tag) {
                        AppLog.log(TAG, "onProgress fraction: %s, tag: %s.", fraction, tag);
                    }

                    @Override
                    public void onSuccess(String tag, String remoteUrl, String localUrl) {
                        AppLog.log(TAG, "uploadImageToOss onSuccess:" + remoteUrl);
                        emitter.onNext(UploadItem.of(path, remoteUrl));
                        emitter.onComplete();
                    }

                    @Override
                    public void onFail(String tag, String msg) {
                        AppLog.log(TAG, "uploadImageToOss onFail:" + tag);
                        // The failure is emitted as an item and the source completes instead of
                        // calling onError, so one failed image does not end the chain for the
                        // others.
                        emitter.onNext(UploadItem.of(path, null, new UploadException(tag, null, path)));
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    private Observable<UploadItem> uploadImageToZjServer(final String path, final String url) {
        return Observable.create(new ObservableOnSubscribe<UploadItem>() {
            @Override
            public void subscribe(final ObservableEmitter<UploadItem> emitter) throws Exception {
                AppLog.log(TAG, "uploadImageToZjServer subscribe:" + url);
                // Registers a single URL, sent as a one-element JSON array built by GsonUtils.
                AlbumApi.getInstance().uploadPrivateAlbum(null, GsonUtils.toJson(Collections.singleton(url)), new ResponseCallback<BooleanStateModel>() {
                    @Override
                    public void onSuccess(String requestId, BooleanStateModel result) {
                        emitter.onNext(UploadItem.of(path, url));
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(String requestId, String errorCode, String errorMessage) {
                        emitter.onNext(UploadItem.of(path, url, new UploadException(errorMessage, null, url)));
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     * 处理上传结果
     *
     * @param uploadItem
     */
    private void handleResult(UploadItem uploadItem) {
        // Success needs both a non-empty url and no error; a missing url or any error reports -1.
        if (!TextUtils.isEmpty(uploadItem.url) && uploadItem.error == null) {
            onUploadSuccess(uploadItem.path);
        } else {
            onUploadError(uploadItem.path);
        }
    }

    /**
     * 上传成功
     *
     * @param path
     */
    private void onUploadSuccess(String path) {
        // postValue hands the value to the main thread, so it may be called from a callback
        // thread; listeners on the bus key update_private_album then get a null-valued signal.
        uploadResultLive.postValue(new Pair2<>(path, 1));
        LiveDataBus.getInstance().with("update_private_album").setValue(null);

        AppLog.log(TAG, "Result onUploadSuccess: %s", path);
    }

    /**
     * 上传失败
     *
     * @param path
     */
    private void onUploadError(String path) {
        AppLog.log(TAG, "Result onUploadError: %s", path);
        uploadResultLive.postValue(new Pair2<>(path, -1));
    }

    @Override
    protected void onCleared() {
        AppLog.log(TAG, "onCleared");
        super.onCleared();
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }
    }

    public void cancelUpload() {
        // Stops the running chain and clears the flag. pendingPaths is kept, so queued paths start
        // on the next enqueueUpload.
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }
        uploading.set(false);
    }

    static class UploadItem {
        public String path; // 本地路径
        public String url; // 线上路径
        public Throwable error;
        public int status;

        public UploadItem(String path, String url) {
            this.path = path;
            this.url = url;
        }

        public UploadItem(String path, String url, Throwable error) {
            this.path = path;
            this.url = url;
            this.error = error;
        }

        public static UploadItem of(String path, String url) {
            return new UploadItem(path, url);
        }

        public static UploadItem of(String path, String url, Throwable error) {
            return new UploadItem(path, url, error);
        }

        @Override
        public String toString() {
            // Used by the result log; path a.jpg with no url and error "x" prints [a.jpg ,null ,x
            // ,].
            return "[" + path + " ," + url + " ," + (error != null ? error.getMessage() : "") + " ,]";
        }
    }

    static class UploadException extends Throwable {

        /**
         * The OSS stage stores the local path here, and the server stage stores the remote url.
         */
        private String path; //本地图片路径或远程服务器图片路径

        UploadException(String message, Throwable cause, String path) {
            super(message, cause);
            this.path = path;
        }
    }
}
