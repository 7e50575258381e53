/*
 * Main screen: it loads the home menu from the server, builds the bottom tab bar from it, and
 * swaps four tab fragments inside one container. At start it also looks for a TV receiver on the
 * local Wi‑Fi network in two ways. A multicast listener delivers announcements to onReceive. Five
 * background threads probe the current /24 subnet on port 25468 and post each hit to the handler,
 * which passes it back into onReceive. Each address found is saved and then checked with
 * sendConnect, which sets connectedToTv when the TV echoes the request. The scan threads loop
 * until onDestroy sets destroyed.
 */
package com.cydefen.zhibodi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.cydefen.zhibodi.bottomtab.BottomTabAdapter;
import com.cydefen.zhibodi.category.CategoryFragment;
import com.cydefen.zhibodi.core.BaseActivity;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.HomePage;
import com.cydefen.zhibodi.datasource.entity.item.Find;
import com.cydefen.zhibodi.datasource.entity.item.HomeCate;
import com.cydefen.zhibodi.datasource.entity.item.HomeMainType;
import com.cydefen.zhibodi.find.FindFragment;
import com.cydefen.zhibodi.category.HomeFragment;
import com.cydefen.zhibodi.news.MainTabFragment;
import com.cydefen.zhibodi.send_to_tv.MulticastListener;
import com.cydefen.zhibodi.util.AppUpdater;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.zhibodi.pingpangqiu.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements three callbacks: a bottom tab click switches fragments, onShowScore drops the home
 * tab fragment, and onReceive handles TV announcements from the multicast listener and from the
 * subnet scan.
 */
public class MainActivity extends BaseActivity implements BottomTabAdapter.OnBottomTabClickListener, FindFragment.ShowScoreListener, MulticastListener.ReceiveCallback {

    /**
     * Static, so it outlives this activity instance and can be read as
     * MainActivity.send_to_tv_url. It stays empty until onReceive builds an address, and
     * sendConnect posts to it.
     */
    public static String send_to_tv_url = "";
    public static final int HOME_FLAG = 1;
    /**
     * GAME_FLAG has the value 2, so the scan threads that use it as msg.arg1 reach the same
     * handler branch as the literal 2 in the first thread.
     */
    public static final int GAME_FLAG = 2;
    public static final int NEWS_FLAG = 3;
    private RecyclerView tabRecyclerView;
    private HomePage homePage;
    private HomePage.CateBean category;
    private List<HomeMainType> mainTypes;
    private List<HomeCate> cates;
    private static MulticastListener multicastManager;
    /**
     * Static, so the connection toasts show only until the first successful reply in this process,
     * even across new activity instances.
     */
    private static boolean connectedToTv = false;
    /**
     * Read from preferences in onCreate with a default of true. It decides whether switchTab
     * inflates the first-time tips overlay on the game tab.
     */
    private boolean isGameFirstShow = false;
    private String url;
    /**
     * Holds whichever stub was inflated last: either the retry view from a failed home load or the
     * game tips overlay.
     */
    private View firstTipsView;
    private ViewStub againStub;

    @Override
    public void onReceive(String info) {
        //UDP组播回调函数
        //接收到局域网内组播，先查看是否是本应用的电视端
        String[] arr = info.split("-");
        if (arr.length == 3 && arr[0].equals("zbd")) {
            send_to_tv_url = "http://" + arr[1] + ":" + arr[2];
            if (!connectedToTv) {
                showToast("收到电视端ip：" + arr[1] + ":" + arr[2]);
            }
            //保存电视端地址
            SharedPreferences sp = getSharedPreferences("zbd_mb", 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("server_url", send_to_tv_url);
            editor.commit();
            sendConnect();
        }
    }

    private WifiManager.MulticastLock multicastLock;
    /**
     * Built with the default constructor while the activity is created, so messages run on the
     * main thread and can show toasts. arg1 1 shows status text and arg1 3 shows the no-TV notice.
     * arg1 2 carries a scanned host and builds a fake announcement with the fixed port 25468, so
     * scan hits go through the same onReceive path as multicast ones.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                showToast("现在：" + msg.obj);
            } else if (msg.arg1 == 2) {
                onReceive("zbd-" + msg.obj + "-" + 25468);
            } else if (msg.arg1 == 3) {
                showToast("未发现电视，请启动TV直播帝");
            }

        }

    };
    private Socket socket;

    public int isTips = 0;
    // Set in onDestroy; the subnet scan threads stop on it.
    private volatile boolean destroyed;

    /**
     * lastip holds the first three octets, for example "192.168.1". Five threads split the last
     * octet into the ranges 1–50, 51–100, 101–150, 151–200 and 201–256. Each thread wraps back to
     * the start of its range, so scanning repeats until destroyed. Start delays of 10 to 30 ms
     * stagger the threads. A host that stays open is reported again on every pass.
     */
    public void conn(final String lastip) {
        // 第一个IP扫描线程
        new Thread() {
            public void run() {
                int i = 1;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // destroyed is volatile, so the write in onDestroy is seen here. The loop stops
                // after the probe that is under way finishes.
                while (!destroyed) {
                    try {
                        // Each probe waits 10 ms and then connects with a 100 ms timeout. With no
                        // answers, one pass over 50 addresses takes up to about 50 × 110 = 5500 ms
                        // per thread.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Socket client = null;
                    final String ip = lastip + "." + i;

                    client = new Socket();
                    InetSocketAddress isa = new InetSocketAddress(ip, 25468);
                    try {
                        // Timeouts and refusals throw and are caught below, so only a host that
                        // accepts the TCP connection reaches the message.
                        client.connect(isa, 100);
                        client.close();

                        Message msg = handler.obtainMessage();
                        msg.arg1 = 2;//发现电视
                        msg.obj = ip;
                        handler.sendMessage(msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closes again in finally so the socket is released when connect throws.
                        // Closing a socket that is already closed has no effect.
                        if (client != null)
                            try {
                                client.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }

                    // After 50 the counter returns to 1, which keeps this thread inside its own
                    // range.
                    i++;
                    if (i > 50) {
                        i = 1;
                    }
                }
            }
        }.start();
        // 第二个IP扫描线程
        new Thread() {
            public void run() {
                int i = 51;
                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                while (!destroyed) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Socket client = null;
                    final String ip = lastip + "." + i;

                    client = new Socket();
                    InetSocketAddress isa = new InetSocketAddress(ip, 25468);
                    try {
                        client.connect(isa, 100);
                        client.close();

                        Message msg = handler.obtainMessage();
                        // Uses GAME_FLAG, whose value 2 matches the handler's found-TV branch.
                        msg.arg1 = GAME_FLAG;//发现电视
                        msg.obj = ip;
                        handler.sendMessage(msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (client != null)
                            try {
                                client.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }

                    i++;
                    if (i > 100) {
                        i = 51;
                    }
                }
            }
        }.start();

        // 第三个IP扫描线程
        new Thread() {
            public void run() {
                int i = 101;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                while (!destroyed) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Socket client = null;
                    final String ip = lastip + "." + i;

                    client = new Socket();
                    InetSocketAddress isa = new InetSocketAddress(ip, 25468);
                    try {
                        client.connect(isa, 100);
                        client.close();

                        Message msg = handler.obtainMessage();
                        msg.arg1 = GAME_FLAG;//发现电视
                        msg.obj = ip;
                        handler.sendMessage(msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (client != null)
                            try {
                                client.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }

                    i++;
                    if (i > 150) {
                        i = 101;
                    }
                }
            }
        }.start();

        // 第四个IP扫描线程
        new Thread() {
            public void run() {
                int i = 151;
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                while (!destroyed) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Socket client = null;
                    final String ip = lastip + "." + i;

                    client = new Socket();
                    InetSocketAddress isa = new InetSocketAddress(ip, 25468);
                    try {
                        client.connect(isa, 100);
                        client.close();

                        Message msg = handler.obtainMessage();
                        msg.arg1 = GAME_FLAG;//发现电视
                        msg.obj = ip;
                        handler.sendMessage(msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (client != null)
                            try {
                                client.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }

                    i++;
                    if (i > 200) {
                        i = 151;
                    }
                }
            }
        }.start();

        // 第五个IP扫描线程
        new Thread() {
            public void run() {
                int i = 201;
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                while (!destroyed) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Socket client = null;
                    final String ip = lastip + "." + i;

                    client = new Socket();
                    InetSocketAddress isa = new InetSocketAddress(ip, 25468);
                    try {
                        client.connect(isa, 100);
                        client.close();

                        Message msg = handler.obtainMessage();
                        msg.arg1 = GAME_FLAG;//发现电视
                        msg.obj = ip;
                        handler.sendMessage(msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (client != null)
                            try {
                                client.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }

                    i++;
                    // This last range runs from 201 through 256 before it wraps back to 201.
                    if (i > 256) {
                        i = 201;
                    }
                }
            }
        }.start();
    }

    /**
     * writeUTF sends a two-byte length followed by the modified UTF-8 bytes of "connect". The
     * write runs on a new thread so the network I/O stays off the main thread.
     */
    public void send() {
        //构建IO
        new Thread() {
            @Override
            public void run() {
                DataOutputStream out = null;
                try {
                    out = new DataOutputStream(socket.getOutputStream());

                    //向服务器发送信息
                    out.writeUTF("connect");
                    System.out.println("发送消息");

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        isGameFirstShow = PrefsHelper.getBoolean(this, "is_game_first_show", true);
        RetrofitHelper.getHomePageApi().homeMenu("0").enqueue(new Callback<HomePage>() {
            @Override
            public void onResponse(Call<HomePage> call, Response<HomePage> response) {
                // If RetrofitHelper.failedWithoutBody reports a failure, the callback returns
                // before it touches the body.
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                homePage = response.body();
                url = response.body().getURL();
                mainTypes = response.body().getMain().getItem();
                //底部标签适配
                tabRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(mainTypes.size(), StaggeredGridLayoutManager.VERTICAL));
                tabRecyclerView.setAdapter(new BottomTabAdapter(MainActivity.this, response.body().getMain().getSelected(), mainTypes, url));
                category = response.body().getCate();
                // getSelected is an index into the item list, and that item picks the tab shown
                // first.
                switchTab(response.body().getMain().getItem().get(response.body().getMain().getSelected()));
                // AppUpdater is only constructed after the menu loads successfully, never on
                // failure.
                new AppUpdater(MainActivity.this);

            }

            @Override
            public void onFailure(Call<HomePage> call, Throwable t) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
                // findViewById finds the ViewStub only until it is inflated, because inflation
                // replaces the stub. The retry view's click reloads the menu and hides the view.
                ViewStub viewStub = (ViewStub) findViewById(R.id.again);
                if (viewStub != null) {
                    firstTipsView = viewStub.inflate();
                    firstTipsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reloadHomePage();
                            firstTipsView.setVisibility(View.GONE);
                        }
                    });
                }
                // The tab bar stays hidden until a retry starts; reloadHomePage shows it again.
                tabRecyclerView.setVisibility(View.GONE);
            }
        });


        //种子点1：尝试获取电视端IP
        WifiManager manager = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        WifiInfo info = manager.getConnectionInfo();
        String ssid = info.getSSID();
        ssid = ssid.replace("\"", "");
        // The multicast lock is acquired before the listener starts so the Wi‑Fi stack passes
        // multicast packets to the app.
        multicastLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createMulticastLock("multicast.test");
        multicastLock.acquire();
        if (ssid.indexOf("unknown") == -1) {
            try {
                multicastManager = new MulticastListener();
                multicastManager.start(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                // If the listener fails to start, a toast is shown and the subnet scan below still
                // runs.
                showToast("无法开启组播功能！请联系QQ群");
            }
        }

        //扫描当前网段寻找电视端
        String lastip = getWifiIp();
        if (lastip.length() > 7) {
            final String[] arr = lastip.split("\\.");
            String leading = arr[0] + "." + arr[1] + "." + arr[2];
            conn(leading);
        }
    }

    private String getWifiIp() {
        WifiManager wifi_service = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = null;
        if (!wifi_service.isWifiEnabled()) {
            wifi_service.setWifiEnabled(true);
        }
        wifiinfo = wifi_service.getConnectionInfo();
        String ipAddress = intToIp(wifiinfo.getIpAddress());
        if (ipAddress.indexOf("0.0.0.0") != -1) {
            ipAddress = "";
        }
        return ipAddress;
    }

    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    //发送测试send_to_tv_url是否存在
    public void sendConnect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                String json = "connect";
                RequestBody requestBody = RequestBody.create(JSON, json);
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().post(requestBody).url(send_to_tv_url).build();
                try {
                    final String body = client.newCall(request).execute().body().string();
                    // The result is applied through runOnUiThread because showToast and the flag
                    // update belong on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a body that is exactly "connect" counts as a connection. Any
                            // other reply changes nothing.
                            if (body.equals("connect")) {
                                if (!connectedToTv) {//确保第一次显示
                                    showToast("与电视连接成功！");
                                }
                                connectedToTv = true;
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Repeats the onCreate request without constructing AppUpdater. It is called only from the
     * retry view's click, so on failure it shows firstTipsView again and hides the tab bar.
     */
    private void reloadHomePage() {
        tabRecyclerView.setVisibility(View.VISIBLE);
        RetrofitHelper.getHomePageApi().homeMenu("0").enqueue(new Callback<HomePage>() {
            @Override
            public void onResponse(Call<HomePage> call, Response<HomePage> response) {
                if (RetrofitHelper.failedWithoutBody(call, response, this)) return;
                homePage = response.body();
                url = response.body().getURL();
                mainTypes = response.body().getMain().getItem();
                //底部标签适配
                tabRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(mainTypes.size(), StaggeredGridLayoutManager.VERTICAL));
                tabRecyclerView.setAdapter(new BottomTabAdapter(MainActivity.this, response.body().getMain().getSelected(), mainTypes, url));
                category = response.body().getCate();
                switchTab(response.body().getMain().getItem().get(response.body().getMain().getSelected()));

            }

            @Override
            public void onFailure(Call<HomePage> call, Throwable t) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
                firstTipsView.setVisibility(View.VISIBLE);
                tabRecyclerView.setVisibility(View.GONE);
            }
        });
    }

    private void initViews() {
        tabRecyclerView = (RecyclerView) findViewById(R.id.bottom_tab_rv);
    }

    @Override
    protected void onDestroy() {
        // Set before super so the scan threads can stop once their current probe ends.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the user comes back to this activity, an existing home fragment reloads its data.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("Tab1");
        if (currentFragment != null && currentFragment instanceof HomeFragment) {
            ((HomeFragment) currentFragment).refreshData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBottomTabClick(HomeMainType mainType) {
        switchTab(mainType);
    }

    /**
     * 切换Fragment
     */
    private void switchTab(HomeMainType mainType) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Fragment tab1 = getSupportFragmentManager().findFragmentByTag("Tab1");
        Fragment tab2 = getSupportFragmentManager().findFragmentByTag("Tab2");
        Fragment tab3 = getSupportFragmentManager().findFragmentByTag("Tab3");
        Fragment tab4 = getSupportFragmentManager().findFragmentByTag("Tab4");

        if (mainType.getCateid() == 1) {
            if (tab2 != null) {
                transaction.hide(tab2);
            }
            if (tab3 != null) {
                transaction.hide(tab3);
            }
            if (tab4 != null) {
                transaction.hide(tab4);
            }
            if (tab1 == null) {
                // HomeFragment is built from homePage, which the response callbacks assign before
                // they call switchTab.
                transaction.add(R.id.first_container, HomeFragment.newInstance(homePage), "Tab1").commitAllowingStateLoss();
            } else {
                transaction.show(tab1).commitAllowingStateLoss();
            }
        }

        if (mainType.getCateid() == 2) {
            // The stub is found only before its first inflation, so the overlay appears at most
            // once per activity. Tapping the icon clears the preference and opens the large
            // category view on Tab2 if it exists. Tapping elsewhere only hides the overlay and
            // clears the preference.
            if (isGameFirstShow) {
                //添加提示
                ViewStub viewStub = (ViewStub) findViewById(R.id.first_tips);
                if (viewStub != null) {
                    firstTipsView = viewStub.inflate();
                    ((ImageView) firstTipsView.findViewById(R.id.iv_first_manager)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstTipsView.setVisibility(View.GONE);
                            Fragment tab2 = getSupportFragmentManager().findFragmentByTag("Tab2");
                            if (tab2 != null) {
                                firstTipsView.setVisibility(View.GONE);
                                ((CategoryFragment) tab2).openLargeCategory();
                            }
                            PrefsHelper.putBoolean(MainActivity.this, "is_game_first_show", false);
                        }
                    });
                    firstTipsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstTipsView.setVisibility(View.GONE);
                            PrefsHelper.putBoolean(MainActivity.this, "is_game_first_show", false);
                        }
                    });
                }


            }
            if (tab1 != null) {
                transaction.hide(tab1);
            }
            if (tab3 != null) {
                transaction.hide(tab3);
            }
            if (tab4 != null) {
                transaction.hide(tab4);
            }
            if (tab2 == null) {
                transaction.add(R.id.first_container, CategoryFragment.newInstance(), "Tab2").commitAllowingStateLoss();
            } else {
                transaction.show(tab2).commitAllowingStateLoss();
            }
        }

        if (mainType.getCateid() == 3) {
            if (tab1 != null) {
                transaction.hide(tab1);
            }
            if (tab2 != null) {
                transaction.hide(tab2);
            }
            if (tab4 != null) {
                transaction.hide(tab4);
            }
            if (tab3 == null) {
                transaction.add(R.id.first_container, MainTabFragment.newInstance(), "Tab3").commitAllowingStateLoss();
            } else {
                transaction.show(tab3).commitAllowingStateLoss();
            }
        }
        if (mainType.getCateid() == 4) {
            if (tab1 != null) {
                transaction.hide(tab1);
            }
            if (tab2 != null) {
                transaction.hide(tab2);
            }
            if (tab3 != null) {
                transaction.hide(tab3);
            }
            if (tab4 == null) {
                transaction.add(R.id.first_container, FindFragment.newInstance(), "Tab4").commitAllowingStateLoss();
            } else {
                transaction.show(tab4).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onShowScore(Find find) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Tab1");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (null == data) {
                        return;
                    }
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("Tab1");
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("Tab2");
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("Tab3");
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
        }
    }
}
