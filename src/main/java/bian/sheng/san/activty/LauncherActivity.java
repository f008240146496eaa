/*
 * Startup screen: it fetches ad configuration from a server, may show a slider puzzle, then either
 * shows a splash ad or goes straight to MainActivity. init calls queryAdIdByPackage, which copies
 * the response into the static AdConfig fields and then either reveals the puzzle container or
 * calls showMain. Passing the puzzle also leads to showMain. After 500 ms, showMain starts
 * analytics and the ad SDK if ads are enabled. Each path that navigates ends in goToMainActivity.
 */
package bian.sheng.san.activty;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import bian.sheng.san.App;
import bian.sheng.san.MainActivity;
import bian.sheng.san.R;
import bian.sheng.san.ad.AdActivity;
import bian.sheng.san.ad.AdConfig;
import bian.sheng.san.ad.TTAdManagerHolder;
import bian.sheng.san.ad.UIUtils;
import bian.sheng.san.base.BaseActivity;
import bian.sheng.san.entity.AdConfigModel;
import bian.sheng.san.view.VerifyView;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.ResourceObserver;

import java.util.Random;

import rxhttp.wrapper.param.RxHttp;

public class LauncherActivity extends BaseActivity {

  //开屏广告加载超时时间
  private static final int AD_TIME_OUT = 3500;
  @BindView(R.id.splash_container)
  FrameLayout mSplashContainer;
  @BindView(R.id.tvRecordNumber)
  TextView tvRecordNumber;
  @BindView(R.id.verifyView1)
  VerifyView verifyView;
  @BindView(R.id.seekBar1)
  SeekBar seekBar;
  /**
   * initYanZheng picks one of these drawables at random as the puzzle image.
   */
  private static final Integer[] pictures = new Integer[]{R.drawable.picture1, R.drawable.picture2, R.drawable.picture3,
      R.drawable.picture4, R.drawable.picture5, R.drawable.picture6,
      R.drawable.picture7, R.drawable.picture8, R.drawable.picture9,
      R.drawable.picture10};

  @BindView(R.id.cons)
  ConstraintLayout cons;

  private Integer picture;


  /**
   * Last toast shown, kept so showToast can cancel it before showing the next one, and messages do
   * not queue up.
   */
  Toast toast;

  /**
   * Counts config requests. Trace: request 1 fails, count becomes 2 and it retries; request 2
   * fails, count becomes 3 and it retries; request 3 fails and 3 > 2, so showMain runs. That makes
   * at most three requests.
   */
  private int loadCount = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // requestWindowFeature only takes effect before content is set, so both window calls come
    // ahead of super.onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected int getContentViewId() {
    return R.layout.activity_launcher;
  }

  @Override
  protected void init() {

    // When an existing task is brought to the front, this new launcher instance just closes and
    // leaves the screens already open in place.
    if ((getIntent().getFlags() &
        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      finish();
      return;
    }
    // Resets AdActivity's static ad fields before any config is loaded.
    AdActivity.lastWatchVideo = 0;
    AdActivity.lastShowDialog = 0;
    AdActivity.onlyOneVideo = true;
    queryAdIdByPackage();

  }


  private void initYanZheng() {
    picture = pictures[new Random().nextInt(pictures.length)];
    verifyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), picture));

    // A max of 10000 gives four-decimal fractions: progress 2500 becomes setMovePercent(0.25).
    seekBar.setMax(10000);
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        verifyView.setMovePercent(progress * 0.0001);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // If the piece is outside the 0.02 tolerance on release, the slider snaps back to 0.
        if (!verifyView.isVerificationSuccess(0.02)) {
          seekBar.setProgress(0);
        }
      }
    });

    // On finger lift, the same 0.02 check either hides the puzzle and continues to showMain, or
    // shows a failure message and resets the puzzle. Returning false lets the SeekBar still handle
    // the event, so dragging and onStopTrackingTouch keep working.
    seekBar.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
          if (verifyView.isVerificationSuccess(0.02)) {
            showToast("验证成功");
            cons.setVisibility(View.GONE);
            showMain();
          } else {
            showToast("验证失败");
            reInit();
          }
        }
        return false;
      }
    });
  }

  @Override
  public void showToast(String text) {
    if (toast != null) {
      toast.cancel();
    }
    toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
    toast.show();
  }

  void reInit() {
    verifyView.reset();
    seekBar.setProgress(0);
  }

  private void initUmeng() {
    // Runs only from showMain, and only when ads are enabled; it uses the id and channel string
    // held at that moment.
    UMConfigure.init(this, AdConfig.UmengId, getString(R.string.channel),
        UMConfigure.DEVICE_TYPE_PHONE,
        "");
    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
  }


  @Override
  public void finish() {
    super.finish();
    // Passing zero for both animations closes the launcher without a transition.
    overridePendingTransition(0, 0);
  }

  private void showMain() {
    if (!TextUtils.isEmpty(AdConfig.AppRecordNumber)) {
      tvRecordNumber.setText(AdConfig.AppRecordNumber);
    }

    // With no splash code id, ads are turned off, so the delayed block below skips SDK setup.
    if (TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
      AdConfig.adDisable = true;
    }

    // If ads are on, the ad SDK is initialised. On success it shows the splash when isShowSplashAd
    // is set, otherwise it goes to main. On failure it disables ads and goes to main. Navigation
    // from these callbacks is posted with runOnUiThread.
    new Handler().postDelayed(() -> {
      if (!AdConfig.adDisable) {
        initUmeng();
        Log.i("广告TAG", "开始初始化");
        TTAdManagerHolder.init(new TTAdSdk.Callback() {
          @Override
          public void success() {
            Log.i("广告TAG", "初始化成功");
            if (AdConfig.isShowSplashAd) {
              loadSplashAd();
            } else {
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  goToMainActivity();
                }
              });
            }
          }

          @Override
          public void fail(int i, String s) {
            Log.i("广告TAG", "初始化失败");
            AdConfig.adDisable = true;
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                goToMainActivity();
              }
            });

          }
        });
      } else {
        goToMainActivity();
      }
    }, 500);
  }


  private void queryAdIdByPackage() {
    // The package name sent to the server is a fixed prefix plus the channel string. RxLife
    // delivers the result on the main thread, tied to this activity's lifecycle.
    RxHttp.postForm("api/queryAdIdByPackage")
        .add("packageName",
            "com.gdweg.vbdsw.lkrsw." + App.getContext().getString(R.string.channel))
        .asClass(AdConfigModel.class)
        .to(RxLife.toMain(this))
        .subscribe(new ResourceObserver<AdConfigModel>() {
          @Override
          public void onNext(AdConfigModel adConfigModel) {
            // Only code 200 with status 1 copies ids and flags. Any other response just sets
            // adDisable from closeAd.
            if (adConfigModel.getCode() == 200 && 1 == adConfigModel.getStatus()) {
              AdConfig.setAdAppId(adConfigModel.getAdAppId());
              AdConfig.setSplashCodeId(adConfigModel.getSplashCodeId());
              AdConfig.setVideoCodeId(adConfigModel.getVideoCodeId());
              AdConfig.setDialogCodeId(adConfigModel.getDialogCodeId());
              AdConfig.setBannerCodeId(adConfigModel.getBannerCodeId());
              AdConfig.setFeedCodeId(adConfigModel.getFeedCodeId());
              AdConfig.setBannerCodeId_600x150(adConfigModel.getBannerCodeId_600x150());
              AdConfig.setSplashCodeId_other(adConfigModel.getSplashCodeId_other());
              AdConfig.setShowCaptcha(adConfigModel.getShowCaptcha());
              // Each listed channel turns ads off when its own field equals "1.3", ignoring case.
              // A channel not listed leaves adDisable as it was.
              switch ((App.getContext().getString(R.string.channel))) {
                case "honor":
                  AdConfig.adDisable = "1.3".equalsIgnoreCase(adConfigModel.getHonor());
                  break;
                case "xiaomi":
                  AdConfig.adDisable = "1.3".equalsIgnoreCase(adConfigModel.getXiaomi());
                  break;
                case "huawei":
                  AdConfig.adDisable = "1.3".equalsIgnoreCase(adConfigModel.getHuawei());
                  break;
                case "oppo":
                  AdConfig.adDisable = "1.3".equalsIgnoreCase(adConfigModel.getOppo());
                  break;
                case "vivo":
                  AdConfig.adDisable = "1.3".equalsIgnoreCase(adConfigModel.getVivo());
                  break;
                case "baidu":
                  AdConfig.adDisable = "1.3".equalsIgnoreCase(adConfigModel.getBaidu());
                  break;
                case "three":
                  AdConfig.adDisable = "1.3".equalsIgnoreCase(adConfigModel.getThree());
                  break;
                case "tecent":
                  AdConfig.adDisable = "1.3".equalsIgnoreCase(adConfigModel.getTencent());
                  break;
              }
              // closeAd of 1 overrides the channel result and disables ads.
              if (adConfigModel.getCloseAd() == 1) {
                AdConfig.adDisable = true;
              }
              AdConfig.vacation = adConfigModel.getVacation();
              AdConfig.adMode = adConfigModel.getAdMode();
              // The server flag is inverted: 1 hides the splash and any other value shows it. The
              // video flag below works the same way.
              AdConfig.isShowSplashAd = adConfigModel.getIsShowSplashAd() == 1 ? false : true;

              AdConfig.isShowVideoAd = adConfigModel.getIsShowVideoAd() == 1 ? false : true;

              // The server's analytics id replaces the current one only when it is longer than
              // five characters.
              if (adConfigModel.getUmengId() != null && adConfigModel.getUmengId().length() > 5) {
                AdConfig.UmengId = adConfigModel.getUmengId();
              }
              if (!TextUtils.isEmpty(adConfigModel.getRecordNumber())) {
                AdConfig.AppRecordNumber = adConfigModel.getRecordNumber();
              }


            } else {
              AdConfig.adDisable = 1 == adConfigModel.getCloseAd() ? true : false;
            }

            // Relies on getShowCaptcha returning non-null, including on the else branch above,
            // where it is not set from the response.
            if (AdConfig.getShowCaptcha().equals("1") && !AdConfig.adDisable) {
              cons.setVisibility(View.VISIBLE);
              initYanZheng();
            } else {
              cons.setVisibility(View.GONE);
              showMain();
            }

          }

          @Override
          public void onError(Throwable e) {
            if (loadCount > 2) {
              showMain();
            } else {
              loadCount++;
              queryAdIdByPackage();
            }


          }

          @Override
          public void onComplete() {

          }
        });
  }

  /**
   * 加载开屏广告
   */
  final void loadSplashAd() {
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getRealMetrics(dm);
    int mExpressWidth = UIUtils.getScreenWidthInPx(this);
    int mExpressHeight = UIUtils.getScreenHeight(this);
    // Both sizes describe the whole screen: pixels go to setImageAcceptedSize, and the dp values
    // go to setExpressViewAcceptedSize.
    float expressViewWidth = UIUtils.getScreenWidthDp(this);//单位是dp
    float expressViewHeight = UIUtils.px2dip(this, mExpressHeight);//单位是dp

    //step2:创建TTAdNative对象,用于调用广告请求接口
    TTAdManager ttAdManager = TTAdManagerHolder.get();
    TTAdNative mTTAdNative = ttAdManager.createAdNative(this);
    //step3:创建广告请求参数AdSlot,注意其中的setExpressViewAcceptedSize是指        view预期大小
    AdSlot adSlot = new AdSlot.Builder()
        //开屏广告id
        .setCodeId(AdConfig.getSplashCodeId())
        //开屏广告view宽高，类型：dp
        .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
        //开屏广告view实际宽高，类型：px
        .setImageAcceptedSize(mExpressWidth, mExpressHeight)
        .build();

    //step4:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
    mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
      // The container is shown and filled only once rendering succeeds, and closing the ad leads
      // to main. A null ad returns without navigating.
      @Override
      public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
        //渲染成功
        if (csjSplashAd == null) {
          return;
        }
        mSplashContainer.setVisibility(View.VISIBLE);
        csjSplashAd.showSplashView(mSplashContainer);
        //广告关闭后进入主页面
        csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
          @Override
          public void onSplashAdShow(CSJSplashAd csjSplashAd) {
            Log.d("广告TAG", "onAdShow");
          }

          @Override
          public void onSplashAdClick(CSJSplashAd csjSplashAd) {
            Log.d("广告TAG", "onAdClicked");
          }

          @Override
          public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
            goToMainActivity();
          }
        });
      }

      // Render failure and load failure both fall through to main, so a failed or timed-out splash
      // never blocks startup.
      @Override
      public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
        goToMainActivity();
      }

      // Nothing is shown here; display waits for the render callback.
      @Override
      public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
        //异步请求成功
      }

      @Override
      public void onSplashLoadFail(CSJAdError csjAdError) {
        //异步请求失败
        goToMainActivity();
      }
    }, AD_TIME_OUT);
  }


  /**
   * 跳转到主页面
   */
  final void goToMainActivity() {
    startActivity(new Intent(LauncherActivity.this, MainActivity.class));
    // The splash view is removed before finish so the container no longer holds the ad view.
    if (mSplashContainer != null) mSplashContainer.removeAllViews();
    finish();
  }

}
