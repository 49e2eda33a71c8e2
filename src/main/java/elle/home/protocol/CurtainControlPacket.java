package elle.home.protocol;

import java.net.InetAddress;

/**
 * Commands for a curtain motor. The curtain answers each with its position (0 closed to 100 open)
 * and its motion (0 still, 1 opening, 2 closing).
 */
public class CurtainControlPacket extends BasePacket {
    public static final int CMD_ON = 0x21;
    public static final int CMD_OFF = 0x22;
    public static final int CMD_STOP = 0x23;
    public static final int CMD_PROGRESS = 0x24;
    public static final int CMD_REBOOT = 0x25;

    public CurtainControlPacket(InetAddress ip, int port) {
        super(ip, port);
    }

    /** Opens the curtain fully. */
    public void curtainOn(byte[] mac, OnRecvListener listener) {
        make(mac, CMD_ON, new byte[0], listener);
    }

    /** Closes the curtain fully. */
    public void curtainOff(byte[] mac, OnRecvListener listener) {
        make(mac, CMD_OFF, new byte[0], listener);
    }

    public void curtainStop(byte[] mac, OnRecvListener listener) {
        make(mac, CMD_STOP, new byte[0], listener);
    }

    /** Moves the curtain to progress percent open. */
    public void curtainProgress(byte[] mac, int progress, OnRecvListener listener) {
        make(mac, CMD_PROGRESS, new byte[]{(byte) progress}, listener);
    }

    public void curtainReboot(byte[] mac, OnRecvListener listener) {
        make(mac, CMD_REBOOT, new byte[0], listener);
    }
}
