/*
 * The constructor binds a loopback socket to a free port and starts two daemon threads over the
 * shared volatile position and target. The listener sets target from each accepted command and
 * replies with position and motion (0 still, 1 up, 2 down) before the motor moves. The motor
 * thread steps position by at most 5 every 50 ms, and closing the socket ends both loops.
 */
package elle.home.device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import elle.home.protocol.BasePacket;
import elle.home.protocol.CurtainControlPacket;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.DataExchange;

/**
 * Stand-in for a smart curtain motor (hardware) on the smart-home UDP protocol. It listens on a
 * free loopback port, answers the packets sent to its MAC with its position and motion, and moves
 * 5 % every 50 ms towards the position the last control packet asked for. While switched off it
 * answers nothing.
 */
public class CurtainDevice {
    private final byte[] mac;
    private final DatagramSocket socket;
    private volatile int position, target;
    private volatile boolean online = true;
    private volatile int boots;

    public CurtainDevice(long mac) throws IOException {
        this.mac = DataExchange.longToEightByte(mac);
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread listen = new Thread(new Runnable() {
            @Override
            public void run() {
                listen();
            }
        }, "curtain");
        listen.setDaemon(true);
        listen.start();
        Thread motor = new Thread(new Runnable() {
            @Override
            public void run() {
                move();
            }
        }, "curtain-motor");
        motor.setDaemon(true);
        motor.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public int getPosition() {
        return position;
    }

    public boolean isMoving() {
        return position != target;
    }

    public int getBoots() {
        return boots;
    }

    /** Switches the device's power (and so its answers) on or off. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public void close() {
        socket.close();
    }

    private void listen() {
        byte[] buf = new byte[512];
        while (!socket.isClosed()) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(in);
            } catch (IOException e) {
                continue;
            }
            PacketCheck p = PacketCheck.check(buf, in.getLength());
            if (!online || p == null || !Arrays.equals(p.mac, mac)) {
                continue;
            }
            switch (p.cmd) {
                case CurtainControlPacket.CMD_ON:
                    target = 100;
                    break;
                case CurtainControlPacket.CMD_OFF:
                    target = 0;
                    break;
                case CurtainControlPacket.CMD_STOP:
                    target = position;
                    break;
                case CurtainControlPacket.CMD_PROGRESS:
                    target = Math.max(0, Math.min(100, p.data[0]));
                    break;
                case CurtainControlPacket.CMD_REBOOT:
                    target = position;
                    boots++;
                    break;
                default:
                    break;
            }
            int motion = target == position ? 0 : target > position ? 1 : 2;
            byte[] reply = BasePacket.build(0, mac, p.seq, p.cmd | BasePacket.REPLY, new byte[]{(byte) position, (byte) motion});
            try {
                socket.send(new DatagramPacket(reply, reply.length, in.getAddress(), in.getPort()));
            } catch (IOException e) {
                // the app is gone
            }
        }
    }

    private void move() {
        while (!socket.isClosed()) {
            int t = target;
            if (position != t) {
                position = t > position ? Math.min(t, position + 5) : Math.max(t, position - 5);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
