/*
 * Changes the activity window's status bar: its colour, whether content is laid out under it, the
 * shade of its text, and whether the root view keeps room for it. The methods read and change the
 * decor view's system UI flags and the window flags, so each call adds to or clears what earlier
 * calls set.
 */
package com.code.youpos.core.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏设置
 */
public class StatusBarUtils {
    /** Applied to the screen's root view once its layout is set. */
    public static void setFitsSystemWindows(Activity activity, boolean fit) {
        // Posted so it runs after the current layout work, when the content frame holds the
        // inflated root; the null check covers a frame with no child.
        activity.getWindow().getDecorView().post(() -> {
            View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (root != null) {
                root.setFitsSystemWindows(fit);
                // Asks the system to send the insets again so the new fitting applies at once.
                root.requestApplyInsets();
            }
        });
    }

    /** The content is laid out under a transparent status bar. */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        // Drops the translucent flag, which would draw its own tint, and lets the window paint the
        // bar so the transparent colour set below shows.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Existing flags are kept by OR; LAYOUT_FULLSCREEN puts content under the bar and
        // LAYOUT_STABLE keeps the insets steady when bars hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** False where the system cannot draw dark status bar text (before Android 6). */
    public static boolean setDarkStatusText(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // E.g. flags 0 with dark true become just LIGHT_STATUS_BAR, giving dark icons; false masks
        // out only that bit and keeps the others.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
