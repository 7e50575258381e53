/*
 * Lets the user send typed text to a TV device over HTTP on the local network. The device address
 * is typed into a dialog, turned into an http URL on port 25468, saved in shared preferences and
 * kept in the static url, which onCreate reloads on later starts. Sending and connecting each post
 * a body to that URL on a new thread. Outcomes reach the user through messageHandler, whose arg1
 * codes choose a toast. onCreate must run before any send, since it sets mActivity and the handler
 * that the worker threads post to.
 */
package com.cydefen.zhibodi.send_to_tv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydefen.zhibodi.core.BaseActivity;
import com.cydefen.zhibodi.send_to_tv.KeyboardLayout.KeyboardListener;
import com.cydefen.zhibodi.webview.BrowserActivity;
import com.cydefen.zhibodi.weiget.TopBar;
import com.zhibodi.pingpangqiu.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SendDataActivity extends BaseActivity
{

    /**
     * Target address shared by every request; empty until loaded from preferences or set by the
     * connect dialog.
     */
    public static String url = "";
    public static Context context = null;
    /**
     * Points to the most recently created instance; background threads post their results through
     * its handler.
     */
    public static SendDataActivity mActivity = null;
    ImageButton sendButton;
    ImageButton connectButton;
    EditText messageInput;
    private EditText ipAddressInput;

    private KeyboardListener keyboardListener = null;

    /**
     * One instance serves both buttons and also supplies the IP check used by the connect dialog.
     */
    ButtonClickListener clickListener = new ButtonClickListener();


    private void resetState()
    {
    }

    private TopBar topBar;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        SendDataActivity.context = this;
        mActivity = this;
        setContentView(R.layout.fragment_send);

        topBar = (TopBar) findViewById(R.id.MyTopbar456);
        // The left button closes this screen; the right button opens a help page in the in-app
        // browser with request code 0x1000.
        topBar.setListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick()
            {
                SendDataActivity.this.finish();
            }

            @Override
            public void onRightClick()
            {
                Intent intent = new Intent(getApplicationContext(), BrowserActivity.class);
                intent.putExtra("URL", "http://www.tvlink.example/t/linkhelp.html");
                intent.putExtra("NAME", "发送网页帮助");
                startActivityForResult(intent, 0x1000);
            }
        });

        bindViews();
        setClickListeners();


        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The SSID can come back wrapped in double quotes, so they are stripped before the name is
        // passed on.
        String wifi_name = wifiInfo.getSSID().replace("\"", "");

        // Maps arg1 codes to actions: 10 starts a connect request, 11 reports a successful send,
        // 12 a send failure, 13 empty input, and 102 asks the user to start the TV app. Other
        // codes are ignored. Built with the no-argument constructor, so it handles messages on the
        // thread that runs onCreate.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.arg1 == 10)
                {
                    sendConnect();
                }
                else if (msg.arg1 == 11)
                {
                    showToast("网址发送成功");
                }
                else if (msg.arg1 == 12)
                {
                    showToast("发送失败：请点击右上角<帮助>");
                }
                else if (msg.arg1 == 13)
                {
                    showToast("发送内容不能为空");
                }
                else if (msg.arg1 == 102)
                {
                    showToast("请启动电视端直播帝！");
                }
            }
        };

        Intent myIntent = getIntent();
        if (myIntent != null && myIntent.getExtras() != null && myIntent.getExtras().containsKey("state"))
        {
            if (myIntent.getExtras().get("state").toString().equals("lianjie"))
            {
            }
        }

        loadServerUrl(wifi_name);

    }

    private void loadServerUrl(String wifi_name)
    {
        SharedPreferences sp = getSharedPreferences("zbd_mb", MODE_PRIVATE);
        String lastUrl = sp.getString("server_url", "");
        url = lastUrl;
        // A value without http, including an empty one, is reported as not connected but is still
        // kept in url.
        if (url.length() == 0 || url.indexOf("http") == -1)
        {
            showToast("未连接设备！");
        }

        if (wifi_name.indexOf("unknown") != -1)
        {
        }
    }

    public Handler messageHandler = null;

    public static String send_to_tv_url = "";

    /**
     * Posts the literal body connect to url and shows a success toast only when the reply body
     * equals connect exactly; any other reply gives no feedback. Any exception is turned into code
     * 12 through the handler.
     */
    public void sendConnect()
    {
        new Thread(new Runnable() {
            public void run()
            {
                String input = "connect";
                MediaType textType = MediaType.parse("application/json; charset=utf-8");
                RequestBody requestBody = RequestBody.create(textType, input);

                OkHttpClient client = new OkHttpClient();

                try
                {
                    Request request = new Request.Builder().post(requestBody).url(url).build();
                    // execute blocks until the reply arrives, which is why the request runs on its
                    // own thread rather than the UI thread.
                    Response response = client.newCall(request).execute();
                    final String result = response.body().string();
                    // Showing a toast touches the UI, so the check is handed back to the main
                    // thread.
                    runOnUiThread(new Runnable() {
                        public void run()
                        {
                            if (result.equals("connect"))
                            {
                                showToast("与电视连接成功！");
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.arg1 = 12;
                    mActivity.messageHandler.sendMessage(msg);
                }
            }
        }).start();
    }


    private void bindViews()
    {
        sendButton = (ImageButton) findViewById(R.id.btn_Send);
        connectButton = (ImageButton) findViewById(R.id.btn_Send1);
        messageInput = (EditText) findViewById(R.id.edit_Send);
        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
            {
                // IME actions may deliver no key event
                if (event == null)
                {
                    return false;
                }
                // Only the Enter key sends. The keyboard is hidden first, and returning true
                // consumes the event so nothing else handles it.
                int code = event.getKeyCode();
                if (code == KeyEvent.KEYCODE_ENTER)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive())
                    {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    sendInputText();
                    return true;
                }

                return false;
            }
        });
    }


    /**
     * Only checks that url is non-empty before starting the thread. The text is read and checked
     * on the worker thread, and empty text gives code 13. A reply gives code 11 with the body in
     * msg.obj; IO or bad-URL errors give code 12 with the exception message.
     */
    private void sendInputText()
    {
        if (url.length() == 0)
        {
            Message msg = new Message();
            msg.arg1 = 12;
            msg.obj = "";
            mActivity.messageHandler.sendMessage(msg);
            return;
        }
        try
        {
            new Thread(new Runnable() {
                public void run()
                {
                    String text = messageInput.getText().toString();
                    if (text.length() == 0)
                    {
                        Message msg = new Message();
                        msg.arg1 = 13;
                        msg.obj = "";
                        mActivity.messageHandler.sendMessage(msg);
                        return;
                    }

                    MediaType textType = MediaType.parse("application/json; charset=utf-8");
                    RequestBody requestBody = RequestBody.create(textType, text);

                    OkHttpClient client = new OkHttpClient();

                    try
                    {
                        Request request = new Request.Builder().post(requestBody).url(url).build();
                        Response response = client.newCall(request).execute();
                        final String result = response.body().string();
                        // Switches to the UI thread and then posts through the handler, so the
                        // toast is queued after this runnable finishes.
                        runOnUiThread(new Runnable() {
                            public void run()
                            {
                                Message msg = new Message();
                                msg.arg1 = 11;
                                msg.obj = result;
                                mActivity.messageHandler.sendMessage(msg);
                            }
                        });
                    }
                    catch (IOException | IllegalArgumentException e)
                    {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.arg1 = 12;
                        msg.obj = e.getMessage();
                        mActivity.messageHandler.sendMessage(msg);
                    }
                }
            }).start();
        }
        catch (Exception e)
        {

        }
    }


    /**
     * 设置事件监听
     */
    private void setClickListeners()
    {
        sendButton.setOnClickListener(clickListener);
        connectButton.setOnClickListener(clickListener);
    }

    /**
     * 点击事件
     */
    class ButtonClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_Send:
                    sendInputText();
                    break;
                case R.id.btn_Send1:
                    connectTV();
                    break;
            }
        }

        /**
         * Accepts any string of 7 to 15 characters that splits on dots into exactly four parts;
         * the parts themselves are not checked. Example: a.b.c.d has 7 characters and four parts,
         * so it passes; a.b.c has three parts, so it fails.
         */
        public boolean isValidIp(String ipAddress)
        {
            if (ipAddress.length() < 7 || ipAddress.length() > 15 || "".equals(ipAddress))
            {
                return false;
            }
            // The dot is escaped because split takes a regular expression.
            String[] ips = ipAddress.split("\\.");
            if (ips.length != 4)
            {
                return false;
            }
            return true;
        }
    }

    private void disableSendButton()
    {
        sendButton.setEnabled(false);
    }

    private void connectTV()
    {
        // A fresh input field is made for each dialog and kept in a field so the positive button
        // can read it.
        ipAddressInput = new EditText(SendDataActivity.this);
        if (url.indexOf("http") != -1)
        {
            ipAddressInput.setText(url.replace("http://", "").replace(":25468", ""));
        }

        new AlertDialog.Builder(this).setTitle("请输入电视端IP地址\r\n格式x.x.x.x")
                .setView(ipAddressInput)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which)
                    {
                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm.isActive())
                        {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                    }
                })
                .setPositiveButton("连接电视", new DialogInterface.OnClickListener() {

                    // Valid input builds the URL, stores it under server_url where loadServerUrl
                    // will find it on the next start, sets url, and sends a connect request.
                    // Invalid input only shows a toast, and the dialog closes either way.
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String ip = ipAddressInput.getText().toString();
                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm.isActive())
                        {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                        if (!clickListener.isValidIp(ip))
                        {
                            showToast("请输入正确的ip地址");
                        }
                        else
                        {
                            showToast("正在连接电视，请稍等……");
                            send_to_tv_url = "http://" + ip + ":25468";

                            SharedPreferences sp = getSharedPreferences("zbd_mb", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                            Date date = new Date();
                            String dateText = sdf.format(date);
                            Integer key = Integer.parseInt(dateText);
                            editor.putString("server_url", send_to_tv_url);
                            // commit writes synchronously, so the address is stored before the
                            // connect request starts.
                            editor.commit();

                            url = send_to_tv_url;
                            sendConnect();
                        }


                    }
                })
                .show();
    }
}
