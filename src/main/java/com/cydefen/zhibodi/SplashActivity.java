/*
 * Decides the first screen at launch by sending one asynchronous ad-setting request. The answer
 * either shows one of two ad fragments in the splash container or goes straight to MainActivity.
 * Any failure or missing answer also goes to MainActivity. The ad fragment is kept under the tag
 * "adFragment" so that activity results can reach it later.
 */
package com.cydefen.zhibodi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cydefen.zhibodi.ad.OurAdFragment;
import com.cydefen.zhibodi.ad.SplashAdFragment;
import com.cydefen.zhibodi.core.BaseActivity;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.StartAdDataBean;
import com.zhibodi.pingpangqiu.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The multi-sport shell's start: asks for the ad setting (type 98) and shows the own image ad
 * (open 0) or the ads-SDK splash (adid "1", adtype with "1"), else opens MainActivity.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_splash);
        // Retrofit's enqueue runs the call off the main thread and delivers onResponse or
        // onFailure on it afterwards, so the splash layout stays on screen until one of them runs.
        RetrofitHelper.getSplashApi().getAdInfoCategory("98", "00000").enqueue(new Callback<StartAdDataBean>() {
            @Override
            public void onResponse(Call<StartAdDataBean> call, Response<StartAdDataBean> response) {
                // A null body, as Retrofit gives for an error status, makes adInfo null and so
                // leads to goToMain.
                StartAdDataBean.AdInfoBean adInfo = response.body() == null ? null : response.body().getAdInfo();
                // The own-ad check comes first, so a setting with open 0 shows the image ad even
                // when adid and adtype would also match.
                if (adInfo != null && adInfo.getOpen() == 0) {
                    showAd(OurAdFragment.newInstance(adInfo));
                } else if (adInfo != null && adInfo.getAdid().equals("1") && adInfo.getAdtype().contains("1")) {
                    showAd(SplashAdFragment.newInstance(adInfo));
                } else {
                    goToMain();
                }
            }

            @Override
            public void onFailure(Call<StartAdDataBean> call, Throwable t) {
                goToMain();
            }
        });
    }

    /**
     * replace swaps out whatever the container holds. commitAllowingStateLoss lets the change go
     * through even if the answer arrives after the activity state was saved, but that change is
     * then not restored.
     */
    private void showAd(Fragment adFragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_splash_container, adFragment, "adFragment")
                .commitAllowingStateLoss();
    }

    /**
     * finish removes the splash from the back stack, so Back from MainActivity does not return
     * here.
     */
    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An ad page opened from the image ad comes back with 4096; the ad fragment goes on to main.
        Fragment adFragment = getSupportFragmentManager().findFragmentByTag("adFragment");
        // Other request codes, or no fragment under the tag, skip the forwarding, and super still
        // runs for every result.
        if (requestCode == 4096 && adFragment != null) {
            adFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
