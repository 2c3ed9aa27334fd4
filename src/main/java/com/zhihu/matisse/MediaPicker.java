// The app's own picker and permission helper (it is not Matisse API), written from the app's callers:
//   askPermissions(host, requestCode, callback)  asks for camera and storage permissions, then calls
//                                        callback.onGranted() or onDenied() with what the system answers;
//   pickImages / pickChatImages (host, max, requestCode, ...)  opens the system image picker;
//   pickMedia(activity, max, videoToo, req, String, String)  opens the picker for images, and videos if videoToo is 1;
//   pickVideos(host, max, requestCode)   opens the system video picker;
//   pickVideos(host, max, req, String, String, minSec, maxSec)  opens the video picker (the duration limits and the
//                                        two messages are not applied by the system picker);
//   openCamera(host, requestCode) -> path  opens the camera writing to a new file and returns its path.
// Results come back to the host's onActivityResult and are read with Matisse.obtainResult / obtainPathResult.
// Minimum sizes and their tip text are not applied by the system picker.
package com.zhihu.matisse;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MediaPicker {
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String FRAGMENT_TAG = "MediaPicker.permissions";

    private MediaPicker() {
    }

    /** Permission callback: onGranted() when every permission is granted, onDenied() otherwise. */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    // ---- permissions ----

    public static void askPermissions(Activity activity, int requestCode, PermissionCallback callback) {
        requestPermissions(activity, requestCode, callback);
    }

    public static void askPermissions(Fragment fragment, int requestCode, PermissionCallback callback) {
        requestPermissions(fragment.requireActivity(), requestCode, callback);
    }

    private static void requestPermissions(Activity activity, int requestCode, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            PermissionFragment fragment = new PermissionFragment();
            fragment.callback = callback;
            fragment.permissions = missing.toArray(new String[0]);
            fragment.requestCode = requestCode & 0xffff;
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
            fragment.request();
        } else {
            callback.onDenied();
        }
    }

    /** Receives the system's answer to a permission request and passes it to the callback. */
    public static class PermissionFragment extends Fragment {
        PermissionCallback callback;
        String[] permissions;
        int requestCode;

        @SuppressWarnings("deprecation")
        void request() {
            requestPermissions(permissions, requestCode);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int code, @NonNull String[] perms, @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            PermissionCallback cb = callback;
            callback = null;
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (cb != null) {
                if (granted) {
                    cb.onGranted();
                } else {
                    cb.onDenied();
                }
            }
        }
    }

    // ---- pickers ----

    public static void pickImages(Activity activity, int maxSelectable, int requestCode) {
        pick(activity, null, "image/*", maxSelectable, requestCode);
    }

    public static void pickImages(Fragment fragment, int maxSelectable, int requestCode) {
        pick(null, fragment, "image/*", maxSelectable, requestCode);
    }

    public static void pickImages(Activity activity, int maxSelectable, int requestCode, int minWidth, int minHeight) {
        pick(activity, null, "image/*", maxSelectable, requestCode);
    }

    public static void pickImages(Fragment fragment, int maxSelectable, int requestCode, int minWidth, int minHeight) {
        pick(null, fragment, "image/*", maxSelectable, requestCode);
    }

    public static void pickImages(Activity activity, int maxSelectable, int requestCode, int minWidth, int minHeight,
                         String sizeTip, int spanCount) {
        pick(activity, null, "image/*", maxSelectable, requestCode);
    }

    public static void pickImages(Fragment fragment, int maxSelectable, int requestCode, int minWidth, int minHeight,
                         String sizeTip, int spanCount) {
        pick(null, fragment, "image/*", maxSelectable, requestCode);
    }

    public static void pickVideos(Fragment fragment, int maxSelectable, int requestCode, String tooShortTip,
                         String tooLongTip, int minSeconds, int maxSeconds) {
        pick(null, fragment, "video/*", maxSelectable, requestCode);
    }

    /** @param videoToo 1 lets videos be picked with the images, 0 images only */
    public static void pickMedia(Activity activity, int maxSelectable, int videoToo, int requestCode, String tooShortTip,
                         String tooLongTip) {
        pick(activity, null, videoToo == 1 ? "image/*,video/*" : "image/*", maxSelectable, requestCode);
    }

    public static void pickChatImages(Activity activity, int maxSelectable, int requestCode) {
        pick(activity, null, "image/*", maxSelectable, requestCode);
    }

    public static void pickVideos(Activity activity, int maxSelectable, int requestCode) {
        pick(activity, null, "video/*", maxSelectable, requestCode);
    }

    private static void pick(Activity activity, Fragment fragment, String type, int maxSelectable, int requestCode) {
        Context context = activity != null ? activity : fragment.requireContext();
        Matisse.appContext = context.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (type.indexOf(',') > 0) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, type.split(","));
        } else {
            intent.setType(type);
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (maxSelectable > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        start(activity, fragment, intent, requestCode);
    }

    // ---- camera ----

    public static String openCamera(Activity activity, int requestCode) {
        return capture(activity, null, requestCode);
    }

    public static String openCamera(Fragment fragment, int requestCode) {
        return capture(null, fragment, requestCode);
    }

    private static String capture(Activity activity, Fragment fragment, int requestCode) {
        Context context = activity != null ? activity : fragment.requireContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException noProvider) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, fragment, intent, requestCode);
        return file.getAbsolutePath();
    }

    @SuppressWarnings("deprecation")
    private static void start(Activity activity, Fragment fragment, Intent intent, int requestCode) {
        try {
            if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                fragment.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            // no picker or camera app on this device: nothing comes back
        }
    }
}
