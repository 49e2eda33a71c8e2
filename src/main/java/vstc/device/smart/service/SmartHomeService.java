/*
 * Runs two threads on one UDP socket. The sender takes packets from a priority queue, files each
 * in a map by sequence number, sends it and schedules a timeout. The receiver checks each
 * datagram, records the address its device answered from, and matches it by sequence and MAC to a
 * waiting packet. Because the map's remove(key, value) succeeds once, only one of reply and
 * timeout reaches a packet's listener. Clients reach the queue and the device list through the
 * binder.
 */
package vstc.device.smart.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import elle.home.database.OneDev;
import elle.home.protocol.BasePacket;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.DataExchange;
import vstc.vscam.utils.LogTools;

/**
 * Sends the smart-home packets to the devices over UDP and hands each reply, or null after
 * REPLY_TIMEOUT ms without one, to the packet's listener.
 */
public class SmartHomeService extends Service {
    private static final String TAG = "SmartHomeService";
    static final long REPLY_TIMEOUT = 1000;

    private final AutoBinder binder = new AutoBinder();
    private final UdpCheckLine checkLine = new UdpCheckLine();
    private final PriorityBlockingQueue<BasePacket> sendQueue = new PriorityBlockingQueue<BasePacket>();
    private final Map<Integer, BasePacket> waiting = new ConcurrentHashMap<Integer, BasePacket>();
    private ScheduledExecutorService timeouts;
    private DatagramSocket socket;
    private Thread sender, receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            socket = new DatagramSocket();
            // Lets packets go to broadcast addresses.
            socket.setBroadcast(true);
        } catch (IOException e) {
            // On failure the service runs with no threads and no executor; onDestroy checks socket
            // for this case.
            LogTools.e(TAG, "no UDP socket: " + e);
            return;
        }
        timeouts = Executors.newSingleThreadScheduledExecutor();
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                send();
            }
        }, TAG + "-send");
        receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                receive();
            }
        }, TAG + "-recv");
        sender.start();
        receiver.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (socket != null) {
            // Closing the socket makes a blocked receive throw, and the receiver's loop test then
            // sees the closed socket and ends. The sender is interrupted out of take(), and
            // pending timeouts are dropped without calling their listeners.
            socket.close();
            sender.interrupt();
            timeouts.shutdownNow();
        }
    }

    private void send() {
        try {
            while (true) {
                // Blocks until a packet is queued; the priority queue hands out its head by the
                // packets' own ordering, not by arrival.
                final BasePacket packet = sendQueue.take();
                // The packet is filed before it is sent, so a reply that comes back at once finds
                // it. A later packet with the same seq replaces it in the map, and the earlier one
                // then gets neither a reply nor a timeout callback.
                waiting.put(packet.seq, packet);
                try {
                    socket.send(new DatagramPacket(packet.data, packet.data.length, packet.ip, packet.port));
                } catch (IOException e) {
                    LogTools.e(TAG, "send failed: " + e);
                }
                // This is scheduled even when send threw, so a failed send still ends with a null
                // reply after REPLY_TIMEOUT.
                timeouts.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Removes only if this same packet is still waiting, so a timeout after
                        // the reply does nothing. Listeners therefore run on the timeout thread or
                        // the receiver thread.
                        if (waiting.remove(packet.seq, packet)) {
                            packet.listener.OnRecvData(null);
                        }
                    }
                }, REPLY_TIMEOUT, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            // the service is gone
        }
    }

    private void receive() {
        // One buffer is reused for every datagram; check copies mac and data out, so a reply does
        // not share it.
        byte[] buf = new byte[512];
        while (!socket.isClosed()) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(in);
            } catch (IOException e) {
                // A receive error jumps to the loop test, which ends the thread once the socket is
                // closed.
                continue;
            }
            PacketCheck reply = PacketCheck.check(buf, in.getLength());
            // Drops malformed packets and those whose cmd lacks the REPLY bit.
            if (reply == null || (reply.cmd & BasePacket.REPLY) == 0) {
                continue;
            }
            // Runs for every valid reply, even one that matches no waiting packet.
            checkLine.found(reply.mac, in.getAddress(), in.getPort());
            BasePacket packet = waiting.get(reply.seq);
            // The MAC must match too, so a reply from another device with the same seq is ignored.
            // remove fails if the timeout already fired; for example, a reply at 1200 ms finds the
            // entry gone and is dropped.
            if (packet != null && Arrays.equals(packet.mac, reply.mac) && waiting.remove(reply.seq, packet)) {
                packet.listener.OnRecvData(reply);
            }
        }
    }

    /**
     * The devices whose address follows their replies: a device found at another address (for
     * one first asked by broadcast) is sent its next packets there.
     */
    public class UdpCheckLine {
        private final Map<Long, OneDev> devs = new ConcurrentHashMap<Long, OneDev>();

        public void addOneDev(OneDev dev) {
            // Keyed by MAC, so adding a device with the same MAC replaces the earlier one.
            devs.put(dev.mac, dev);
        }

        void found(byte[] mac, InetAddress ip, int port) {
            for (OneDev dev : devs.values()) {
                // longToEightByte puts the long's most significant byte first to match the
                // packet's MAC bytes; for example, 0x0102030405060708 becomes 01 02 … 08.
                if (Arrays.equals(DataExchange.longToEightByte(dev.mac), mac)) {
                    // The shared OneDev is updated in place from the receiver thread.
                    dev.remoteip = ip;
                    dev.remoteport = port;
                }
            }
        }
    }

    public class AutoBinder extends Binder {

        public void addPacketToSend(BasePacket packet) {
            // The queue is unbounded, so add does not block; the sender thread does the sending.
            sendQueue.add(packet);
        }

        public UdpCheckLine getUdpCheckLine() {
            return checkLine;
        }
    }
}
