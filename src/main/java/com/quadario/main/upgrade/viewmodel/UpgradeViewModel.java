/*
 * checkUpdate sends the running version name to the update API and forwards on updateEvent only
 * answers that carry Android data; failures are ignored. downloadApk streams the file with OkHttp
 * on a single background thread into the upgrade folder, and a downloading flag allows one
 * download at a time. The same folder is emptied by clearDownloads, which SplashViewModel calls,
 * and the executor is shut down when the view model is cleared.
 */
package com.quadario.main.upgrade.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.biz2.model.config.UpdateModel;
import com.quadario.chatlive.biz2.update.UpdateApi;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.net2.ResponseCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Update check and in-app APK download. The server answers the check with an UpdateModel only
 * when a newer version exists; updateEvent carries it to the screen. downloadApk saves the
 * installer and posts its path on messageEvent (or an error text starting with "error:").
 */
public class UpgradeViewModel extends ViewModel {

    static final String DIR = "upgrade";

    public final EventLiveData<UpdateModel> updateEvent = new EventLiveData<>();
    public final EventLiveData<String> messageEvent = new EventLiveData<>();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean downloading;

    public void checkUpdate(FragmentActivity activity) {
        UpdateApi.getInstance().checkUpdate(null, DataBus.getInstance().getVersionName(), new ResponseCallback<UpdateModel>() {
            @Override
            public void onSuccess(String reqId, UpdateModel model) {
                if (model != null && model.data != null && model.data.android != null) {
                    updateEvent.post(model);
                }
            }

            @Override
            public void onFailure(String reqId, String code, String msg) {
            }
        });
    }

    public void downloadApk(UpdateModel model) {
        // Returns without posting anything when a download is already running or the model has no
        // download URL, so callers get no messageEvent in those cases.
        if (downloading || model == null || model.data == null || model.data.android == null
                || TextUtils.isEmpty(model.data.android.downloadurl)) {
            return;
        }
        downloading = true;
        final String url = model.data.android.downloadurl;
        final File dir = downloadDir(DataBus.getInstance().getAppContext());
        executor.execute(() -> {
            // Always the same name, so a new download overwrites the previous installer.
            File target = new File(dir, "update.apk");
            Request request = new Request.Builder().url(url).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    // A non-2xx answer or a missing body becomes an IOException, so it is reported
                    // like other failures, e.g. "error:http 404".
                    throw new java.io.IOException("http " + response.code());
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                messageEvent.post(target.getAbsolutePath());
            } catch (Exception e) {
                // Removes a partly written file, so only complete downloads stay in the folder.
                target.delete();
                messageEvent.post("error:" + e.getMessage());
            } finally {
                // Cleared on the worker thread in every outcome, so the next downloadApk call can
                // start.
                downloading = false;
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // shutdown refuses new tasks but lets a running download finish; its result is still
        // posted to messageEvent.
        executor.shutdown();
    }

    static File downloadDir(Context context) {
        // Prefers app-specific external storage and falls back to the internal files directory
        // when that is unavailable (null).
        File dir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Deletes installers from an earlier download. */
    public static void clearDownloads(Context context) {
        if (context == null) {
            return;
        }
        File[] files = downloadDir(context).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
