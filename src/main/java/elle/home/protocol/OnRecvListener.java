package elle.home.protocol;

/**
 * Hears the device's reply to a packet, or null when none came in time.
 */
public interface OnRecvListener {
    void OnRecvData(PacketCheck packet);
}
