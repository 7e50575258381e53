/*
 * Runs the launch screen. On Android 6.0 and up it first asks for the phone state, storage and
 * fine location permissions, then requests a splash ad keyed by the device id. The ad reply either
 * puts one of two ad fragments into R.id.fl_splash_container under the tag "adFragment" or goes
 * straight to MainActivity. When a reply arrives, a plugin request also runs and stores its data
 * through the application context. A refused permission opens the app's system settings page and
 * closes this screen.
 */
package com.cydefen.special;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cydefen.special.ad.OurAdFragment;
import com.cydefen.special.ad.SplashAdFragment;
import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.core.BaseActivity;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.CJDataBean;
import com.cydefen.zhibodi.datasource.entity.StartAdDataBean;
import com.cydefen.zhibodi.datasource.entity.item.AdFailedReport;
import com.cydefen.zhibodi.preference.gson.GsonProvider;
import com.cydefen.zhibodi.util.CommonUtils;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.zhibodi.pingpangqiu.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_special_splash);

    // Before API 23 permissions are granted at install time, so the ad can be requested at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      checkPermissions();
    } else {
      loadSplashAd(getPhoneDeviceId());
    }
  }

  @TargetApi(23) private void checkPermissions() {
    String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    String Write_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    String Location = Manifest.permission.ACCESS_FINE_LOCATION;
    // Only permissions not yet granted are requested; when all three are already held, the ad
    // request starts without a dialog.
    List<String> mPermissionList = new ArrayList<>();

    if (checkSelfPermission(READ_PHONE_STATE)
        != PackageManager.PERMISSION_GRANTED) {
      mPermissionList.add(READ_PHONE_STATE);
    }
    if (checkSelfPermission(Write_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      mPermissionList.add(Write_EXTERNAL_STORAGE);
    }
    if (checkSelfPermission(Location)
        != PackageManager.PERMISSION_GRANTED) {
      mPermissionList.add(Location);
    }
    if (mPermissionList.size() == 0) {//非初次安装或权限申请通过
      loadSplashAd(getPhoneDeviceId());
    } else {
      String[] permissions = new String[mPermissionList.size()];
      mPermissionList.toArray(permissions);
      requestPermissions(permissions, 1024);
    }
  }

  /**
   * 检测所有的权限是否都已经授权
   */
  private boolean allPermissionsGranted(@NonNull int[] grantResults) {
    // An empty grantResults array leaves this true, so it counts as all granted.
    boolean isAllGranted = true;
    for (int grantResult : grantResults) {
      if (grantResult == PackageManager.PERMISSION_DENIED) {
        isAllGranted = false;
        break;
      }
    }
    return isAllGranted;
  }

  @Override public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Any denied permission, or another request code, leads to a toast, the settings page for this
    // package and finish, so the app does not go on to MainActivity from here.
    if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
      loadSplashAd(getPhoneDeviceId());
    } else {
      Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
      Intent i = new Intent(
          Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      i.setData(Uri.parse("package:" + getPackageName()));
      startActivity(i);
      finish();
    }
  }

  /**
   * Returns "00000" only when TelephonyManager.getDeviceId throws; that call itself may return
   * null.
   */
  @SuppressLint("MissingPermission") private String getPhoneDeviceId() {
    String deviceId = "00000";
    try {
      TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
      deviceId = tm.getDeviceId();
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
    return deviceId;
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Consuming back stops the user from leaving the splash while requests are in flight; other
    // keys get the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void loadSplashAd(String deviceId) {
    Call<StartAdDataBean> callAd = RetrofitHelper.getSplashApi().
        getAdInfoCategory("98", deviceId);
    callAd.enqueue(new Callback<StartAdDataBean>() {
      @Override public void onResponse(Call<StartAdDataBean> call, Response<StartAdDataBean> response) {
        if (response.code() == 500) {
          Toast.makeText(SplashActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
          goToMain();
        } else {

          // The failure report is sent for every non-500 reply, whether or not an ad follows.
          reportAdFailed();
          // response.body() is null for error responses other than 500, which go on to main.
          if (response.body() != null && response.body().getAdInfo() != null) {
            handleAdInfo(response.body().getAdInfo());
          } else {
            goToMain();
          }
        }
        //请求插件信息
        loadPluginInfo();
      }

      @Override public void onFailure(Call<StartAdDataBean> call, Throwable t) {
        if (!call.isCanceled()) {
          call.cancel();
        }
        // A network failure reports the ad failure and goes to main; the plugin request is not
        // made on this path.
        reportAdFailed();
        goToMain();
      }
    });
  }

  //加载插件信息
  private void loadPluginInfo() {
    Call<CJDataBean> callCJ = RetrofitHelper.getPluginService().getPluginInfoCategory
        ("14");
    callCJ.enqueue(new Callback<CJDataBean>() {

      // body is null on an HTTP error, and nothing is saved then.
      @Override public void onResponse(Call<CJDataBean> call, Response<CJDataBean> response) {
        CJDataBean body = response.body();
        if (body != null && body.getItems().size() > 0) {
          // The application context is used because this activity may already be finished when the
          // reply arrives.
          CommonUtils.saveCjData(ZhibodiApp.getInstance().getApplicationContext(), body);
        }

      }

      @Override public void onFailure(Call<CJDataBean> call, Throwable t) {
        if (!call.isCanceled()) {
          call.cancel();
        }
        // Ad handling has already gone to main or shows an ad that goes there when it ends.
        if (!isFinishing() && getSupportFragmentManager().findFragmentByTag("adFragment") == null) {
          goToMain();
        }
      }
    });
  }

  private void reportAdFailed() {
    Call<AdFailedReport> callReportFailed = RetrofitHelper.getAdFailedService().
        getAdInfoCategory("95", getPhoneDeviceId());

    callReportFailed.enqueue(new Callback<AdFailedReport>() {
      @Override public void onResponse(Call<AdFailedReport> call, Response<AdFailedReport> response) {
      }

      @Override public void onFailure(Call<AdFailedReport> call, Throwable t) {
        if (!call.isCanceled()) {
          call.cancel();
        }
      }
    });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results with code 4096 are passed by hand to the fragment tagged "adFragment", the tag both
    // ad fragments are added under.
    if (requestCode == 4096) {
      Fragment fragment = getSupportFragmentManager().findFragmentByTag(
          "adFragment");
      fragment.onActivityResult(requestCode, resultCode, data);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void handleAdInfo(StartAdDataBean.AdInfoBean adInfo) {
    if (adInfo != null) {
      // The ad settings are saved as JSON under "ad_setting" before the display choice, so they
      // are stored even when no ad is shown.
      PrefsHelper.putString(SplashActivity.this, "ad_setting",
          GsonProvider.getGson().toJson(adInfo));
      int open = adInfo.getOpen();
      // For example, open 1 with adid "1" and adtype "2,1" shows the banner, while adtype "2" goes
      // to main; contains also matches "12".
      if (open == 0) {
        showFullScreenAd(adInfo);
      } else {
        if (adInfo.getAdid().equals("1")) {//adid为1展示开屏
          String adtypes = adInfo.getAdtype();
          if (adtypes.contains("1")) {
            showBannerAd(adInfo);
          } else {
            goToMain();
          }
        } else {
          goToMain();
        }
      }
    } else {
      goToMain();
    }
  }

  private void showFullScreenAd(StartAdDataBean.AdInfoBean adInfo) {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    OurAdFragment ouradFragment = (OurAdFragment) OurAdFragment.newInstance(adInfo);
    // replace swaps out whatever the container holds, and "adFragment" is the tag that
    // loadPluginInfo and onActivityResult look up.
    transaction.replace(R.id.fl_splash_container, ouradFragment, "adFragment");
    transaction.commit();
  }

  private void showBannerAd(StartAdDataBean.AdInfoBean adInfo) {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    SplashAdFragment splashAdFragment = (SplashAdFragment) SplashAdFragment.newInstance(adInfo);
    transaction.replace(R.id.fl_splash_container, splashAdFragment, "adFragment");
    transaction.commit();
  }

  private void goToMain() {
    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
    startActivity(intent);
    // finish takes the splash off the back stack, so pressing back in MainActivity does not return
    // here.
    finish();
  }

}
