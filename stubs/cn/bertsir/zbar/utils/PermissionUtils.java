/**
 * Stand-in for zBarLibary's PermissionUtils: checks the asked permissions (a permission group is
 * expanded to its permissions), asks the user for the missing ones through the activity's result
 * registry (which calls ActivityCompat.requestPermissions) and answers the callback with the result.
 */
package cn.bertsir.zbar.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    private static final String GROUP_STORAGE = "android.permission-group.STORAGE";
    private static int sNextKey;

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();
    private final List<String> mGranted = new ArrayList<>();
    private OnRationaleListener mRationale;
    private FullCallback mCallback;
    private ActivityResultLauncher<String[]> mLauncher;

    private PermissionUtils(Context context, String... permissions) {
        mContext = context;
        for (String permission : permissions) {
            if (GROUP_STORAGE.equals(permission)) {
                mPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                mPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                mPermissions.add(permission);
            }
        }
    }

    public static PermissionUtils permission(Context context, String... permissions) {
        return new PermissionUtils(context, permissions);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        mRationale = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        mCallback = callback;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
                mGranted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || !(mContext instanceof ComponentActivity)) {
            // Without an activity there is no way to ask, so the missing ones count as denied.
            answer(missing, new ArrayList<>());
            return;
        }
        ComponentActivity activity = (ComponentActivity) mContext;
        if (mRationale != null) {
            for (String permission : missing) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    mRationale.rationale(again -> {
                        if (again) {
                            ask(activity, missing);
                        } else {
                            answer(missing, new ArrayList<>());
                        }
                    });
                    return;
                }
            }
        }
        ask(activity, missing);
    }

    private void ask(ComponentActivity activity, List<String> missing) {
        mLauncher = activity.getActivityResultRegistry().register("zbar_permission_" + sNextKey++,
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    mLauncher.unregister();
                    List<String> denied = new ArrayList<>();
                    List<String> deniedForever = new ArrayList<>();
                    for (String permission : missing) {
                        if (Boolean.TRUE.equals(result.get(permission))) {
                            mGranted.add(permission);
                        } else {
                            denied.add(permission);
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                                deniedForever.add(permission);
                            }
                        }
                    }
                    answer(denied, deniedForever);
                });
        mLauncher.launch(missing.toArray(new String[0]));
    }

    private void answer(List<String> denied, List<String> deniedForever) {
        if (mCallback == null) {
            return;
        }
        if (denied.isEmpty()) {
            mCallback.onGranted(mGranted);
        } else {
            mCallback.onDenied(deniedForever, denied);
        }
    }

    public interface OnRationaleListener {

        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface FullCallback {

        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }
}
