package vstc.vscam.mk.dvdoor.core;

import java.util.ArrayList;

import vstc.vscam.client.R;
import vstc.vscam.mk.dvdoor.bean.DvAccessAddBean;

/**
 * DV accessory settings: the kinds that can be added and the add time of a new entry.
 */
public class DvConfig {
    /** Accessory types as the device names them (devicetype). */
    public static final int ACCESS_TYPE_INDOOR = 0;
    public static final int ACCESS_TYPE_SENSOR = 1;

    public static long getDvAccessAddTime() {
        return System.currentTimeMillis();
    }

    public static ArrayList<DvAccessAddBean> buildDvAccessAdd() {
        ArrayList<DvAccessAddBean> list = new ArrayList<DvAccessAddBean>();
        list.add(new DvAccessAddBean(ACCESS_TYPE_INDOOR, R.string.dv_access_indoor));
        list.add(new DvAccessAddBean(ACCESS_TYPE_SENSOR, R.string.dv_access_sensor));
        return list;
    }
}
