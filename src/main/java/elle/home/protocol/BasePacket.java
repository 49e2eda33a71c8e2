package elle.home.protocol;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A packet for a smart-home device. On the wire:
 * head 0xA5, flags (bit 0: sent through the cloud), the device MAC (8 bytes), sequence number
 * (2 bytes), command, data length, data, and a checksum byte (the sum of all bytes before it).
 * The device answers with the same MAC and sequence number and the command with bit 7 set.
 */
public class BasePacket implements Comparable<BasePacket> {
    static final byte HEAD = (byte) 0xA5;
    public static final int CMD_CHECK = 0x01;
    public static final int REPLY = 0x80;
    private static final AtomicInteger SEQ = new AtomicInteger();

    public final InetAddress ip;
    public final int port;
    private boolean remote;
    private int importance;
    public int seq;
    public byte[] mac;
    public byte[] data;
    public OnRecvListener listener;

    public BasePacket(InetAddress ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public void setPacketRemote(boolean remote) {
        this.remote = remote;
    }

    /**
     * Packets of higher importance leave the send queue first.
     */
    public void setImportance(int importance) {
        this.importance = importance;
    }

    /**
     * Asks the device whether it is online.
     */
    public void packetCheck(byte[] mac, OnRecvListener listener) {
        make(mac, CMD_CHECK, new byte[0], listener);
    }

    protected void make(byte[] mac, int cmd, byte[] payload, OnRecvListener listener) {
        this.mac = mac;
        this.listener = listener;
        seq = SEQ.incrementAndGet() & 0xFFFF;
        data = build(remote ? 1 : 0, mac, seq, cmd, payload);
    }

    public static byte[] build(int flags, byte[] mac, int seq, int cmd, byte[] payload) {
        byte[] out = new byte[15 + payload.length];
        out[0] = HEAD;
        out[1] = (byte) flags;
        System.arraycopy(mac, 0, out, 2, 8);
        out[10] = (byte) (seq >> 8);
        out[11] = (byte) seq;
        out[12] = (byte) cmd;
        out[13] = (byte) payload.length;
        System.arraycopy(payload, 0, out, 14, payload.length);
        out[out.length - 1] = PacketCheck.sum(out, out.length - 1);
        return out;
    }

    @Override
    public int compareTo(BasePacket other) {
        if (importance != other.importance) {
            return other.importance - importance;
        }
        return seq - other.seq;
    }
}
