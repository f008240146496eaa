/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by an int extra
 * passed through showRule. init sets up the WebView, sets the title and starts the matching
 * request. Each request posts a form to the same endpoint and loads the returned page under the
 * app's base URL. On a non-200 code or an error it falls back to a bundled asset page. After every
 * page load, two page-side JavaScript functions receive the company name and the app name.
 */
package bian.sheng.san.activty;

import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bian.sheng.san.App;
import bian.sheng.san.R;
import bian.sheng.san.base.BaseActivity;
import bian.sheng.san.entity.ChannelIdConfig;
import bian.sheng.san.entity.PolicyInfoModel;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.observers.ResourceObserver;

import rxhttp.wrapper.param.RxHttp;

public class PrivacyActivity extends BaseActivity {

    /**
     * Values for the "type" extra; init treats any value other than ShowPolicy as the user
     * agreement, so a type of 5 shows the agreement.
     */
    public static final int ShowPolicy = 0;
    public static final int ShowUserAgreement = 1;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    /**
     * The type travels as the "type" int extra that init reads back.
     */
    public static void showRule(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        // When no extra is present, the privacy policy is shown.
        int type = getIntent().getIntExtra("type", ShowPolicy);
        // JavaScript must be enabled for the evaluateJavascript calls in onPageFinished to reach
        // functions defined by the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Runs after every finished load, both remote pages and asset fallbacks, so both get the
        // names inserted.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The string resource is wrapped in single quotes to form a JavaScript string
                // literal. The returned value is ignored.
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });

        // The title and the request are chosen together, so the two stay matched.
        if (type == ShowPolicy) {
            topBar.setTitle("隐私政策");
            getPolicyInfo();
        } else {
            topBar.setTitle("用户协议");
            getUserRule();
        }
        topBar.addLeftBackImageButton().setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Differs from getPolicyInfo only in the umengid form value and in the asset used as the
     * fallback.
     */
    private void getUserRule() {
        showLoading("加载中...");
        RxHttp.postForm("api/getPolicyInfo")
                .add("umengid", "com.gdweg.vbdsw.lkrsw.UserRule")
                .add("channelId", ChannelIdConfig.getValue())
                .asClass(PolicyInfoModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<PolicyInfoModel>() {
                    @Override
                    public void onNext(PolicyInfoModel model) {
                        System.out.println("onNext: " + model);
                        // Only code 200 uses the remote page; for a pageUrl of "a.html" the URL
                        // becomes BASE_URL + "m/a.html".
                        if (model.getCode() == 200) {
                            webView.loadUrl(App.BASE_URL + "m/" + model.getObj().getPageUrl());
                        } else {
                            webView.loadUrl("file:///android_asset/user_agreement.html");

                        }
                    }

                    // RxJava ends a stream with either onError or onComplete, not both, so the
                    // loading indicator must also be hidden here.
                    @Override
                    public void onError(Throwable e) {
                        System.out.println("onError: " + e.getMessage());
                        webView.loadUrl("file:///android_asset/user_agreement.html");
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        hideLoading();

                    }
                });
    }

    private void getPolicyInfo() {
        showLoading("加载中...");
        RxHttp.postForm("api/getPolicyInfo")
                .add("umengid", "com.gdweg.vbdsw.lkrsw")
                .add("channelId", ChannelIdConfig.getValue())
                .asClass(PolicyInfoModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<PolicyInfoModel>() {
                    @Override
                    public void onNext(PolicyInfoModel model) {
                        System.out.println("onNext: " + model);
                        // Same rule as the user agreement: a 200 code loads BASE_URL + "m/" +
                        // pageUrl, and any other code loads the local privacy page.
                        if (model.getCode() == 200) {
                            webView.loadUrl(App.BASE_URL + "m/" + model.getObj().getPageUrl());
                        } else {
                            webView.loadUrl("file:///android_asset/privacy_policy.html");

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("onError: " + e.getMessage());
                        webView.loadUrl("file:///android_asset/privacy_policy.html");
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        hideLoading();
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        // Layout must contain the webView and topbar ids bound above.
        return R.layout.privacy_ui;
    }
}
