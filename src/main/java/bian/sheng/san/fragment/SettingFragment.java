/*
 * Settings screen fragment. It inflates its layout, puts a feed ad into fl and sends taps on five
 * views to viewClick. init matches the notice icon to the state stored in TTAdManagerHolder, shows
 * that toggle only for three channel names, and fills in the record-number text when AdConfig has
 * one. A tap opens the agreement or policy page, feedback or about, or flips the stored notice
 * state and its icon together, so the icon always shows the stored value.
 */
package bian.sheng.san.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bian.sheng.san.activty.AboutActivity;
import bian.sheng.san.activty.FeedbackActivity;
import bian.sheng.san.activty.PrivacyActivity;
import bian.sheng.san.ad.AdConfig;
import bian.sheng.san.ad.AdFragment;
import bian.sheng.san.ad.TTAdManagerHolder;

import butterknife.BindView;
import butterknife.OnClick;

import com.gdweg.vbdsw.lkrsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment extends AdFragment {

    /**
     * SettingFragment_ViewBinding fills these fields and must list the same ones. The fl id comes
     * from com.gdweg.vbdsw.lkrsw.R and the others from bian.sheng.san.R, and the binding class
     * resolves each id through the same class.
     */
    @BindView(bian.sheng.san.R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(bian.sheng.san.R.id.qib_user_notice)
    ImageView qib_user_notice;
    @BindView(R.id.fl)
    FrameLayout fl;
    @BindView(bian.sheng.san.R.id.tvRecordNumber)
    TextView tvRecordNumber;

    @Override
    protected int getLayoutId() {
        return bian.sheng.san.R.layout.fragment_setting_ui;
    }


    /**
     * One handler serves every id listed here, and the binding class attaches it to each of those
     * views. Adding an id needs a new case below and a matching listener there.
     */
    @OnClick({bian.sheng.san.R.id.feedback, bian.sheng.san.R.id.layoutPrivacy, bian.sheng.san.R.id.policy, bian.sheng.san.R.id.layoutAbout, bian.sheng.san.R.id.qib_user_notice})
    public void viewClick(View view) {
        switch (view.getId()) {
            // The mapping goes by id, not by name: the policy id opens ShowUserAgreement, while
            // layoutPrivacy below opens ShowPolicy.
            case bian.sheng.san.R.id.policy:
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);
                break;
            case bian.sheng.san.R.id.layoutPrivacy:
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);
                break;
            case bian.sheng.san.R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case bian.sheng.san.R.id.layoutAbout:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case bian.sheng.san.R.id.qib_user_notice:
                // The handler reads the stored state and writes its opposite. If the state is
                // true, it shows the close icon, stores false and shows a toast; if false, it does
                // the reverse. These icons must match the ones init picks for the same state.
                if (TTAdManagerHolder.getNoticeState()) {
                    qib_user_notice.setImageResource(bian.sheng.san.R.mipmap.icon_set_notice_close);
                    TTAdManagerHolder.updateNotice(false);
                    Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(bian.sheng.san.R.mipmap.icon_set_notice_open);
                    TTAdManagerHolder.updateNotice(true);
                    Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void init() {
        showFeedAd(fl);
        topBar.setTitle("我的");
        //推荐设置
        if (TTAdManagerHolder.getNoticeState()) {
            qib_user_notice.setImageResource(bian.sheng.san.R.mipmap.icon_set_notice_open);
        } else {
            qib_user_notice.setImageResource(bian.sheng.san.R.mipmap.icon_set_notice_close);
        }

        // The channel string resource is compared with three fixed names. Any other value,
        // including an empty one, hides the toggle, and its branch in viewClick then cannot be
        // reached.
        if ("vivo".equals(getString(bian.sheng.san.R.string.channel)) || "xiaomi".equals(getString(bian.sheng.san.R.string.channel))  || "baidu".equals(getString(bian.sheng.san.R.string.channel)) ) {
            qib_user_notice.setVisibility(View.VISIBLE);
        } else {
            qib_user_notice.setVisibility(View.GONE);
        }

        // The text is replaced only when AdConfig.AppRecordNumber is non-empty; otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(AdConfig.AppRecordNumber)) {
            tvRecordNumber.setText(AdConfig.AppRecordNumber);
        }
    }
}
