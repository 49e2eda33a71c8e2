package vstc.vscam.mk.dvdoor.bean;

/**
 * One kind of accessory that can be added to a DV device.
 */
public class DvAccessAddBean {
    private final int addType;
    private final int nameRes;

    public DvAccessAddBean(int addType, int nameRes) {
        this.addType = addType;
        this.nameRes = nameRes;
    }

    public int getAddType() {
        return addType;
    }

    public int getNameRes() {
        return nameRes;
    }
}
