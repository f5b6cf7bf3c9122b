/*
 * Base for fragments that adds a short toast and a single progress dialog. showLoadingDialog and
 * dismissLoadingDialog share the dialog field and may be called in any order or repeatedly.
 */
package cn.zalteno.floathotel.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Base of the app's fragments: toast and a busy dialog shown on the host activity.
 */
public class BaseFragment extends Fragment {
    /**
     * Built on the first showLoadingDialog and reused afterwards; left null until then.
     */
    Dialog dialog;

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        // Built only once, so later calls reuse the dialog tied to the activity seen on the first
        // call.
        if (dialog == null) {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("加载中...");
            progressDialog.setCanceledOnTouchOutside(false);
            dialog = progressDialog;
        }
        // Keeps repeated calls from showing the same dialog twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing when no dialog has been built yet or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
