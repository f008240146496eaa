/*
 * Base of the app's activities. onCreate stores this as activity and mContext, sets the layout
 * from getContentViewId, binds the ButterKnife fields and then calls init, so subclasses can use
 * bound views in init. It also keeps at most one loading dialog at a time and shows toasts. The
 * static showLoading and showTip are shared with BaseFragment.
 */
package bian.sheng.san.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public abstract class BaseActivity extends AppCompatActivity {

    protected Activity activity;
    protected Context mContext;
    private QMUITipDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mContext = this;
        setContentView(getContentViewId());
        // Binding must follow setContentView, or there are no views to bind.
        ButterKnife.bind(this);
        init();
    }

    protected abstract int getContentViewId();

    protected abstract void init();

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(String text) {
        // The previous dialog, if any, is dismissed and replaced by the new one.
        loading = showLoading(this, loading, text, true);
    }

    /**
     * Like showLoading, but the user cannot cancel it.
     */
    public void showLoadingC(String text) {
        loading = showLoading(this, loading, text, false);
    }

    public void hideLoading() {
        // Does nothing when no dialog was ever shown; the dismissed dialog stays referenced until
        // the next showLoading.
        if (loading != null) loading.dismiss();
    }

    /**
     * Both tip kinds show the same short toast; the view only supplies the context.
     */
    public void showErrorTip(View view, String text) {
        showTip(view, text);
    }

    public void showNormalTip(View view, String text) {
        showTip(view, text);
    }

    /**
     * Returns the new dialog so the caller can keep it for the next call and for hideLoading.
     */
    static QMUITipDialog showLoading(Context context, QMUITipDialog old, String text, boolean cancelable) {
        if (old != null) old.dismiss();
        QMUITipDialog dialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(text)
                .create(cancelable);
        dialog.show();
        return dialog;
    }

    static void showTip(View view, String text) {
        Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
