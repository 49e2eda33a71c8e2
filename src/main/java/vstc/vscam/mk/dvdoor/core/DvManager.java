/*
 * Keeps a per-device cache and a local database of paired accessories in step with what each
 * device reports, and forwards list, pair, add, delete and rename requests to DvCgi. The singleton
 * binds to BridgeService and registers DvMsg as its DV callback. PairCallBack queues each device
 * reply on one single-thread executor, where setDvDeal parses it; a list reply goes to
 * syncDvAccessAll, which diffs it against the DvLocalData cache and applies the same changes to
 * the DB through dvDbUtil. Local edits change the cache at once on the caller's thread and queue
 * the matching DB write on that same executor, so DB work runs in submission order. init loads the
 * cache from the DB and waits for it.
 */
package vstc.vscam.mk.dvdoor.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import vstc.vscam.BaseApplication;
import vstc.vscam.mk.ai.Utils.AiUtils;
import vstc.vscam.mk.ai.core.AiManager;
import vstc.vscam.mk.dvdoor.able.DvCallBack;
import vstc.vscam.mk.dvdoor.bus.PairEvent;
import vstc.vscam.mk.dvdoor.data.DvDbData;
import vstc.vscam.mk.dvdoor.data.DvLocalData;
import vstc.vscam.service.BridgeService;
import vstc.vscam.utils.LogTools;

/**
 * Final with a private constructor, so the only instance is the one built by L(); init and release
 * can still be called on it to rebuild or tear down its binding, executor and DB helper.
 */
public final class DvManager {


    /**
     * Volatile so that the double-checked read in L() never sees a partly built instance from
     * another thread.
     */
    private static volatile DvManager instance = null;

    /**
     * Set only once the bind completes and cleared in release, so code must not assume it is
     * present right after init returns.
     */
    private BridgeService mBridgeService;
    /**
     * Holds what bindService returned, so release unbinds only a binding that was actually made.
     */
    private boolean isBound = false;
    /**
     * Callback handed to the service. release nulls it and init makes a fresh one, so each init
     * registers a new DvMsg.
     */
    private DvMsg MSG;

    /**
     * Used by executor tasks, init and release. release nulls it only after the executor has
     * drained, and checkDb rebuilds it when a task finds it null.
     */
    private DvDbData dvDbUtil = null;

    /**
     * The single queue for all DB work and for parsing device replies; every task below checks it
     * is live before submitting, and nothing is queued once it is shut down.
     */
    private ExecutorService cmdExecutorService;

    /**
     * Pair type recorded by sendStartAccessPairCgi; the local variables of the same name in
     * syncDvAccessAll and the list parser shadow this field and do not read it.
     */
    private int accessType = 0;

    /**
     * Android delivers onServiceConnected after bindService has returned, so device callbacks
     * reach DvMsg only from that point on.
     */
    private ServiceConnection cameraServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BridgeService.ControllerBinder binder = (BridgeService.ControllerBinder) service;
            mBridgeService = binder.getBridgeService();
            // The binder is cast to BridgeService.ControllerBinder, so this connection works only
            // with a binder of that class.
            mBridgeService.setCameraDvSetting(MSG); //注册DV回调
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Double-checked lazy creation: the unlocked test skips the lock once the instance exists, and
     * the second test inside the lock stops two racing threads from both constructing.
     */
    public static DvManager L() {
        if (instance == null) {
            // Any thread creating the instance takes this same class lock, so the inner null check
            // sees the result of an earlier creation.
            synchronized (AiManager.class) {
                if (instance == null) {
                    instance = new DvManager();
                }
            }
        }
        return instance;
    }

    /**
     * Building the instance runs init, so the first L() call binds the service, starts the
     * executor and blocks until the cache has been loaded from the DB.
     */
    private DvManager() {
        init();
    }

    /**
     * Can be called again on the live instance: release first drains the old executor and unbinds,
     * then a fresh executor, DB helper and callback are made. The steps must stay in this order,
     * because the final DB load needs the new executor and helper.
     */
    public void init() {
        release();
        createThread();
        dvDbUtil = new DvDbData(BaseApplication.getContext());
        if (MSG == null) {
            MSG = new DvMsg();
        }

        Intent camerIntent = new Intent();
        camerIntent.setClass(BaseApplication.getContext(), BridgeService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; a false result leaves isBound
        // false, and no connection or callback registration follows.
        isBound = BaseApplication.getContext().bindService(camerIntent, cameraServiceConn, Context.BIND_AUTO_CREATE);
        // A null name keeps the DB name that the new DvDbData starts with; the call blocks until
        // the cache mirrors that DB.
        syncDvAccess_db(null);
    }

    /**
     * Order matters: the callback is detached from the service before unbinding, then the executor
     * stops taking new tasks and the queued tasks, which use dvDbUtil, run to their end before
     * dvDbUtil is nulled below.
     */
    public void release() {

        if (MSG != null) {
            MSG = null;
        }

        // mBridgeService is set only in onServiceConnected; the binding itself is undone also
        // when the connection has not arrived yet.
        if (mBridgeService != null) {
            mBridgeService.setCameraDvSetting(null);
            mBridgeService = null;
        }
        if (isBound) {
            BaseApplication.getContext().unbindService(cameraServiceConn);
            isBound = false;
        }

        releaseThread();

        dvDbUtil = null;
    }

    /**
     * Reuses a live executor and makes a new one only when there is none or the previous one was
     * shut down, which is the state release leaves it in.
     */
    private void createThread() {
        try {
            // One thread runs the queued tasks one after another, so tasks sharing dvDbUtil never
            // overlap and DB writes keep their order.
            if (cmdExecutorService == null || cmdExecutorService.isShutdown()) {
                cmdExecutorService = Executors.newSingleThreadExecutor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shuts down and then blocks the caller for as long as the queued tasks take, so every queued
     * DB write completes before release drops dvDbUtil.
     */
    private void releaseThread() {
        try {
            if (cmdExecutorService != null && !cmdExecutorService.isShutdown()) {
                cmdExecutorService.shutdown();
                // Long.MAX_VALUE milliseconds means waiting without a practical limit. An
                // interrupt here is printed by the catch, and release then carries on without
                // waiting further.
                cmdExecutorService.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every executor task calls this first, so a task still works when dvDbUtil was nulled by
     * release and the executor was then recreated.
     */
    private void checkDb() {
        if (dvDbUtil == null) {
            dvDbUtil = new DvDbData(BaseApplication.getContext());
        }
    }


    /**
     * These send methods only forward to DvCgi on the caller's thread and touch no cache or DB;
     * the device's answer comes back later through DvMsg.PairCallBack and is handled by type in
     * setDvDeal.
     */
    public void sendGetAccessList(String did, String uid) {
        DvCgi.cgiGetAccessList(did, uid);
    }

    /**
     * Stores the requested pair type in the field before starting pairing; the pair reply handled
     * later carries only the id and address.
     */
    public void sendStartAccessPairCgi(String did, String uid, int type) {
        accessType = type;
        DvCgi.startPair(did,uid);
    }

    public void sendStopAccessPairCgi(String did, String uid) {
        DvCgi.stopPair(did,uid);
    }

    /**
     * The accessType parameter shadows the field and is passed straight to DvCgi.
     */
    public void sendAddAccess(String did, String uid, String name, String address, String accessId, int accessType) {
        DvCgi.addAccess(did, uid, name, address, accessId, accessType);
    }

    public void sendDeleteAccess(String did, String uid, String accessId) {
        DvCgi.deleteAccess(did, uid, accessId);
    }

    public void sendEditAccessName(String did, String uid, String accessId, String name, int accessType) {
        DvCgi.editAccessName(did,  uid,accessId,name,accessType);
    }

    /**
     * Subscribers receive the device id plus the paired accessory's id and address, posted on
     * whichever thread calls this, which is the executor thread in setDvDeal.
     */
    private void sendPairEvent(String did, String id, String address){
        EventBus.getDefault().post(new PairEvent(did, id, address));
    }

    /**
     * 操作缓存时，先设置缓存文件的名称
     */
    public void setDbName(String name) {

        // The name is set on the executor, with the reload; exceptions are only printed there.
        syncDvAccess_db(name);
    }


    /**
     * Switches to the DB name (when given) and reloads the cache from that DB on the executor,
     * after the tasks already queued, and waits for it: queued writes reach the DB they were meant
     * for, and the cache is never older than the DB when the caller goes on to read or change it.
     */
    private void syncDvAccess_db(final String name) {
        //从本地DB数据库里面直接加载数据到缓存里面
        try {
            // Nothing happens when the executor is missing or shut down, for example if this runs
            // between release and createThread.
            if (cmdExecutorService != null && !cmdExecutorService.isShutdown()) {
                Runnable temp = new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The name is applied before open so that the reload reads the newly
                            // selected DB file.
                            checkDb();
                            if (name != null) {
                                dvDbUtil.setDbName(name);
                            }
                            dvDbUtil.open();

                            // The whole cache is emptied, not just one device, because the DB
                            // being loaded may hold a different set of devices; a failure partway
                            // leaves only the rows read so far.
                            DvLocalData.cleanAll();

                            // Column order read below: 0 device id, 1 access id, 2 name, 3 type, 4
                            // to 6 the three ints, 7 the long timer, 8 linkage, 9 status, 10
                            // address, 11 default language and 12 default data.
                            Cursor dvAccessCursor = dvDbUtil.getAllNVSSensorFromDb();
                            try {
                                if (dvAccessCursor != null) {
                                    while (dvAccessCursor.moveToNext()) {
                                        String did =  dvAccessCursor.getString(0);
                                        String id = dvAccessCursor.getString(1);
                                        String sensorname = dvAccessCursor.getString(2);
                                        int sensortype = dvAccessCursor.getInt(3);
                                        int param1 = dvAccessCursor.getInt(4);
                                        int param2 = dvAccessCursor.getInt(5);
                                        int param3 = dvAccessCursor.getInt(6);
                                        long param4 = dvAccessCursor.getLong(7);
                                        int param5 = dvAccessCursor.getInt(8);
                                        int param6 = dvAccessCursor.getInt(9);
                                        String param7 = dvAccessCursor.getString(10);
                                        String param8 = dvAccessCursor.getString(11);
                                        String param9 = dvAccessCursor.getString(12);

                                        LogTools.debug("dv", "###sync dvAccess for db### add--->local did="+did+", id="+id
                                            +", type="+sensortype+", address="+param7+", name="+sensorname
                                            +", sensorid1="+param1+", sensorid2="+param2+", sensorid3="+param3
                                            +", sensortimer="+param4+", linkage="+param5+", status="+param6
                                            +", defaultlanguage="+param8+", defaultdata="+param9);
                                        // addDvAll takes address before name, so column 10 is
                                        // passed ahead of column 2; keep this mapping if the
                                        // column order changes.
                                        DvLocalData.addDvAll(did, id, sensortype, param7, sensorname, param1, param2, param3, param4, param5, param6, param8, param9);
                                    }
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                LogTools.debug("dv", "###sync dvAccess for db### add--->local e="+e1);
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            LogTools.debug("dv", "###sync dvAccess for db### add--->local e="+e2);
                        } finally {
                            // Runs on every path, including when open or the query throws, so the
                            // DB is closed before the next queued task opens it again.
                            dvDbUtil.close();
                        }
                    }

                };
                // get blocks the caller until the reload task has run; this is safe only from
                // outside the executor thread, because waiting there would block the single thread
                // on its own queue.
                cmdExecutorService.submit(temp).get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the executor thread from the list reply, so it queues with execute and returns
     * without waiting; the diff then runs after the parsing task ends, and any local edit queued
     * earlier is applied first.
     */
    private void syncDvAccessAll(String did, ArrayList<HashMap<String, Object>> dvListTemp) {
        //将DPI返回的配对列表信息同步到缓存、存储在本地DB数据库里面
        try {
            if (cmdExecutorService != null && !cmdExecutorService.isShutdown()) {
                Runnable temp = new Runnable() {

                    @Override
                    public void run() {
                        try {
                            checkDb();
                            dvDbUtil.open();

                            // An empty list from the device means it has nothing paired, so both
                            // the cache and the DB are cleared for that device before the
                            // comparison below.
                            if (dvListTemp == null || dvListTemp.size() <= 0) {
                                DvLocalData.cleanDv(did);
                                dvDbUtil.cleanDv(did);
                            }

                            //和DPI列表比较，同步缓存、DB数据库
                            boolean isTheSame = false;
                            // The cached entries for this device are read once here and compared
                            // in both passes below; each entry is a map keyed like the parsed
                            // reply.
                            ArrayList<HashMap<String, Object>> dvAccessAll = getDvAccessAllFromLocal(did);
                            // With nothing cached, every reported entry is added fresh. Example:
                            // an empty cache and a reply with ids A and B give two new rows in
                            // both the cache and the DB.
                            if(dvAccessAll == null || dvAccessAll.size()<=0) {

                                //删除本地DPI老的信息
                                DvLocalData.cleanDv(did);
                                dvDbUtil.cleanDv(did);
                                for (int i = 0; i < dvListTemp.size(); i++) {
                                    // All new rows get the current add time and zero for the three
                                    // ints, linkage and status, since the device list carries none
                                    // of these.
                                    long dvAccessAddTimer = DvConfig.getDvAccessAddTime();
                                    int param1 = 0;
                                    int param2 = 0;
                                    int param3 = 0;
                                    int linkage = 0;
                                    int status = 0;

                                    LogTools.debug("dv", "###add dvAccess### --->local db did=" + did
                                            + ", dvAccessId=" + dvListTemp.get(i).get("dv_access_id")
                                            + ", dvAccessType=" + dvListTemp.get(i).get("dv_access_type")
                                            + ", dvAccessAddress=" + dvListTemp.get(i).get("dv_access_address")
                                            + ", dvAccessName=" + dvListTemp.get(i).get("dv_access_name")
                                            + ", dvAccessParam1=" + param1
                                            + ", dvAccessParam2=" + param2
                                            + ", dvAccessParam3=" + param3
                                            + ", linkage=" + linkage
                                            + ", status=" + status
                                            + ", defaultlanguage=" + dvListTemp.get(i).get("dv_access_defaultlanguage")
                                            + ", defaultdata=" + dvListTemp.get(i).get("dv_access_defaultdata"));

                                    //添加到缓存列表、数据库
                                    DvLocalData.addDvAll(did,
                                            (String) (dvListTemp.get(i).get("dv_access_id")),
                                            (int) (dvListTemp.get(i).get("dv_access_type")),
                                            (String) (dvListTemp.get(i).get("dv_access_address")),
                                            (String) (dvListTemp.get(i).get("dv_access_name")),
                                            param1,
                                            param2,
                                            param3,
                                            dvAccessAddTimer,
                                            linkage,
                                            status,
                                            (String) (dvListTemp.get(i).get("dv_access_defaultlanguage")),
                                            (String) (dvListTemp.get(i).get("dv_access_defaultdata")));

                                    dvDbUtil.addSensorToDb(did,
                                            (String) (dvListTemp.get(i).get("dv_access_id")),
                                            (int) (dvListTemp.get(i).get("dv_access_type")),
                                            (String) (dvListTemp.get(i).get("dv_access_address")),
                                            (String) (dvListTemp.get(i).get("dv_access_name")),
                                            param1,
                                            param2,
                                            param3,
                                            dvAccessAddTimer,
                                            linkage,
                                            status,
                                            (String) (dvListTemp.get(i).get("dv_access_defaultlanguage")),
                                            (String) (dvListTemp.get(i).get("dv_access_defaultdata")));
                                }
                            }
                            else {
                                //遍历缓存列表，DPI中存在的更新，不存在的删除
                                for (int i = 0; i < dvAccessAll.size(); i++) {

                                    // These start values are overwritten by the inner loop before
                                    // they are used; when no match is found they are not used at
                                    // all.
                                    String accessId = (String) (dvAccessAll.get(i).get("dv_access_id"));
                                    String accessAddress = "";
                                    String accessName = "";
                                    int accessType = 0;
                                    String accessDefaultLanguage = "0";
                                    String accessDefaultData = "1";

                                    isTheSame = false;

                                    // The fields are copied from each row before the id test, so
                                    // after the break they hold the values of the matching row.
                                    for (int j = 0; j < dvListTemp.size(); j++) {
                                        String accessId1 = (String) (dvListTemp.get(j).get("dv_access_id"));
                                        accessAddress =  (String) (dvListTemp.get(j).get("dv_access_address"));
                                        accessType = (int) (dvListTemp.get(j).get("dv_access_type"));
                                        accessName = (String) (dvListTemp.get(j).get("dv_access_name"));
                                        accessDefaultLanguage = (String) (dvListTemp.get(j).get("dv_access_defaultlanguage"));
                                        accessDefaultData = (String) (dvListTemp.get(j).get("dv_access_defaultdata"));
                                        // A cached entry with a null id never matches and is
                                        // therefore deleted; duplicate ids in the reply match on
                                        // the first one found.
                                        if (accessId != null && accessId.equals(accessId1)) {
                                            isTheSame = true;
                                            break;
                                        }
                                    }

                                    //缓存列表、DB数据库中已经存储了，比较accessId、address、type、name
                                    if (isTheSame == true) {
                                        // Only address, name, type and the two default values are
                                        // refreshed; the three ints, timer, linkage and status
                                        // kept locally stay unchanged.
                                        LogTools.debug("dv", "###update dvAccess### --->local db did=" + did
                                                + ", accessId=" + accessId
                                                + ", accessAddress=" + accessAddress
                                                + ", accessType=" + accessType
                                                + ", dvAccessName=" + accessName
                                                + ", defaultlanguage=" + accessDefaultLanguage
                                                + ", defaultdata=" + accessDefaultData);

                                        //缓存列表、DB数据库中已经存储了
                                        DvLocalData.updateDvAccessParams(did, accessId, accessAddress, accessName);
                                        DvLocalData.updateDvAccessType(did, accessId, accessType);
                                        DvLocalData.updateDvAccessDefault(did, accessId, accessDefaultLanguage, accessDefaultData);
                                        dvDbUtil.updateParamsToDb(did, accessId, accessAddress, accessName);
                                        dvDbUtil.updateTypeToDb(did, accessId, accessType);
                                        dvDbUtil.updateDefaultToDb(did, accessId, accessDefaultLanguage, accessDefaultData);
                                    } else {
                                        // Cached entries missing from the reply are removed from
                                        // both stores. Example: cached A and B, reply B and C: A
                                        // is deleted here, B is updated above, and C is added in
                                        // the pass below.
                                        LogTools.debug("dv", "###delete dvAccess### --->local db did=" + did
                                                + ", accessId=" + accessId);

                                        //缓存列表、DB数据库中已经不存在了，删除掉.
                                        DvLocalData.deleteDvAccess(did, accessId);
                                        dvDbUtil.deleteAccessToDb(did, accessId);
                                    }
                                }

                                //遍历更新后的列表，和老的缓存列表比较，对于老缓存列表不存在的，添加到缓存、DB数据库中
                                for (int i = 0; i < dvListTemp.size(); i++) {
                                    // Second pass: each reported entry whose id is not among the
                                    // cached entries read at the start is added, with the same
                                    // zero defaults and current add time as the empty-cache
                                    // branch.
                                    String accessId = (String) (dvListTemp.get(i).get("dv_access_id"));

                                    isTheSame = false;
                                    for (int j = 0; j < dvAccessAll.size(); j++) {
                                        String accessId1 = (String) (dvAccessAll.get(j).get("dv_access_id"));
                                        // A reported entry with a null id never matches, so it is
                                        // always added.
                                        if (accessId != null && accessId.equals(accessId1)) {
                                            isTheSame = true;
                                            break;
                                        }
                                    }

                                    if (isTheSame == false) {
                                        long dvAccessAddTimer = DvConfig.getDvAccessAddTime();
                                        int param1 = 0;
                                        int param2 = 0;
                                        int param3 = 0;
                                        int linkage = 0;
                                        int status = 0;

                                        LogTools.debug("dv", "###add dvAccess### --->local db did=" + did
                                                + ", dvAccessId=" + dvListTemp.get(i).get("dv_access_id")
                                                + ", dvAccessType=" + dvListTemp.get(i).get("dv_access_type")
                                                + ", dvAccessAddress=" + dvListTemp.get(i).get("dv_access_address")
                                                + ", dvAccessName=" + dvListTemp.get(i).get("dv_access_name")
                                                + ", dvAccessParam1=" + param1
                                                + ", dvAccessParam2=" + param2
                                                + ", dvAccessParam3=" + param3
                                                + ", linkage=" + linkage
                                                + ", status=" + status
                                                + ", defaultlanguage=" + dvListTemp.get(i).get("dv_access_defaultlanguage")
                                                + ", defaultdata=" + dvListTemp.get(i).get("dv_access_defaultdata"));

                                        //添加到缓存列表、数据库
                                        DvLocalData.addDvAll(did,
                                                (String) (dvListTemp.get(i).get("dv_access_id")),
                                                (int) (dvListTemp.get(i).get("dv_access_type")),
                                                (String) (dvListTemp.get(i).get("dv_access_address")),
                                                (String) (dvListTemp.get(i).get("dv_access_name")),
                                                param1,
                                                param2,
                                                param3,
                                                dvAccessAddTimer,
                                                linkage,
                                                status,
                                                (String) (dvListTemp.get(i).get("dv_access_defaultlanguage")),
                                                (String) (dvListTemp.get(i).get("dv_access_defaultdata")));

                                        dvDbUtil.addSensorToDb(did,
                                                (String) (dvListTemp.get(i).get("dv_access_id")),
                                                (int) (dvListTemp.get(i).get("dv_access_type")),
                                                (String) (dvListTemp.get(i).get("dv_access_address")),
                                                (String) (dvListTemp.get(i).get("dv_access_name")),
                                                param1,
                                                param2,
                                                param3,
                                                dvAccessAddTimer,
                                                linkage,
                                                status,
                                                (String) (dvListTemp.get(i).get("dv_access_defaultlanguage")),
                                                (String) (dvListTemp.get(i).get("dv_access_defaultdata")));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Closes the DB even when a cast or a cache call throws midway;
                            // changes already made to the cache and DB before the throw remain.
                            dvDbUtil.close();
                        }
                    }
                };
                // Queued behind any tasks already waiting, so the cache stays unchanged until the
                // executor reaches this diff.
                cmdExecutorService.execute(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * uid is used as the device id for both the cache and the DB. The cache add runs at once on
     * the caller's thread, and the DB insert is queued.
     */
    public void addDvAccess(String uid, String dvAccessId, int dvAccessType, String dvAccessAddress, String dvAccessName, int dvAccessParam1, int dvAccessParam2, int dvAccessParam3, int linkage, int status, String defaultlanguage, String defaultdata) {
        //将新添加的配对信息存储在本地DB数据库里面
        try {
            // Read once so that the cache row and the DB row carry the same add time.
            long addTimer = DvConfig.getDvAccessAddTime();

            LogTools.debug("dv", "###add dvAccess### --->local db uid=" + uid
            + ", dvAccessId="+dvAccessId
            + ", dvAccessType="+dvAccessType
            + ", dvAccessAddress="+dvAccessAddress
            + ", dvAccessName="+dvAccessName
            + ", dvAccessParam1="+dvAccessParam1
            + ", dvAccessParam2="+dvAccessParam2
            + ", dvAccessParam3="+dvAccessParam3
            + ", linkage="+linkage
            + ", status="+status
            + ", defaultlanguage="+defaultlanguage
            + ", defaultdata="+defaultdata);

            // The DB insert below runs only when the cache accepted the entry, so a row the cache
            // refuses is never written to the DB.
            final boolean result = DvLocalData.addDvAll(uid, dvAccessId, dvAccessType, dvAccessAddress, dvAccessName, dvAccessParam1, dvAccessParam2, dvAccessParam3, addTimer, linkage, status, defaultlanguage, defaultdata);

            if (cmdExecutorService != null && !cmdExecutorService.isShutdown()) {
                Runnable temp = new Runnable() {
                    @Override
                    public void run() {
                        // result is captured as final, so the task acts on the outcome of the
                        // cache add made before it was queued.
                        if(result == true) {
                            checkDb();
                            dvDbUtil.open();

                            dvDbUtil.addSensorToDb(uid, dvAccessId, dvAccessType, dvAccessAddress, dvAccessName, dvAccessParam1, dvAccessParam2, dvAccessParam3, addTimer, linkage, status, defaultlanguage, defaultdata);
                            dvDbUtil.close();
                        }
                    }
                };
                cmdExecutorService.execute(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the cache at once so readers see the new name immediately, then queues the DB write.
     * If the executor is shut down, only the cache changes.
     */
    public void updateDvAccessName(String uid, String id, String name) {
        try {
            LogTools.debug("dv", "###update dvAccess name### --->local db uid=" + uid + ", dvAccessId="+id+", dvAccessName="+name);
            DvLocalData.updateDvAccessName(uid, id, name);
            if (cmdExecutorService != null && !cmdExecutorService.isShutdown()) {
                Runnable temp = new Runnable() {
                    @Override
                    public void run() {
                        checkDb();
                        dvDbUtil.open();
                        dvDbUtil.updateNameToDb(uid, id, name);
                        dvDbUtil.close();
                    }
                };
                cmdExecutorService.execute(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same cache-then-queued-DB pattern as the name update, for the linkage value.
     */
    public void updateDvAccessLinkage(String uid, String id, int linkage) {
        try {
            LogTools.debug("dv", "###update dvAccess linkage### --->local db uid=" + uid + ", dvAccessId="+id+", linkage="+linkage);
            DvLocalData.updateDvAccessLinkage(uid, id, linkage);
            if (cmdExecutorService != null && !cmdExecutorService.isShutdown()) {
                Runnable temp = new Runnable() {
                    @Override
                    public void run() {
                        checkDb();
                        dvDbUtil.open();
                        dvDbUtil.updateLinkageToDb(uid, id, linkage);
                        dvDbUtil.close();
                    }
                };
                cmdExecutorService.execute(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same cache-then-queued-DB pattern, for the status value.
     */
    public void updateDvAccessStatus(String uid, String id, int status) {
        try {
            LogTools.debug("dv", "###update dvAccess status### --->local db uid=" + uid + ", dvAccessId="+id+", status="+status);
            DvLocalData.updateDvAccessStatus(uid, id, status);
            if (cmdExecutorService != null && !cmdExecutorService.isShutdown()) {
                Runnable temp = new Runnable() {
                    @Override
                    public void run() {
                        checkDb();
                        dvDbUtil.open();
                        dvDbUtil.updateStatusToDb(uid, id, status);
                        dvDbUtil.close();
                    }
                };
                cmdExecutorService.execute(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same cache-then-queued-DB pattern, for the default language and default data pair that
     * getDvAccessDefault later reads from the cache.
     */
    public void updateDvAccessDefault(String uid, String id, String defaultlanguage, String defaultdata) {
        try {
            LogTools.debug("dv", "###update dvAccess default voice### --->local db uid=" + uid + ", dvAccessId="+id+", defaultlanguage="+defaultlanguage+", defaultdata="+defaultdata);
            DvLocalData.updateDvAccessDefault(uid, id, defaultlanguage, defaultdata);
            if (cmdExecutorService != null && !cmdExecutorService.isShutdown()) {
                Runnable temp = new Runnable() {
                    @Override
                    public void run() {
                        checkDb();
                        dvDbUtil.open();
                        dvDbUtil.updateDefaultToDb(uid, id, defaultlanguage, defaultdata);
                        dvDbUtil.close();
                    }
                };
                cmdExecutorService.execute(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Removes one accessory of one device from the cache at once, then queues its DB delete behind
     * any earlier writes for it.
     */
    public void deleteDvAccess(String uid, String id) {
        try {
            LogTools.debug("dv", "###delete dvAccess### --->local db uid=" + uid + ", dvAccessId="+id);
            DvLocalData.deleteDvAccess(uid, id);
            if (cmdExecutorService != null && !cmdExecutorService.isShutdown()) {
                Runnable temp = new Runnable() {
                    @Override
                    public void run() {
                        checkDb();
                        dvDbUtil.open();
                        dvDbUtil.deleteAccessToDb(uid, id);
                        dvDbUtil.close();
                    }
                };
                cmdExecutorService.execute(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every accessory of the device from the cache, then queues the DB clear; an earlier
     * queued insert for that device still runs first and is then cleared.
     */
    public void deleteDv(String uid) {
        try {
            LogTools.debug("dv", "###clean dv### --->local db uid=" + uid);
            DvLocalData.cleanDv(uid);
            if (cmdExecutorService != null && !cmdExecutorService.isShutdown()) {
                Runnable temp = new Runnable() {
                    @Override
                    public void run() {
                        checkDb();
                        dvDbUtil.open();
                        dvDbUtil.cleanDv(uid);
                        dvDbUtil.close();
                    }
                };
                cmdExecutorService.execute(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * These getters read only the DvLocalData cache and never the DB, so they show local edits at
     * once but show device-list results only after the queued diff has run.
     */
    public ArrayList<HashMap<String, Object>> getDvAccessAllFromLocal(String did) {
        return DvLocalData.getDvAccessAll_Order(did);
    }

    public ArrayList<String> getDvAccessIdListFromLocal(String did) {
        return DvLocalData.getDvAccessIdList_Order(did);
    }

    public String getDvAccessLinkageInfo(String did, ArrayList<String> sensorIdList) {
        return DvLocalData.getDvAccessLinkageInfo(did, sensorIdList);
    }

    public String[] getDvAccessDefault(String did, String id) {
        return DvLocalData.getDvAccessDefault(did, id);
    }

    /**
     * Holds one device reply and parses it on the executor thread; the switch is on the type that
     * PairCallBack receives as status.
     */
    private class setDvDeal implements Runnable {
        private String did;
        private byte[] data;
        private int type;
        private int param;

        public setDvDeal(String did, byte[] data, int type, int param) {
            this.did = did;
            this.data = data;
            this.type = type;
            this.param = param;
        }

        @Override
        public void run() {
            try {
                // Types not listed here fall through the switch and are ignored.
                switch (type) {
                    case 15: { //获取配对列表
                        String resultData = "";
                        try {
                            // The bytes are decoded as UTF-8 and trimmed; the pattern then removes
                            // every double quote so AiUtils can read the key values.
                            resultData = new String(data, "UTF-8").trim();
                            resultData = Pattern.compile("[\"]|[\"]").matcher(resultData).replaceAll("");

                            // A missing or non-numeric sum makes parseInt throw, and the catch
                            // below drops the whole reply with no sync.
                            int sum = Integer.parseInt(AiUtils.spitData(resultData, "sum"));
                            String result = AiUtils.spitDataResult(resultData, "result");
                            LogTools.debug("dv", "cgi callback： get access list did="+did+", type="+type+", param="+param+", result=" + result);
                            // A null or error result leaves the cache and DB untouched, so a
                            // failed query never clears the local list.
                            if (result != null && !result.equals("error")) {
                                ArrayList<HashMap<String, Object>> dvListTemp = new ArrayList<HashMap<String, Object>>();
                                String dataList = "";
                                //解析失败时沿用上一条的类型
                                int accessType = 0;
                                // Slots are read by index from 0 to sum minus 1, using keys of the
                                // form bellid[i], belladdr[i] and so on.
                                for (int i = 0; i < sum; i++) {
                                    dataList = String.format(Locale.ENGLISH, "bellid[%d]", i);
                                    String accessId = AiUtils.spitData(resultData, dataList);
                                    // A slot whose id is "0" is skipped. Example: sum 3 with
                                    // bellid[1] equal to "0" yields entries for slots 0 and 2
                                    // only.
                                    if (!"0".equals(accessId)) {
                                        dataList = String.format(Locale.ENGLISH, "belladdr[%d]", i);
                                        String accessAddress = AiUtils.spitData(resultData, dataList);

                                        dataList = String.format(Locale.ENGLISH, "name[%d]", i);
                                        String accessName = AiUtils.spitData(resultData, dataList);

                                        dataList = String.format(Locale.ENGLISH, "devicetype[%d]", i);
                                        try {
                                            // Only this parse is guarded. On failure the type read
                                            // for the previous kept slot is used, or 0 for the
                                            // first one.
                                            accessType = Integer.parseInt(AiUtils.spitData(resultData, dataList));
                                        }
                                        catch (Exception e1) {
                                            e1.printStackTrace();
                                        }

                                        dataList = String.format(Locale.ENGLISH, "defaultlanguage[%d]", i);
                                        String accessDefaultLanguage = AiUtils.spitData(resultData, dataList);

                                        dataList = String.format(Locale.ENGLISH, "defaultdata[%d]", i);
                                        String accessDefaultData = AiUtils.spitData(resultData, dataList);

                                        HashMap<String, Object> accessListTemp = new HashMap<String, Object>();
                                        accessListTemp.put("dv_access_id", accessId);
                                        accessListTemp.put("dv_access_type", accessType);
                                        accessListTemp.put("dv_access_address", accessAddress);
                                        accessListTemp.put("dv_access_name", accessName);
                                        accessListTemp.put("dv_access_defaultlanguage", accessDefaultLanguage);
                                        accessListTemp.put("dv_access_defaultdata", accessDefaultData);

                                        dvListTemp.add(accessListTemp);
                                    }
                                }

                                // Even an empty list is passed on, which makes syncDvAccessAll
                                // clear this device's cache and DB entries.
                                syncDvAccessAll(did, dvListTemp);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    }

                    // The add, delete and rename replies are decoded and logged only; none of them
                    // changes the cache or DB here, which those changes are made through the local
                    // add, delete and update methods.
                    case 17: { //添加配件
                        String resultData = "";
                        try {
                            resultData = new String(data, "UTF-8").trim();
                            resultData = Pattern.compile("[\"]|[\"]").matcher(resultData).replaceAll("");
                            String result = AiUtils.spitDataResult(resultData, "result");
                            LogTools.debug("dv", "cgi callback： add access is result=" + result);

                            if (result != null && !result.equals("error")) {
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    }

                    case 18: { //删除配件
                        String resultData = "";
                        try {
                            resultData = new String(data, "UTF-8").trim();
                            resultData = Pattern.compile("[\"]|[\"]").matcher(resultData).replaceAll("");
                            String result = AiUtils.spitDataResult(resultData, "result");
                            LogTools.debug("dv", "cgi callback： delete access is result=" + result + ", -----data=" + resultData);

                            if (result != null && !result.equals("error")) {
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    }

                    case 16: { //修改配件名称
                        String resultData = "";
                        try {
                            resultData = new String(data, "UTF-8").trim();
                            resultData = Pattern.compile("[\"]|[\"]").matcher(resultData).replaceAll("");
                            String result = AiUtils.spitDataResult(resultData, "result");
                            LogTools.debug("dv", "cgi callback： edit access is result=" + result);

                            if (result != null && !result.equals("error")) {
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    }

                    // A successful pair reply carries the new accessory's id and address, which
                    // are published as a PairEvent; nothing is stored here until a later list sync
                    // or addDvAccess.
                    case 19: { //配对
                            String resultData = "";
                            try {
                                resultData = new String(data, "UTF-8").trim();
                                resultData = Pattern.compile("[\"]|[\"]").matcher(resultData).replaceAll("");
                                String result = AiUtils.spitDataResult(resultData, "result");
                                LogTools.debug("dv", "cgi callback： pair access is result=" + result);
                                // Any result other than null or error counts as success, and the
                                // event is posted from the executor thread.
                                if (result != null && !result.equals("error")){
                                    String bellId = AiUtils.spitData(resultData, "bellid");
                                    String bellAddress = AiUtils.spitData(resultData, "belladdr");
                                    LogTools.debug("dv", "cgi callback：pair access bellid="+bellId+", belladdr="+bellAddress);

                                    //发送配对事件
                                    sendPairEvent(did, bellId, bellAddress);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registered with BridgeService in onServiceConnected; it only hands each reply to the
     * executor, so parsing and DB work never run on the service's calling thread.
     */
    private class DvMsg implements DvCallBack {

        @Override
        public void PairCallBack(String did, String uid, byte[] data, int len, int status, int param) {

            // Replies without a device id are dropped, since every cache and DB operation is keyed
            // by it.
            if ((did == null) || did.isEmpty()) {
               return;
            }

            if (cmdExecutorService != null && !cmdExecutorService.isShutdown()) {
                // status becomes the setDvDeal type and picks the switch case. The data array is
                // handed over without copying, and replies are dropped once the executor is shut
                // down.
                cmdExecutorService.execute(new setDvDeal(did, data, status, param));
            }

        }

    }

}
