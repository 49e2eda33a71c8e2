/*
 * Base screen for controlling one curtain device, identified by the mac, type and ver intent
 * extras. It binds SmartHomeService. Once connected, it registers the device with the service's
 * UDP line check and starts a timer that queues a check packet after 500 ms and then every 2 s.
 * Check and control packets share cycleListener, which counts replies that did not arrive and
 * raises OnTimeOut through the registered callback. The send methods build a packet with
 * getCurtainPacket and queue it on autoBinder, so they need the service connection to be up.
 */
package vstc.vscam.smart;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import elle.home.database.OneDev;
import elle.home.protocol.CurtainControlPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.DataExchange;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import vstc.device.smart.service.SmartHomeService;
import vstc.device.smart.service.SmartHomeService.AutoBinder;
import vstc.vscam.BaseApplication;
import vstc.vscam.GlobalActivity;
import vstc.vscam.utils.LogTools;

@SuppressLint("Registered")
public class CurtainControlActivity extends GlobalActivity {
    protected static final String TAG = "CurtainControlActivity";

    private int reCount;

    /**
     * 获取布帘在线状态的定时任务
     */
    Timer timer = new Timer();

    /**
     * Each run builds a new check packet; while autoBinder is null, the packet is built but not
     * queued.
     */
    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            // 检查网络连接
            CurtainControlPacket packet = getCurtainPacket();

            packet.packetCheck(mac, cycleListener);

            if (autoBinder != null) {

                autoBinder.addPacketToSend(packet);
            }
        }
    };

    public interface OnCurtainStateCallback {
        /**
         * 超时回调
         */
        public void OnTimeOut();
    }

    private OnCurtainStateCallback callback;

    public void setOnCurtainStateCallback(OnCurtainStateCallback callBack) {
        this.callback = callBack;
    }

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogTools.d(TAG, "绑定成功");

            // This callback arrives on the main thread after onCreate has returned, so dev is
            // already filled when it is registered here.
            autoBinder = (AutoBinder) service;
            autoBinder.getUdpCheckLine().addOneDev(dev);

            if (timer != null) {
                // First check after 500 ms, then one every 2000 ms until onDestroy cancels the
                // timer.
                timer.schedule(task, 500, 2000);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect the timer keeps running, but its packets are no longer queued.
            autoBinder = null;
        }
    };

    private void userBindService() {

        Intent intent = new Intent(this, SmartHomeService.class);

        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    private void userUnbindService() {
        unbindService(connection);
    }

    /**
     * 访问设备的远程地址；
     */
    public InetAddress conip;
    public int conport, connectStatus;
    // 远程服务绑定对象；
    public AutoBinder autoBinder;

    /**
     * 设备信息
     */
    private OneDev dev;

    /**
     * 设备MAC地址
     */
    private byte[] mac;


    /**
     * Shared by the check packets and every control command, so a reply to a command also resets
     * the miss count.
     */
    private OnRecvListener cycleListener = new OnRecvListener() {
        @Override
        public void OnRecvData(PacketCheck packet) {
            // A null packet means no reply. reCount counts the misses since the last reply, so
            // the eleventh miss in a row and every later one fire OnTimeOut.
            if (packet != null) {
                System.out.println(packet);
                reCount = 0;

            } else {
                // 如果连续10次以上未收到包
                if (reCount >= 10) {

                    if (callback != null)
                        callback.OnTimeOut();
                }
                reCount++;
            }
        }
    };

    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        userBindService();

        dev = new OneDev();

        Intent intent = getIntent();
        dev.mac = intent.getLongExtra("mac", 0);
        // Missing extras leave mac, type and ver at 0.
        dev.type = intent.getByteExtra("type", (byte) 0);
        dev.ver = intent.getByteExtra("ver", (byte) 0);
        intent.getIntExtra("back", 0);

        BaseApplication.getInstance().addActivity(this);
        userBindService();
        // Fills the other fields, including remoteip and remoteport, from the stored record for
        // this mac.
        dev.getFromDatabase(dev.mac, this);

        if (dev.remoteip.toString().contains("255.255.255.255")) {
            try {
                conip = InetAddress.getByName("255.255.255.255");
                conport = 5880;
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        } else {
            conip = dev.remoteip;
            conport = dev.remoteport;
        }

        LogTools.e(TAG, conip + ":" + conport);

        // The packets take the mac in this eight-byte form, built once here.
        mac = DataExchange.longToEightByte(dev.mac);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer before unbinding stops any further check packets from being built
        // for a screen that is closing.
        timer.cancel();
        userUnbindService();
    }


    /**
     * 设备控制数据包
     */
    protected CurtainControlPacket getCurtainPacket() {
        // The packet is addressed with dev.getIp() and dev.getPort(), not with conip and conport.
        CurtainControlPacket packet = new CurtainControlPacket(dev.getIp(), dev.getPort());

        packet.setPacketRemote(dev.getDevRemote());
        // 设置创建包的优先级
        packet.setImportance(2);

        return packet;
    }

    /**
     * 窗帘开指令
     */
    public void sendCurtainOn() {

        CurtainControlPacket packet = getCurtainPacket();
        packet.curtainOn(mac, cycleListener);

        // Needs a connected service; autoBinder is null before onServiceConnected and after a
        // disconnect.
        autoBinder.addPacketToSend(packet);
    }

    /**
     * 窗帘关指令
     */
    public void sendCurtainOff() {

        CurtainControlPacket packet = getCurtainPacket();
        packet.curtainOff(mac, cycleListener);

        autoBinder.addPacketToSend(packet);
    }

    /**
     * 窗帘停指令
     */
    public void sendCurtainStop() {

        CurtainControlPacket packet = getCurtainPacket();
        packet.curtainStop(mac, cycleListener);

        autoBinder.addPacketToSend(packet);
    }

    /**
     * 窗帘进度指令
     */
    public void sendCurtainProgress(int progress) {

        CurtainControlPacket packet = getCurtainPacket();
        // The progress value goes to the packet unchanged; no range is checked here.
        packet.curtainProgress(mac, progress, cycleListener);

        autoBinder.addPacketToSend(packet);
    }

    /**
     * Builds a reboot command the same way as the other commands and queues it on autoBinder.
     */
    public void sendCurtainReboot() {

        CurtainControlPacket packet = getCurtainPacket();
        packet.curtainReboot(mac, cycleListener);

        autoBinder.addPacketToSend(packet);
    }

}
