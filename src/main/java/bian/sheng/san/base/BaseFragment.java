/*
 * Base of the app's fragments. onCreateView inflates getLayoutId without attaching it and binds
 * ButterKnife fields to that view; onViewCreated then calls init and initKotlinWidget, in that
 * order. Loading dialogs and tips go through BaseActivity's static helpers, with the same
 * one-dialog-at-a-time rule. onActivityResult sends the permission-settings request code to
 * turnSystemPermissionBack.
 */
package bian.sheng.san.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.doris.media.picker.utils.permission.MyPermissionsUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected Activity mActivity;
    private QMUITipDialog loading;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Captured when the view is created; showLoading uses mContext as the dialog's context.
        mActivity = getActivity();
        mContext = getContext();
        // Not attached here, because the fragment manager adds the returned view to its container.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after binding, so init can use the bound fields.
        init();
        initKotlinWidget();
    }

    protected abstract int getLayoutId();

    protected abstract void init();

    /**
     * For Kotlin fragments, whose synthetic view accessors need the fragment's view.
     */
    protected void initKotlinWidget() {
    }

    /**
     * Called when the user comes back from the system permission screen.
     */
    protected void turnSystemPermissionBack() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code only reaches the superclass.
        if (requestCode == MyPermissionsUtils.REQUEST_CODE_SETTING) {
            turnSystemPermissionBack();
        }
    }

    public void showLoading(String text) {
        // Same replace-and-dismiss rule as BaseActivity, with mContext as the dialog's context.
        loading = BaseActivity.showLoading(mContext, loading, text, true);
    }

    public void showLoadingC(String text) {
        loading = BaseActivity.showLoading(mContext, loading, text, false);
    }

    public void hideLoading() {
        if (loading != null) loading.dismiss();
    }

    public void showErrorTip(View view, String text) {
        // Shows a short toast using the view's context.
        BaseActivity.showTip(view, text);
    }

    public void showNormalTip(View view, String text) {
        BaseActivity.showTip(view, text);
    }
}
