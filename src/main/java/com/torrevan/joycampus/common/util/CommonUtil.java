/*
 * Besides small storage and clipboard helpers, this class holds the forced-update flow.
 * checkForceUpdate reads the stored update check, compares its version with the installed one
 * through AppUtil, and builds two dialogs for the given screen. Choosing update starts
 * UpdateService and shows the download dialog. setLoadingApkDialogVisible and setUpdateDialogShow
 * let other code hide that dialog or bring the update dialog back later. The dialogs and their
 * activity live in static fields shared by all calls, so the newest screen to run the check owns
 * them.
 */
package com.torrevan.joycampus.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.other.CheckUpdateResult;
import com.torrevan.joycampus.common.event.FinishMainActivityEvent;
import com.torrevan.joycampus.common.service.UpdateService;

import de.greenrobot.event.EventBus;

/**
 * Helpers of the common library, among them the forced-update gate: when the stored update check
 * names a newer version, a dialog that cannot be cancelled offers the download or closes the screen.
 */
public final class CommonUtil {

    /**
     * The forced-update dialog, the one shown while the APK downloads, and the screen they belong
     * to; main thread only.
     */
    private static AlertDialog sUpdateDialog;
    private static ProgressDialog sLoadingApkDialog;
    private static Activity sDialogActivity;

    private CommonUtil() {
    }

    public static boolean isSDCardAvailable() {
        // Only storage mounted read-write counts; a read-only card returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Copies the text to the clipboard.
     */
    public static void copy(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label "text" is only a description; the clipboard content is the given string.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Reads the stored update check ("checkUpdateResult"). When it names a version newer than the
     * installed one, shows the forced-update dialog: "update" starts UpdateService with the APK url,
     * the activity to return to and the file name, and shows the download dialog; "exit" posts
     * FinishMainActivityEvent.
     */
    public static void checkForceUpdate(final Activity activity, final String activityClassName, final String apkFileName) {
        // Calling again from the same screen while either dialog shows does nothing, so repeated
        // checks, for example on every resume, do not stack dialogs.
        if (sDialogActivity == activity && (isShowing(sUpdateDialog) || isShowing(sLoadingApkDialog))) {
            return;
        }
        String json = String.valueOf(SPUtil.getInstance(activity).get("checkUpdateResult", ""));
        if (TextUtils.isEmpty(json)) {
            return;
        }
        final CheckUpdateResult result = GlobalParams.mGson.fromJson(json, CheckUpdateResult.class);
        // A check without a version or APK url is ignored, so no dialog appears that could not
        // download anything.
        if (result == null || TextUtils.isEmpty(result.getVersion()) || TextUtils.isEmpty(result.getApkurl())) {
            return;
        }
        // The dialog shows only for a strictly newer version. A stored "2.1.0" (2000100000000)
        // against an installed "2.0.9" (2000000090000) shows it; equal versions do not.
        if (AppUtil.convertVersionToLong(result.getVersion().trim()) <= AppUtil.getVersionNameLong(activity)) {
            return;
        }

        String message = TextUtils.isEmpty(result.getDescription()) ? "有新版本，请更新后使用" : result.getDescription();
        sUpdateDialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + result.getVersion().trim())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, UpdateService.class);
                        intent.putExtra("apkUrl", result.getApkurl());
                        intent.putExtra("activityClassName", activityClassName);
                        intent.putExtra("fileName", apkFileName);
                        activity.startService(intent);
                        // The download dialog cannot be cancelled either, so the screen stays
                        // blocked until other code hides it through setLoadingApkDialogVisible.
                        setLoadingApkDialogVisible(View.VISIBLE);
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving without updating closes the app's screens, so the update cannot
                        // be skipped.
                        EventBus.getDefault().post(new FinishMainActivityEvent());
                    }
                })
                .create();
        // The activity and the download dialog are stored before showing, so the button handlers
        // and setUpdateDialogShow can find them.
        sDialogActivity = activity;
        sLoadingApkDialog = new ProgressDialog(activity);
        sLoadingApkDialog.setMessage("正在下载新版本，请稍候...");
        sLoadingApkDialog.setIndeterminate(true);
        sLoadingApkDialog.setCancelable(false);
        sUpdateDialog.show();
    }

    /**
     * Shows (View.VISIBLE) or hides (any other value) the download dialog.
     */
    public static void setLoadingApkDialogVisible(int visibility) {
        if (sLoadingApkDialog == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            sLoadingApkDialog.show();
        } else {
            sLoadingApkDialog.dismiss();
        }
    }

    /**
     * Shows the forced-update dialog again, e.g. after the download failed.
     */
    public static void setUpdateDialogShow() {
        // Skipped when the owning screen is finishing, so the dialog is never shown on a screen
        // that is closing.
        if (sUpdateDialog != null && !sUpdateDialog.isShowing() && !sDialogActivity.isFinishing()) {
            sUpdateDialog.show();
        }
    }

    private static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }
}
