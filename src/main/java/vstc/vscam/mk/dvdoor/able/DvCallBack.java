package vstc.vscam.mk.dvdoor.able;

/**
 * A DV device's replies to its accessory commands, handed on by BridgeService. status names the
 * command: 15 list, 16 rename, 17 add, 18 delete, 19 pair.
 */
public interface DvCallBack {
    void PairCallBack(String did, String uid, byte[] data, int len, int status, int param);
}
