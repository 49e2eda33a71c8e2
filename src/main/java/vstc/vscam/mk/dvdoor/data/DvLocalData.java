/*
 * Keeps accessories in a static map from device id to a LinkedHashMap of accessory id to a field
 * map. Every public method is static synchronized, so all access goes through the class lock.
 * Adding refuses duplicates, and each update method changes one or two fields of an existing entry
 * and skips unknown ones. Readers build fresh lists of copied maps sorted by add time, so callers
 * can change what they get without touching the cache.
 */
package vstc.vscam.mk.dvdoor.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The memory cache of the DV devices' accessories: did, then accessory id, then its fields under
 * the dv_access_* keys. Readers get copies, ordered by add time.
 */
public class DvLocalData {
    /**
     * The keys of each accessory's field map; callers reading the returned maps use these same
     * strings.
     */
    private static final String ID = "dv_access_id";
    private static final String TYPE = "dv_access_type";
    private static final String ADDRESS = "dv_access_address";
    private static final String NAME = "dv_access_name";
    private static final String PARAM1 = "dv_access_param1";
    private static final String PARAM2 = "dv_access_param2";
    private static final String PARAM3 = "dv_access_param3";
    private static final String ADD_TIME = "dv_access_add_time";
    private static final String LINKAGE = "dv_access_linkage";
    private static final String STATUS = "dv_access_status";
    private static final String LANGUAGE = "dv_access_defaultlanguage";
    private static final String DATA = "dv_access_defaultdata";

    /**
     * Maps did to (accessory id to fields). Each device keeps insertion order, but readers sort by
     * add time anyway.
     */
    private static final Map<String, LinkedHashMap<String, HashMap<String, Object>>> DVS =
            new HashMap<String, LinkedHashMap<String, HashMap<String, Object>>>();

    public static synchronized void cleanAll() {
        DVS.clear();
    }

    public static synchronized void cleanDv(String did) {
        DVS.remove(did);
    }

    /** Adds an accessory; false when did or id is missing or the id is already kept. */
    public static synchronized boolean addDvAll(String did, String id, int type, String address, String name,
                                                int param1, int param2, int param3, long addTime, int linkage,
                                                int status, String defaultlanguage, String defaultdata) {
        if (did == null || id == null) {
            return false;
        }
        // A device's map is created with its first accessory, so a did with no adds has no entry.
        LinkedHashMap<String, HashMap<String, Object>> dv = DVS.get(did);
        if (dv == null) {
            dv = new LinkedHashMap<String, HashMap<String, Object>>();
            DVS.put(did, dv);
        }
        // An existing id is left unchanged, not overwritten; use the update methods to change its
        // fields.
        if (dv.containsKey(id)) {
            return false;
        }
        HashMap<String, Object> access = new HashMap<String, Object>();
        access.put(ID, id);
        access.put(TYPE, type);
        access.put(ADDRESS, address);
        access.put(NAME, name);
        access.put(PARAM1, param1);
        access.put(PARAM2, param2);
        access.put(PARAM3, param3);
        // Boxed to a Long here; the sort in getDvAccessAll_Order relies on this when it casts the
        // value back.
        access.put(ADD_TIME, addTime);
        access.put(LINKAGE, linkage);
        access.put(STATUS, status);
        access.put(LANGUAGE, defaultlanguage);
        access.put(DATA, defaultdata);
        dv.put(id, access);
        return true;
    }

    /**
     * Not synchronized itself, but its only callers are the synchronized update methods, which
     * already hold the lock. An unknown did or id makes it do nothing.
     */
    private static void set(String did, String id, String key, Object value) {
        LinkedHashMap<String, HashMap<String, Object>> dv = DVS.get(did);
        HashMap<String, Object> access = dv == null ? null : dv.get(id);
        if (access != null) {
            access.put(key, value);
        }
    }

    public static synchronized void updateDvAccessParams(String did, String id, String address, String name) {
        set(did, id, ADDRESS, address);
        set(did, id, NAME, name);
    }

    public static synchronized void updateDvAccessType(String did, String id, int type) {
        set(did, id, TYPE, type);
    }

    public static synchronized void updateDvAccessDefault(String did, String id, String defaultlanguage, String defaultdata) {
        set(did, id, LANGUAGE, defaultlanguage);
        set(did, id, DATA, defaultdata);
    }

    public static synchronized void updateDvAccessName(String did, String id, String name) {
        set(did, id, NAME, name);
    }

    public static synchronized void updateDvAccessLinkage(String did, String id, int linkage) {
        set(did, id, LINKAGE, linkage);
    }

    public static synchronized void updateDvAccessStatus(String did, String id, int status) {
        set(did, id, STATUS, status);
    }

    public static synchronized void deleteDvAccess(String did, String id) {
        LinkedHashMap<String, HashMap<String, Object>> dv = DVS.get(did);
        if (dv != null) {
            dv.remove(id);
        }
    }

    /**
     * Returns an empty list for an unknown did.
     */
    public static synchronized ArrayList<HashMap<String, Object>> getDvAccessAll_Order(String did) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        LinkedHashMap<String, HashMap<String, Object>> dv = DVS.get(did);
        if (dv != null) {
            for (HashMap<String, Object> access : dv.values()) {
                // Each field map is copied (shallowly), so a caller's edits do not reach the
                // cache.
                list.add(new HashMap<String, Object>(access));
            }
        }
        Collections.sort(list, new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
                // Oldest first: with add times 200 and 100, the entry at 100 is listed first.
                return Long.compare((Long) a.get(ADD_TIME), (Long) b.get(ADD_TIME));
            }
        });
        return list;
    }

    public static synchronized ArrayList<String> getDvAccessIdList_Order(String did) {
        ArrayList<String> ids = new ArrayList<String>();
        // Calling the other synchronized method here is allowed because Java monitors are
        // reentrant; the ids follow the same add-time order.
        for (HashMap<String, Object> access : getDvAccessAll_Order(did)) {
            ids.add((String) access.get(ID));
        }
        return ids;
    }

    /** The linkage flags of the given accessories, comma separated in their order (0 when unknown). */
    public static synchronized String getDvAccessLinkageInfo(String did, ArrayList<String> ids) {
        StringBuilder sb = new StringBuilder();
        LinkedHashMap<String, HashMap<String, Object>> dv = DVS.get(did);
        for (String id : ids) {
            HashMap<String, Object> access = dv == null ? null : dv.get(id);
            // Puts a comma before every item but the first. For ids a and b, with linkage 1 and b
            // not kept, the result is "1,0".
            sb.append(sb.length() > 0 ? "," : "").append(access == null ? 0 : access.get(LINKAGE));
        }
        return sb.toString();
    }

    /** The ring-tone default {language, data} of an accessory, or null when it is not kept. */
    public static synchronized String[] getDvAccessDefault(String did, String id) {
        LinkedHashMap<String, HashMap<String, Object>> dv = DVS.get(did);
        HashMap<String, Object> access = dv == null ? null : dv.get(id);
        // Returns a new array on each call, so the caller may change it.
        return access == null ? null : new String[]{(String) access.get(LANGUAGE), (String) access.get(DATA)};
    }
}
