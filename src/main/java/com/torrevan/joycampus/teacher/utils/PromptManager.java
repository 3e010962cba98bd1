/*
 * Keeps two shared static dialog slots behind the app's loading and prompt windows. dialog holds
 * the ProgressDialog from showProgressDialog, while dialog2 is reused by the loading variants and
 * by the one-button prompt of showProgressDialog3. closeProgressDialog dismisses whichever of the
 * two is showing, so a caller can end a loading state without knowing which variant opened it.
 * Each show method replaces the stored reference, so only the most recently opened dialog in each
 * slot can be closed through this class. The exit and no-network alerts are never stored.
 */
package com.torrevan.joycampus.teacher.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.ui.listener.OnDialogBtnListener;

/**
 * 类描述：提示信息管理类
 */

public class PromptManager {

    /**
     * Set by showProgressDialog; null until its first call.
     */
    private static ProgressDialog dialog;

    /**
     * Shared by showProgressDialog2, showNewProgressDialog2 and showProgressDialog3, so opening
     * any of them redirects closeProgressDialog and getDialog2 to that dialog.
     */
    private static AlertDialog dialog2;


    private static AnimationDrawable frameAnimation;
    /**
     * Points at the text view of the dialog built by showProgressDialog2, so setPD2Text can update
     * it. showNewProgressDialog2 uses a local view and leaves this field untouched.
     */
    public static TextView tv_loading_desc;

    public static void closeProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.dismiss();
        }

    }

    public static ProgressDialog getDialog() {
        return dialog;
    }

    public static AlertDialog getDialog2() {
        return dialog2;
    }

    public static void showExitSystem(final Context context) {
        // Confirming kills the app's own process directly instead of finishing its activities.
        new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher)//
                .setTitle(R.string.app_name)//
                .setMessage("确定要退出程序?")//
                .setPositiveButton("确定", (DialogInterface dialog, int which) -> android.os.Process.killProcess(android.os.Process.myPid()))//
                .setNegativeButton("取消", null)//
                .show();
    }

    public static void showNoNetWork(final Context context) {
        // The positive button opens the system Wi-Fi settings screen from the given context.
        new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher)//
                .setMessage("未连接网络、我们建议您在WiFi环境下使用")//
                .setPositiveButton("打开WiFi", (dialog, which) -> context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)))//
                .setNegativeButton("取消", null)//
                .show();
    }

    public static void showNoNetWork(final Context context, String msg) {
        // Works like the one-argument form but shows the caller's text in place of the fixed
        // message.
        new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher)//
                .setMessage(msg)//
                .setPositiveButton("打开WiFi", (dialog, which) -> context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)))//
                .setNegativeButton("取消", null)//
                .show();
    }

    public static void showProgressDialog(final Context context, final String msg) {
        // Builds a new dialog on every call and replaces the stored reference. A null msg shows
        // the default loading text, while an empty string is shown as is.
        dialog = new ProgressDialog(context, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        if (msg != null) {
            dialog.setMessage(msg);
        } else {
            dialog.setMessage("正在加载请稍候...");
        }
        dialog.show();
    }

    public static void showProgressDialog(final Context context, final String msg, boolean cancelable) {
        showProgressDialog(context, msg);
        // Applied after show, so cancelable controls Back presses for the dialog just opened.
        // Outside touches stay disabled either way.
        dialog.setCancelable(cancelable);
    }

    public static void showProgressDialog2(final Context context, int msg) {
        // Resolves the string resource id and delegates to the String overload.
        showProgressDialog2(context, context.getString(msg));
    }

    public static void showProgressDialog2(final Context context, final String msg) {
        // Builds a dialog only when none is showing, so a second call while one is open keeps the
        // old text; setPD2Text changes it.
        if (null == dialog2 || !dialog2.isShowing()) {
            dialog2 = new AlertDialog.Builder(context).create();
            // The dialog is shown before its window content is replaced with dialog_loading, and
            // the lookup of tv_loading_desc depends on that layout being in place.
            dialog2.show();
            Window window = dialog2.getWindow();
            window.setContentView(R.layout.dialog_loading);
            tv_loading_desc = (TextView) window.findViewById(R.id.tv_loading_desc);
            dialog2.setCanceledOnTouchOutside(false);
            // A null or empty msg falls back to the default loading text.
            tv_loading_desc.setText(TextUtils.isEmpty(msg) ? "正在加载请稍候..." : msg);
        }
    }

    public static void setPD2Text(String str) {
        // Does nothing before the first showProgressDialog2 call. After that it keeps writing to
        // the last such dialog's text view, even once that dialog is dismissed.
        if (null != tv_loading_desc) {
            tv_loading_desc.setText(str);
        }
    }

    public static void showNewProgressDialog2(final Context context, final String msg) {
        // Always creates and shows a new dialog, even when dialog2 already holds one, and passes
        // the layout through setView instead of replacing the window content.
        dialog2 = new AlertDialog.Builder(context).create();
        View window = View.inflate(context, R.layout.dialog_loading, null);
        TextView tv_loading_desc = (TextView) window.findViewById(R.id.tv_loading_desc);

        dialog2.setView(window);
        dialog2.setCanceledOnTouchOutside(false);
        tv_loading_desc.setText(TextUtils.isEmpty(msg) ? "正在加载请稍候..." : msg);

        dialog2.show();

    }

    public static void showProgressDialog3(Context context, int title, String msg, String btnDesc, final OnDialogBtnListener mOnDialogBtnListener) {
        // Resolves the title resource and delegates to the String overload.
        showProgressDialog3(context, context.getResources().getString(title), msg, btnDesc, mOnDialogBtnListener);
    }

    public static void showProgressDialog3(Context context, String title, String msg, String btnDesc, final OnDialogBtnListener mOnDialogBtnListener) {
        // An empty title, msg or btnDesc falls back to a fixed default. The listener must be
        // non-null because the button calls it after dismissing.
        dialog2 = new AlertDialog.Builder(context).create();

        View v = View.inflate(context, R.layout.dialog_prompt, null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);
        Button btn_again = (Button) v.findViewById(R.id.btn_again);
        tv_title.setText(TextUtils.isEmpty(title) ? "错误提示" : title);
        tv_msg.setText(TextUtils.isEmpty(msg) ? "扫描错误" : msg);
        btn_again.setText(TextUtils.isEmpty(btnDesc) ? "确定" : btnDesc);
        btn_again.setOnClickListener(v1 -> {
            // On click, dismisses the dialog currently held in dialog2, then calls onAgainClick.
            dialog2.dismiss();
            mOnDialogBtnListener.onAgainClick();
        });

        dialog2.setCanceledOnTouchOutside(false);
        dialog2.setView(v);
        dialog2.show();
    }
}
