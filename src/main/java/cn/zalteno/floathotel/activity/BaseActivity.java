/*
 * Gives subclasses a ProgressDialog built in onCreate and a second busy indicator, LoadingUtil,
 * that is reused while visible. It also adds title bar lookups by fixed view ids and app info
 * helpers. Each instance registers with ActivityManagers on create and unregisters on destroy.
 * Permission results are passed on to PermissionGen for subclasses that request through it.
 */
package cn.zalteno.floathotel.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.manager.ActivityManagers;
import cn.zalteno.floathotel.permission.PermissionGen;
import cn.zalteno.floathotel.view.LoadingUtil;

/**
 * Base of the app's screens: toasts, busy dialogs, title bar helpers and permission results.
 * Needs no layout of its own.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Built in onCreate, so the loading methods work only after super.onCreate has run.
     */
    Dialog dialog;
    private LoadingUtil loadingUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        dialog = progressDialog;
        ActivityManagers.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManagers.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // Same dialog as showLoadingDialog/dismissLoadingDialog.
    public void showLoading() {
        showLoadingDialog();
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    public void showLoadingUtil(String text) {
        // A LoadingUtil that is already visible only gets its text changed; otherwise a new one
        // replaces the reference and is shown.
        if (loadingUtil != null && loadingUtil.isShowing()) {
            loadingUtil.setContent(text);
            return;
        }
        loadingUtil = new LoadingUtil(this, text);
        loadingUtil.show();
    }

    public void dismissLoadingUtil() {
        if (loadingUtil != null && loadingUtil.isShowing()) {
            loadingUtil.dismiss();
        }
    }

    /**
     * Looks up ids in the subclass's layout, so the result is null if that layout has no back_rl.
     */
    public View tbGetButtonLeft() {
        return findViewById(R.id.back_rl);
    }

    public void tbSetBarTitleText(String title) {
        ((TextView) findViewById(R.id.common_title_tv)).setText(title);
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string when the package info cannot be found.
            return "";
        }
    }

    /**
     * True only if a running process named after this package has foreground importance; a null
     * process list counts as not in the foreground.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework call comes first, then PermissionGen receives the same code and results
        // for this activity.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
