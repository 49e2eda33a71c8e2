package elle.home.protocol;

import java.util.Arrays;

/**
 * A received packet that passed the check of head, length and checksum (layout in BasePacket).
 */
public class PacketCheck {
    public final byte[] mac;
    public final int seq;
    public final int cmd;
    public final byte[] data;

    private PacketCheck(byte[] mac, int seq, int cmd, byte[] data) {
        this.mac = mac;
        this.seq = seq;
        this.cmd = cmd;
        this.data = data;
    }

    /**
     * The packet in the first len bytes of buf, or null when they do not form one.
     */
    public static PacketCheck check(byte[] buf, int len) {
        if (len < 15 || buf[0] != BasePacket.HEAD || len != 15 + (buf[13] & 0xFF)
                || buf[len - 1] != sum(buf, len - 1)) {
            return null;
        }
        return new PacketCheck(Arrays.copyOfRange(buf, 2, 10), (buf[10] & 0xFF) << 8 | (buf[11] & 0xFF),
                buf[12] & 0xFF, Arrays.copyOfRange(buf, 14, len - 1));
    }

    static byte sum(byte[] buf, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum += buf[i];
        }
        return (byte) sum;
    }

    @Override
    public String toString() {
        return "PacketCheck{seq=" + seq + ", cmd=0x" + Integer.toHexString(cmd) + ", data=" + Arrays.toString(data) + "}";
    }
}
