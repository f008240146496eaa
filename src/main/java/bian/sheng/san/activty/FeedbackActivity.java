/*
 * Feedback screen: init sets the title and adds a back button that finishes the activity. A tap on
 * submit shows a short toast, empties the text box and closes the screen. The generated binding
 * fills both fields and routes the submit click to onViewClick.
 */
package bian.sheng.san.activty;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import bian.sheng.san.R;
import bian.sheng.san.ad.AdActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FeedbackActivity extends AdActivity {
  @BindView(R.id.topbar)
  QMUITopBarLayout topbar;
  @BindView(R.id.etContent)
  EditText etContent;

  @Override
  protected int getContentViewId() {
    return R.layout.activity_feedback;
  }

  @Override
  protected void init() {
   topbar.setTitle("问题反馈");
    topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
  }

  @OnClick(R.id.btnSubmit)
  public void onViewClick(View view) {
    // Only the submit id is handled; any other id falls through with no effect.
    switch (view.getId()){
      case R.id.btnSubmit:
        Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
        etContent.setText("");
        finish();
        break;
    }
  }
}
