/*
 * Turns a tap on a message-center entry into navigation. The click binders and visitorAction all
 * lead to sendLinkageMachineMsg, which picks a target from the entry's dz and type codes. A status
 * message opens nothing, a dz 5 or 6 opens the live camera view through normalClick, and the rest
 * open PushPlayAcitvity with a PushBean and an array of video file names. For that last case it
 * may first post the file id to the push file service and build the array from the reply. It falls
 * back to an empty array when the file id, user id or auth key is unusable or the request fails.
 * No state is kept between calls: MsgCenterFragment.userid, LoginData and LocalCameraData are read
 * as they stand at click time.
 */
package vstc.vscam.utils.msg;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

import vstc.vscam.activity.tools.PicDetailsActivity;
import vstc.vscam.bean.results.MsgCenterDeatilsBean;
import vstc.vscam.bean.results.PushFileidBean;
import vstc.vscam.data.LocalCameraData;
import vstc.vscam.data.LoginData;
import vstc.vscam.fragment.MsgCenterFragment;
import vstc.vscam.mk.cameraplay.CameraPlayActivity;
import vstc.vscam.mk.cameraplay.PushPlayAcitvity;
import vstc.vscam.mk.cameraplay.model.PushBean;
import vstc.vscam.mvp.helper.CTimeHelper;
import vstc.vscam.utils.LogTools;

import vstc2.net.okhttp.ApiCallBack;
import vstc2.net.okhttp.FinalConstants;
import vstc2.net.okhttp.HttpConstants;
import vstc2.net.okhttp.VscamApi;
import vstc2.net.okhttp.request_bean.RqpushFileid;

public class MsgAdapterUtils {

    /**
     * 从消息中心跳到视频页面
     */
    public static void setListenner(final Context mContext, View view, final MsgCenterDeatilsBean msgCenterDeatilsBean) {
        view.setOnClickListener(new View.OnClickListener() {
            final String uid = msgCenterDeatilsBean.getUid();

            @Override
            public void onClick(View view) {
                LogTools.print("======================" + msgCenterDeatilsBean.toString());
                // A row tap is ignored for dz "24" with type "10", and also for dz "25" or "32"
                // with any type. Every other combination goes on to sendLinkageMachineMsg, which
                // can still end without navigating for status codes.
                if (msgCenterDeatilsBean.getDz().equals("24") && msgCenterDeatilsBean.getType().equals("10")) {
                    return;
                }
                if (!msgCenterDeatilsBean.getDz().equals("25") && !msgCenterDeatilsBean.getDz().equals("32")) {
                    MsgAdapterUtils.sendLinkageMachineMsg(mContext, msgCenterDeatilsBean);
                }

            }
        });

    }

    public static void setPicListenner(final Context mContext, View view, final MsgCenterDeatilsBean msgCenterDeatilsBean,
                                       final String pic) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogTools.print("======================" + msgCenterDeatilsBean.toString());
                // Only type "D1" opens the picture viewer, and it passes the given pic as the
                // "file" extra. Other types act like a row tap but skip the dz 24, 25 and 32
                // filters.
                if (msgCenterDeatilsBean.getType().equals("D1")) {
                    mContext.startActivity(new Intent(mContext, PicDetailsActivity.class).putExtra("file", pic));
                } else {
                    MsgAdapterUtils.sendLinkageMachineMsg(mContext, msgCenterDeatilsBean);
                }
            }
        });

    }

    /**
     * 跳转到播放界面播放
     *
     * @param context          上下文
     * @param msgCenterDeatilsBean 消息实体类
     */
    public static void visitorAction(Context context, MsgCenterDeatilsBean msgCenterDeatilsBean) {

        // Same navigation as a row tap, but with no dz filtering before sendLinkageMachineMsg.
        sendLinkageMachineMsg(context, msgCenterDeatilsBean);
    }

    /**
     * 界面跳转，直接跳转到播放界面 --
     */
    private static void sendLinkageMachineMsg(final Context mContext,
                                              final MsgCenterDeatilsBean msgCenterDeatilsBean) {
        D1MemoryCache.getInstance();
        // A dz of "offline" or "online" in any letter case, or exactly "lowPower", ends the tap
        // with no navigation.
        if (msgCenterDeatilsBean.getDz().equalsIgnoreCase("offline") ||
                msgCenterDeatilsBean.getDz().equalsIgnoreCase("online") ||
                msgCenterDeatilsBean.getDz().equals("lowPower")) {
            return;
        } else if (msgCenterDeatilsBean.getDz().equalsIgnoreCase("18") && msgCenterDeatilsBean.getType().equalsIgnoreCase("10")) {
            // dz 18 with type 10 opens push playback at once, with no file lookup. FROM_MSG_TYPE
            // is false here, unlike the other PushPlayAcitvity paths, and the URL array is empty.
            PushBean pushBean = new PushBean(msgCenterDeatilsBean.getDate(), msgCenterDeatilsBean.getTfcard(),
                    MsgDzUtils.getDZ(mContext, msgCenterDeatilsBean.getDz()), msgCenterDeatilsBean.getUid());
            Intent intent2 = new Intent(mContext, PushPlayAcitvity.class);
            intent2.putExtra("pushBean", pushBean);
            intent2.putExtra("where_push", 3);
            intent2.putExtra("push_dz", msgCenterDeatilsBean.getDz());
            intent2.putExtra("doorbell", msgCenterDeatilsBean.getType());
            intent2.putExtra("FROM_MSG_TYPE", false);
            intent2.putExtra("push_messsage_url", new String[0]);
            mContext.startActivity(intent2);

        } else if (msgCenterDeatilsBean.getDz().equalsIgnoreCase("5") || msgCenterDeatilsBean.getDz().equalsIgnoreCase("6")) {
            // dz 5 or 6 opens the live view of the camera whose id is the entry's uid, not a
            // recording.
            MsgAdapterUtils.normalClick(mContext, msgCenterDeatilsBean.getUid());
        } else {
            // When the file id is "0", the user id is null or the auth key equals "-1", no lookup
            // is made. Playback then opens with an empty URL array. The file id is checked first.
            if (msgCenterDeatilsBean.getFileid().equals("0") || MsgCenterFragment.userid == null || LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")) {
                PushBean pushBean = new PushBean(msgCenterDeatilsBean.getDate(), msgCenterDeatilsBean.getTfcard(),
                        MsgDzUtils.getDZ(mContext, msgCenterDeatilsBean.getDz()), msgCenterDeatilsBean.getUid());
                Intent intent = new Intent(mContext, PushPlayAcitvity.class);
                intent.putExtra("pushBean", pushBean);
                intent.putExtra("where_push", 3);
                intent.putExtra("push_dz", msgCenterDeatilsBean.getDz());
                intent.putExtra("doorbell", msgCenterDeatilsBean.getType());
                intent.putExtra("push_messsage_url", new String[0]);
                intent.putExtra("FROM_MSG_TYPE", true);
                LogTools.print("没有视频地址传递信息：" + pushBean.toString());
                mContext.startActivity(intent);

            } else {
                LogTools.print("跳往db1云存储播放界面:" + msgCenterDeatilsBean.toString());
                // The file type defaults to D005. A file id that contains "d009***" has every
                // occurrence of it removed and is sent as D009. For example, "d009***abc" is sent
                // as fileid "abc" with type "D009".
                String fileid = msgCenterDeatilsBean.getFileid();
                String fileType = "D005";
                if (fileid.contains("d009***")) {
                    fileid = fileid.replace("d009***", "");
                    fileType = "D009";
                }
                // The request body is the Gson JSON form of RqpushFileid, holding the user id,
                // auth key, stripped file id and file type.
                String strMsgParamsEntity = new Gson().toJson(new RqpushFileid(
                        MsgCenterFragment.userid,
                        LoginData.LOGIN_SUCESS_AUTHKEY_NEW,
                        fileid, fileType));
                VscamApi.L().runPost(HttpConstants.Dpush_fileid, strMsgParamsEntity, new ApiCallBack() {
                    @Override
                    public void onResponse(int code, String data) {

                        // Only entries whose file type is "video" are passed on, as their file
                        // names in reply order. If none match, or the reply is no list, playback
                        // opens with an empty array.
                        List<String> list = new ArrayList<>();
                        List<PushFileidBean> files = null;
                        try {
                            files = new Gson().fromJson(data, new TypeToken<List<PushFileidBean>>() {
                            }.getType());
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; files != null && i < files.size(); i++) {
                            // For a reply listing items typed video "a", image "b" and video "c",
                            // the array passed on is ["a", "c"].
                            if (files.get(i).getFile_Type().equals("video")) {
                                String url = files.get(i).getFile_name();
                                LogTools.print("下载地址：" + url);
                                list.add(url);
                            }
                        }
                        PushBean pushBean = new PushBean(msgCenterDeatilsBean.getDate(), msgCenterDeatilsBean.getTfcard(),
                                MsgDzUtils.getDZ(mContext, msgCenterDeatilsBean.getDz()), msgCenterDeatilsBean.getUid());
                        Intent intent = new Intent(mContext, PushPlayAcitvity.class);
                        intent.putExtra("pushBean", pushBean);
                        intent.putExtra("where_push", 3);
                        intent.putExtra("push_dz", msgCenterDeatilsBean.getDz());
                        intent.putExtra("doorbell", msgCenterDeatilsBean.getType());
                        intent.putExtra("FROM_MSG_TYPE", true);
                        // The array keeps the reply order of the video entries, and it is empty
                        // when none matched.
                        intent.putExtra("push_messsage_url", list.toArray(new String[0]));
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed request still opens playback, with the same extras as the
                        // no-lookup path and an empty URL array.
                        PushBean pushBean = new PushBean(msgCenterDeatilsBean.getDate(), msgCenterDeatilsBean.getTfcard(),
                                MsgDzUtils.getDZ(mContext, msgCenterDeatilsBean.getDz()), msgCenterDeatilsBean.getUid());
                        Intent intent = new Intent(mContext, PushPlayAcitvity.class);
                        intent.putExtra("pushBean", pushBean);
                        intent.putExtra("where_push", 3);
                        intent.putExtra("push_dz", msgCenterDeatilsBean.getDz());
                        intent.putExtra("doorbell", msgCenterDeatilsBean.getType());
                        intent.putExtra("push_messsage_url", new String[0]);
                        intent.putExtra("FROM_MSG_TYPE", true);
                        LogTools.print("传递信息：" + pushBean.toString());
                        intent.putExtra("FROM_MSG_TYPE", true);
                        mContext.startActivity(intent);
                    }
                });
            }

        }
    }

    private static void c95Action(Context context, MsgCenterDeatilsBean msgCenterDeatilsBean) {

        CTimeHelper.ins();
        CTimeHelper.string2long(msgCenterDeatilsBean.getDate());
        long timeStamp = CTimeHelper.GreemTime;


    }


    /**
     * Scans LocalCameraData.listItems for maps whose "cameraid" equals camera_id. For each match
     * it opens CameraPlayActivity with that camera's name, status, user and password plus the
     * whole list. When nothing matches, nothing opens.
     */
    private static void normalClick(Context context, String camera_id) {

        for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
            Map<String, Object> data = LocalCameraData.listItems.get(i);
            String cameraId = (String) data.get("cameraid");
            if (camera_id.equals(cameraId)) {
                // pppp_status is read as an Integer and passed on unchanged as an int extra.
                int pppp_status = (Integer) data.get("pppp_status");
                String camera_name = (String) data.get("camera_name");
                String camera_user = (String) data.get("camera_user");
                String camera_pwd = (String) data.get("camera_pwd");
                String camera_type = (String) data.get("camera_type_link");
                Intent startItent = new Intent(context, CameraPlayActivity.class);
                startItent.putExtra("camera_name", camera_name);
                startItent.putExtra("pppp_status", pppp_status);
                startItent.putExtra("cameraid", cameraId);
                startItent.putExtra("camera_pwd", camera_pwd);
                startItent.putExtra("camera_user", camera_user);
                startItent.putExtra("listobj", LocalCameraData.listItems);
                // doSdFlag is cleared before the activity starts, so the player opens with it set
                // to false.
                FinalConstants.doSdFlag = false;
                context.startActivity(startItent);
            }
        }

    }


    /**
     * 模拟未来的加载雏形
     */
    public void waitForAction() {

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                subscriber.onNext("");
                subscriber.onNext("");
                subscriber.onNext("");
                subscriber.onNext("");
                subscriber.onCompleted();
            }
        }).subscribe(new Subscriber<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {

            }
        });
    }

}
