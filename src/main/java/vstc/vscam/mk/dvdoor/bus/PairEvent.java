package vstc.vscam.mk.dvdoor.bus;

/**
 * Posted on EventBus when a DV device reports a newly paired accessory.
 */
public class PairEvent {
    private final String did;
    private final String id;
    private final String address;

    public PairEvent(String did, String id, String address) {
        this.did = did;
        this.id = id;
        this.address = address;
    }

    public String getDid() {
        return did;
    }

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }
}
