/*
 * Registers with ActivityManagers for its lifetime and hands each permission result to
 * PermissionGen, first for itself and then for every fragment the support FragmentManager holds,
 * so a request made from a fragment can be answered there.
 */
package cn.zalteno.floathotel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.zalteno.floathotel.manager.ActivityManagers;
import cn.zalteno.floathotel.permission.PermissionGen;

/**
 * FragmentActivity that passes permission results to itself and to its fragments, whose requests
 * are made through PermissionGen.with(getActivity()).
 */
public class PermissionFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagers.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManagers.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // Each fragment gets every result, whatever request code it carries.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            PermissionGen.onRequestPermissionsResult(fragment, requestCode, permissions, grantResults);
        }
    }
}
