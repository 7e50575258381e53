package com.cydefen.zhibodi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cydefen.zhibodi.datasource.entity.CJDataBean;
import com.cydefen.zhibodi.webview.BrowserActivity;

/**
 * Opens a link where it belongs: a plugin source (a plat with "_cj", or a known app scheme) in its
 * plugin app through PluginLauncher, anything else in BrowserActivity, for result 0x1000 when
 * started from an activity. build() does the opening.
 */
public class UrlOpener {

    /**
     * All the work happens here, so build() opens the link at once and the object keeps nothing.
     */
    private UrlOpener(Context context, String url, String pluginId) {
        CJDataBean.ItemsBean plugin = null;
        // A pluginId with "_cj" is looked up by platform; a null or other pluginId falls to the
        // URL's scheme. When no item is found, the link still goes to the browser.
        if (pluginId != null && pluginId.contains("_cj")) {
            plugin = CommonUtils.findCjItemByPlatform(context, pluginId);
        } else if (CommonUtils.getPlatformByScheme(url) != null) {
            plugin = CommonUtils.findCjItemBySchema(context, url);
        }
        if (plugin != null) {
            PluginLauncher.launch(context, plugin, url);
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("URL", url);
        // Only an activity gets a result back; any other context must start the browser in a new
        // task, as Android requires outside an activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0x1000);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static class Builder {
        private Context context;
        private String url;
        private String pluginId;

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withPluginId(String pluginId) {
            this.pluginId = pluginId;
            return this;
        }

        public UrlOpener build() {
            return new UrlOpener(context, url, pluginId);
        }
    }
}
