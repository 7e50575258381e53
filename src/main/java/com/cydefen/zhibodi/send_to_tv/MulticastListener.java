/*
 * Receives UDP datagrams from a fixed multicast group on a background thread and passes text
 * payloads whose first dash-separated field is "zbd" to a caller's callback. start stores the
 * callback and launches the loop, which opens and joins the socket and then blocks in receive
 * until stop sets the flag and closes the socket. Accepted payloads are posted through a Handler,
 * so the callback runs on that Handler's thread, not the receive thread. stop relies on the socket
 * and thread that start set up.
 */
package com.cydefen.zhibodi.send_to_tv;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

public class MulticastListener {

    public interface ReceiveCallback {
        public void onReceive(String data);
    }

    final private String GROUP_ADDRESS = "224.224.224.225";
    final private int PORT = 8681;
    /**
     * Shared by every receive; a datagram longer than 1024 bytes is cut to this length.
     */
    private byte[] buffer = new byte[1024];
    /**
     * Checked before each receive, so the loop ends after the receive in progress returns or
     * fails.
     */
    private boolean stopped = false;
    private MulticastSocket socket = null;
    private InetAddress group = null;
    private DatagramPacket packet;
    private Thread thread = null;
    private ReceiveCallback callback = null;

    public void start(ReceiveCallback receiveCallback) {
        callback = receiveCallback;
        thread = new Thread(receiveTask);
        thread.start();
    }

    public void stop() throws IOException {
        socket.leaveGroup(group);
        stopped = true;
        // Closing ends the receive that the thread is blocked in.
        socket.close();
        thread.interrupt();
    }

    private Runnable receiveTask = new Runnable() {
        // Created together with the listener, so messages are handled on the constructing thread
        final Handler handler = new Handler(){
                 /* 定义处理消息的方法*/
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only the receive loop's accepted payloads carry arg1 1.
                if (msg.arg1 == 1) {
                    String receivedData = (String) msg.obj;
                    callback.onReceive(receivedData);
                    Log.d("收到UDP广播数据：", receivedData);
                }
            }
        };

        public void run() {
            openSocket();
            while (!stopped) {
                Message msg = handler.obtainMessage();
                if (socket != null) {
                    try {
                        socket.receive(packet);
                        // Decodes only the bytes received, e.g. a 7-byte "zbd-abc" gives length 7.
                        String receivedData = new String(buffer, 0, packet.getLength());
                        // split takes the text before the first dash: "zbd-abc" gives "zbd" and
                        // passes, and a plain "zbd" with no dash passes too.
                        if (receivedData != null && "zbd".equals(receivedData.split("-")[0])) {
                            msg.obj = receivedData;
                            msg.arg1 = 1;
                            handler.sendMessage(msg);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    msg.obj = "error";
                    handler.sendMessage(msg);
                    // Without a socket there is nothing to listen on.
                    break;
                }
            }
        }
    };

    private void openSocket() {
        try {
            socket = new MulticastSocket(PORT);
            // TTL 1 keeps datagrams sent through this socket on the local segment.
            socket.setTimeToLive(1);
            group = InetAddress.getByName(GROUP_ADDRESS);
            socket.joinGroup(group);
            socket.setNetworkInterface(NetworkInterface.getByName("wlan0"));
            // The packet wraps buffer, so each receive overwrites it and resets the packet length.
            packet = new DatagramPacket(buffer, buffer.length, group, PORT);
            Log.d("tag", "udp is create");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
