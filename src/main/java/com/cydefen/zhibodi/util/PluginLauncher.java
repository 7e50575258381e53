package com.cydefen.zhibodi.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cydefen.zhibodi.datasource.entity.CJDataBean;

/**
 * Opens a source in its plugin app: launches the app when it is installed, else downloads its APK
 * (one download at a time) with the progress shown in a FloatToast.
 */
public class PluginLauncher {
    /** 1 while a plugin APK downloads; ApkUpdater sets it back to 0. */
    public static int downloading = 0;

    public static void launch(Context context, CJDataBean.ItemsBean plugin, String url) {
        if (CommonUtils.isPackageInstalled(context, plugin.getApkpackname())) {
            // A non-http url is a deep link handed to the plugin app itself. An http link or no
            // url just launches the app.
            if (url != null && !url.startsWith("http")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage(plugin.getApkpackname());
                // Needed because the context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                CommonUtils.launchApp(context, plugin.getApkpackname());
            }
        } else if (downloading == 0) {
            FloatToast toast = FloatToast.makeText(context, "正在下载" + plugin.getAppname() + " 0%", 0);
            new ApkUpdater(context, toast, "正在下载" + plugin.getAppname() + " [0]", plugin.getApkurl());
            // ApkUpdater refuses an empty link; only a download that starts shows its progress
            if (!plugin.getApkurl().isEmpty()) {
                downloading = 1;
                toast.show();
            }
        }
    }
}
