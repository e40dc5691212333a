package com.code.youpos.common.uitls

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.annotation.ColorInt
import com.code.youpos.lib.update.model.VersionInfo
import com.code.youpos.ui.view.dialog.ActionDialog
import com.code.youpos.ui.view.dialog.ConfirmDialog
import com.code.youpos.ui.view.dialog.ConfirmDialog2
import com.code.youpos.ui.view.dialog.PhotoChoiceDialog
import com.code.youpos.ui.view.dialog.UnionPayDialog

/**
 * Shows the app's dialogs. A null context (a fragment no longer attached) shows nothing.
 */
object DialogUtils {
    /** Two buttons; confirm calls the listener. */
    fun showConfirmDialog(context: Context?, title: String?, message: String?, cancelText: String?, confirmText: String?,
                          listener: ConfirmDialog.ConfirmListener) {
        ConfirmDialog(context ?: return, title, message, cancelText, confirmText, listener).show()
    }

    /** One button in the given colour. */
    fun showAlert(context: Context?, title: String?, message: String?, buttonText: String?, @ColorInt buttonColor: Int,
                  action: ConfirmDialog.ActionListener?, listener: ConfirmDialog.ConfirmListener?) {
        ConfirmDialog(context ?: return, title, message, null, buttonText, listener, action, buttonColor).show()
    }

    /** Two buttons, the confirm one in the given colour; both reported to the action listener. */
    fun showConfirm(context: Context?, title: String?, message: String?, cancelText: String?, confirmText: String?,
                    @ColorInt confirmColor: Int, action: ConfirmDialog.ActionListener) {
        ConfirmDialog(context ?: return, title, message, cancelText, confirmText, null, action, confirmColor).show()
    }

    /** A message; an empty cancelText leaves one button. The listener hears the dialog close. */
    fun showMessageDialog(context: Context?, title: String?, message: String?, cancelText: String?, confirmText: String?,
                          listener: DialogInterface.OnDismissListener) {
        val dialog = ConfirmDialog(context ?: return, title, message, cancelText, confirmText)
        dialog.setOnDismissListener(listener)
        dialog.show()
    }

    /** A tip with one button. */
    fun show(context: Context?, title: String?, message: String?, buttonText: String?, listener: ConfirmDialog.ConfirmListener) {
        ConfirmDialog(context ?: return, title, message, null, buttonText, listener).show()
    }

    fun showAddCardDialog(context: Context?, listener: ConfirmDialog2.ConfirmClickListener) {
        ConfirmDialog2(context ?: return, listener).show()
    }

    fun showUnionPayDialog(context: Context?, listener: UnionPayDialog.UnionPayClickListener) {
        UnionPayDialog(context ?: return, listener).show()
    }

    fun showAction(context: Context?, listener: ActionDialog.ActionListener) {
        ActionDialog(context ?: return, listener).show()
    }

    fun showPhotoChoiceDialog(context: Context?, listener: PhotoChoiceDialog.Listener) {
        PhotoChoiceDialog(context ?: return, listener).show()
    }

    /**
     * Offers an update; "立即更新" opens its download. A forced update cannot be put off;
     * notOnWifi adds a mobile-data warning.
     */
    @JvmStatic
    fun showUpdateDialog(activity: Activity, version: VersionInfo?, forced: Boolean, notOnWifi: Boolean) {
        if (version == null) return
        val message = (version.description ?: "") + if (notOnWifi) "\n当前为非Wi-Fi网络，下载将消耗流量" else ""
        val dialog = ConfirmDialog(activity, "发现新版本 " + (version.versionNo ?: ""), message,
            if (forced) null else "以后再说", "立即更新", {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(version.downloadUrl)))
            })
        dialog.setCancelable(!forced)
        dialog.show()
    }
}
