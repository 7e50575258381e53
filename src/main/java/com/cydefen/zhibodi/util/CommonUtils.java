/*
 * Static helpers used across the app: network and storage queries through Android system services,
 * package-manager lookups for the version code, metadata, installed apps and app launching,
 * analytics events, and a small string decoder. saveCjData flattens a list of external-app records
 * into one preference string under the key "zbdcjurlinfo", and the two find methods parse that
 * string back. The layout is name--value fields joined by !! and records joined by &---&. The
 * writer sets this layout, and the readers depend on it through fixed substring offsets, so
 * changing one side means changing the other. Install failures are reported to the user through
 * FloatToast.
 */
package com.cydefen.zhibodi.util;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;

import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.entity.CJDataBean;
import com.cydefen.zhibodi.datasource.entity.item.Game;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CommonUtils {


    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkAvailable(Context context) {
        // The three network checks share this active-network lookup, and a null result (no active
        // network) makes each of them return false.
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * 判断网络连接方式是否是wifi
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only the connection type is compared here, so an active Wi-Fi network counts even if it
        // is not reported as available.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 判断网络连接方式是否是手机网络
     */
    public static boolean isMobile(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Gets the connectivity system service from the given context and returns its currently active
     * network, or null when none is active.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connMgr.getActiveNetworkInfo();
    }

    /**
     * 判断sd是否内存卡已挂载
     */
    private static boolean isSdCardMounted() {
        // Any external storage state other than the mounted constant, including read-only mounted,
        // counts as not mounted.
        return Environment.getExternalStorageState().equals(Environment.
                MEDIA_MOUNTED);
    }

    /**
     * 获取sd卡总空间大小(byte)
     */
    private static long getSdCardTotalSize() {
        // Stays 0 when no card is mounted.
        long sdTotalSize = 0;
        if (isSdCardMounted()) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long blockCount = sf.getBlockCountLong();
            // The size in bytes is block size times block count, e.g. 4096-byte blocks × 1,000,000
            // blocks = 4,096,000,000 bytes.
            sdTotalSize = blockSize * blockCount;
        }
        return sdTotalSize;
    }

    /**
     * 获取sd卡可用空间(byte)
     */
    private static long getSdCardAvailableSize() {
        long sdAvailableSize = 0;
        if (isSdCardMounted()) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long availCount = sf.getAvailableBlocksLong();
            // Counts the available blocks, the ones usable by apps, rather than all free blocks,
            // e.g. 4096 × 250,000 = 1,024,000,000 bytes.
            sdAvailableSize = blockSize * availCount;
        }
        return sdAvailableSize;
    }

    /**
     * 获取存储总空间大小(byte)，sd卡已挂载时返回sd卡总空间
     */
    public static long getRomTotalSize() {
        long romTotalSize = 0;
        // When a card is mounted, the data partition is never measured.
        if (!isSdCardMounted()) {
            File dataDir = Environment.getDataDirectory();
            StatFs sf = new StatFs(dataDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long blockCount = sf.getBlockCountLong();
            romTotalSize = blockSize * blockCount;
        } else {
            romTotalSize = getSdCardTotalSize();
        }
        return romTotalSize;
    }

    /**
     * 获取存储可用空间(byte)，sd卡已挂载时返回sd卡可用空间
     */
    public static long getRomAvailableSize() {
        long romAvailableSize = 0;
        // Uses the same choice as getRomTotalSize, so the total and the available figures always
        // describe the same volume.
        if (!isSdCardMounted()) {
            File dataDir = Environment.getDataDirectory();
            StatFs sf = new StatFs(dataDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long availableCount = sf.getAvailableBlocksLong();
            romAvailableSize = blockSize * availableCount;
        } else {
            romAvailableSize = getSdCardAvailableSize();
        }
        return romAvailableSize;
    }

    /**
     * Prints each game's date and UI type to standard output, one line per game in list order.
     */
    public static void logGames(List<Game> games) {
        for (Game game : games) {
            System.out.println(game.getDate() + ">>>>>>" + game.getUiType());
        }
    }

    /**
     * Returns the versionCode of the app's own package, or 0 if the package manager cannot find
     * it.
     */
    public static int getVersionCode(Application application) {
        int versionCode = 0;
        try {
            versionCode = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Reads one string entry from the application's manifest meta-data bundle. Returns null when
     * the package lookup fails, and getString yields null for a key that is not in the bundle.
     */
    public static String getMetaData(Application application, String key) {
        String appKey = null;
        try {
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            appKey = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appKey;
    }

    /**
     * Prefers the root of external storage when it is mounted. Otherwise, or if turning that
     * directory into a string throws, it uses the app's private files directory, reached through
     * the application singleton.
     */
    public static String getStoragePath() {
        String storagePath = null;
        File SDCardDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            SDCardDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        if (SDCardDir != null) {
            try {
                storagePath = SDCardDir.toString();
            } catch (Exception e) {
                e.printStackTrace();
                storagePath = ZhibodiApp.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
            }
        } else {
            storagePath = ZhibodiApp.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
        }
        return storagePath;
    }

    /**
     * Two-stage decode: base64-decode the input, read the first decoded character, subtract the
     * code of 'E' to get how many leading characters to skip, then base64-decode what remains. An
     * empty first result is returned without the second stage.
     */
    public static String decodeText(String text) {
        String result = base64Decode(text);
        if (result.length() > 0) {
            // Example: if the first decoded character is 'H', then 'H' − 'E' = 3, so the first
            // three characters are dropped before the second decode.
            result = base64Decode(result.substring(firstCharCode(String.valueOf(result.charAt(0))) - firstCharCode("E")));
            return result;
        } else {
            return result;
        }
    }

    /**
     * Turns the text into bytes and the decoded bytes back into a string, both in GBK. Returns
     * null for null or empty input, or when the charset is unsupported.
     */
    private static String base64Decode(String text) {
        String decodedString = null;
        if (text != null && text.length() != 0) {
            try {
                byte[] input = text.getBytes("gbk");
                decodedString = new String(Base64.decode(input, 0, input.length, Base64.DEFAULT), "gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return decodedString;
    }

    /**
     * Returns the UTF-16 code unit of the first character, widened to int, which decodeText uses
     * for its offset arithmetic.
     */
    private static int firstCharCode(String str) {
        char[] a = str.toCharArray();
        return a[0];
    }


    /**
     * 解析 “xxx _!c!_ yyy” 格式的字符串
     * 返回 _!c!_ 之前的部分
     */
    public static String getFirstPart(String text) {
        if (text != null && text.length() > 0) {
            // The separator has no regex metacharacters, so split matches it literally. Text
            // without the separator comes back whole. When nothing comes before the first
            // separator, e.g. "_!c!_abc", the empty first part makes the result null.
            String[] parts = text.split("_!c!_");
            if (parts[0] != null && parts[0].length() > 0)
                return parts[0];
        }
        return null;
    }

    /**
     * 解析 “xxx _!c!_ yyy” 格式的字符串
     * 返回 _!c!_ 之后的部分
     */
    public static String getSecondPart(String text) {
        if (text != null && text.length() > 0) {
            // Returns only the piece between the first and second separators, so "a_!c!_b_!c!_c"
            // gives "b". Text with no separator gives null, and so does "a_!c!_", because split
            // drops the trailing empty piece.
            String[] parts = text.split("_!c!_");
            if (parts.length > 1)
                if (parts[1] != null && parts[1].length() > 0)
                    return parts[1];
        }
        return null;
    }

    public static Boolean saveCjData(Context context, CJDataBean bean) {
        // Returns false only when there is nothing to serialize. An empty item list still succeeds
        // and stores an empty string.
        if (bean == null || bean.getItems() == null)
            return false;
        List<CJDataBean.ItemsBean> list = bean.getItems();
        StringBuffer urlInfoStr = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            // Each item becomes six name--value fields joined by !!. Schema comes last, and the
            // finders depend on that: they take everything after "schema--" up to the end of the
            // record as the scheme.
            urlInfoStr.append(
                    "secret" + "--" + list.get(i).secret + "!!" +
                            "platname" + "--" + list.get(i).platname + "!!" +
                            "appname" + "--" + list.get(i).getAppname() + "!!" +
                            "apkpackname" + "--" + list.get(i).getApkpackname() + "!!" +
                            "apkurl" + "--" + list.get(i).getApkurl() + "!!" +
                            "schema" + "--" + list.get(i).getSchema());
            // Every record gets this separator appended, so there is one separator too many after
            // the last record.
            urlInfoStr.append("&---&");
        }
        // 去掉末尾多余的分隔符
        if (urlInfoStr.length() > 0) {
            // 5 is the length of "&---&". A buffer ending in "...schema--x&---&" becomes
            // "...schema--x".
            urlInfoStr.delete(urlInfoStr.length() - 5, urlInfoStr.length());
        }
        // The whole list overwrites the previous value under this key, so each save replaces every
        // stored item.
        PrefsHelper.putString(context, "zbdcjurlinfo", urlInfoStr.toString());
        return true;
    }

    public static CJDataBean.ItemsBean findCjItemBySchema(Context context, String scheme) {
        // Returns null when nothing is stored under the key or the stored string is empty.
        String urlInfoStr = PrefsHelper.getString(context, "zbdcjurlinfo", null);
        if(urlInfoStr != null && urlInfoStr.length() > 0) {
            String[] originalItemArr = urlInfoStr.split("&---&");
            for(int i = 0; i < originalItemArr.length; i++){
                int beginIndex = originalItemArr[i].indexOf("schema" + "--");
                // 8 is the length of "schema--". Since schema is the last field, the substring
                // runs to the end of the record and is exactly the stored scheme.
                String itemScheme = originalItemArr[i].substring(beginIndex + 8);
                if(scheme.indexOf(itemScheme) == 0){
                    CJDataBean.ItemsBean cjItem = new CJDataBean.ItemsBean();
                    cjItem.setSchema(itemScheme);
                    // Each remaining field is read back by its name prefix, and each substring
                    // offset equals that prefix's length: secret-- 8, platname-- 10, appname-- 9,
                    // apkpackname-- 13, apkurl-- 8. Schema is not parsed here because the match
                    // already set it.
                    String[] propertyArr = originalItemArr[i].split("!!");
                    for(int j = 0; j < propertyArr.length; j++){
                        if(propertyArr[j].indexOf("secret" + "--") > -1){
                            cjItem.secret = propertyArr[j].substring(8);
                        }else if(propertyArr[j].indexOf("platname" + "--") > -1){
                            cjItem.platname = propertyArr[j].substring(10);
                        }else if(propertyArr[j].indexOf("appname" + "--") > -1){
                            cjItem.appname = propertyArr[j].substring(9);
                        }else if(propertyArr[j].indexOf("apkpackname" + "--") > -1){
                            cjItem.apkpackname = propertyArr[j].substring(13);
                        }else if(propertyArr[j].indexOf("apkurl" + "--") > -1){
                            cjItem.apkurl = propertyArr[j].substring(8);
                        }
                    }
                    return cjItem;
                }
            }
        }
        return null;
    }


    public static CJDataBean.ItemsBean findCjItemByPlatform(Context context, String platname) {
        // Removes every hyphen followed by digits, so "name-12" becomes "name" before matching.
        platname = platname.replaceAll("-[0-9]+", "");
        String urlInfoStr = PrefsHelper.getString(context, "zbdcjurlinfo", null);
        if(urlInfoStr != null && urlInfoStr.length() > 0) {
            String[] originalItemArr = urlInfoStr.split("&---&");
            for(int i = 0; i < originalItemArr.length; i++){
                int beginIndex = originalItemArr[i].indexOf("platname" + "--");
                // 10 is the length of "platname--". The substring runs to the end of the record,
                // so it holds the name followed by the remaining fields, and startsWith compares
                // only its beginning.
                String itemPlatname = originalItemArr[i].substring(beginIndex + 10);
                // The prefix test runs the other way from the scheme search: the stored name must
                // start with the given name. The first such record is returned.
                if(itemPlatname.startsWith(platname)){
                    CJDataBean.ItemsBean cjItem = new CJDataBean.ItemsBean();
                    // Unlike the scheme search, this one also parses the schema field, because the
                    // match did not supply it.
                    String[] propertyArr = originalItemArr[i].split("!!");
                    for(int j = 0; j < propertyArr.length; j++){
                        if(propertyArr[j].indexOf("secret" + "--") > -1){
                            cjItem.secret = propertyArr[j].substring(8);
                        }else if(propertyArr[j].indexOf("platname" + "--") > -1){
                            cjItem.platname = propertyArr[j].substring(10);
                        }else if(propertyArr[j].indexOf("appname" + "--") > -1){
                            cjItem.appname = propertyArr[j].substring(9);
                        }else if(propertyArr[j].indexOf("apkpackname" + "--") > -1){
                            cjItem.apkpackname = propertyArr[j].substring(13);
                        }else if(propertyArr[j].indexOf("apkurl" + "--") > -1){
                            cjItem.apkurl = propertyArr[j].substring(8);
                        }else if(propertyArr[j].indexOf("schema" + "--") > -1){
                            cjItem.schema = propertyArr[j].substring(8);
                        }
                    }
                    return cjItem;
                }
            }
        }
        return null;
    }

    /**
     * Maps six fixed URI scheme prefixes to internal platform names, checked in order. Any other
     * scheme yields null.
     */
    public static String getPlatformByScheme(String scheme){
        String platname = null;
        if(scheme.startsWith("tenvideo2://"))
            platname = "qq_cj";
        else if(scheme.startsWith("pptv.atv://"))
            platname = "pptv_cj";
        else if(scheme.startsWith("iqiyi://"))
            platname = "iqiyi_cj";
        else if(scheme.startsWith("letvclient://"))
            platname = "letv_cj";
        else if(scheme.startsWith("youku://"))
            platname = "youku_cj";
        else if(scheme.startsWith("tudou://"))
            platname = "tudou_cj";
        return platname;
    }

    /**
     * Sends one analytics event with type and quantity as string properties. Both keys are put in
     * the map even when a value is null.
     */
    public static void reportEvent(Context context, String eventId, String type, String quantity){
        HashMap<String, String> property = new HashMap<>();
        property.put("type", type);
        property.put("quantity", quantity);
        com.umeng.analytics.MobclickAgent.onEvent(context, eventId, property);
    }


    /**
     * 判断某个app是否安装
     * @return true:已经安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // Scans the whole installed-package list and compares names ignoring case. Any
            // exception or OutOfMemoryError while listing is reported as not installed.
            List<PackageInfo> pInfo = pm.getInstalledPackages(0);
            Iterator<PackageInfo> iterator = pInfo.iterator();
            while (iterator.hasNext()){
                PackageInfo info = iterator.next();
                if(info.packageName.equalsIgnoreCase(packageName)){
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }catch (OutOfMemoryError e){
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 安装某个app
     */
    public static void installApk(Context context, File planApk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the install screen start from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From API 24 on, the APK is passed as a content URI from the FileProvider under this
            // authority, with read permission granted to the receiver. Older releases get a plain
            // file URI.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
                Uri uri = android.support.v4.content.FileProvider.getUriForFile(context, "com.zhibodi.pingpangqiu.fileprovider", planApk);
                // 给目标文件一个临时的授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(planApk), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            FloatToast.makeText(context, "插件安装失败，请重试或观看其他视频源！", 5000).show();
        } catch (NullPointerException e){
            e.printStackTrace();
            FloatToast.makeText(context, "插件安装失败，可能由于系统限制无法安装！", 5000).show();
        }
    }


    /**
     * 打开某个app
     */
    public static void launchApp(Context context, String packageName) {
        // An unknown package is logged, and the method returns without launching anything.
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null)
            return;

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);

        // Asks for the package's launcher activities and uses only the first one returned. If
        // there is none, nothing happens.
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
        Iterator<ResolveInfo> iterator = apps.iterator();
        if (iterator.hasNext()) {
            ResolveInfo ri = iterator.next();
            if (ri != null) {
                String activityPackage = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;

                // Starts an explicit intent naming that activity's package and class.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(activityPackage, className);
                intent.setComponent(cn);
                context.startActivity(intent);
            }
        }
    }


    /**
     * 是否为测试版
     * true: debug   false:release
     */
    public static boolean isDebuggable(Context context){
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Tests the debuggable bit in the application flags. Any exception while reading them
            // gives false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }

}
