package com.code.youpos.common.uitls.Permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the camera and call features need, asked for with request code 120.
 */
public class PermissionsChecker {
    private final Activity activity;

    public PermissionsChecker(Activity activity) {
        this.activity = activity;
    }

    /** Those of the needed permissions not granted yet. */
    public String[] getPermissions() {
        List<String> needed = new ArrayList<>();
        needed.add(Manifest.permission.CAMERA);
        needed.add(Manifest.permission.CALL_PHONE);
        // below Android 10 the camera's photo file goes to shared storage
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> missing = new ArrayList<>();
        for (String p : needed) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        return missing.toArray(new String[0]);
    }

    /**
     * 2: all granted, retry the action; 1: refused but may be asked again; 0: another request,
     * or refused for good (the user is told to allow it in the settings).
     */
    public int handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 120 || grantResults.length == 0) return 0;
        boolean askAgain = false;
        boolean granted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                askAgain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        if (granted) return 2;
        if (askAgain) return 1;
        Toast.makeText(activity, "请在系统设置中允许所需权限", Toast.LENGTH_SHORT).show();
        return 0;
    }
}
