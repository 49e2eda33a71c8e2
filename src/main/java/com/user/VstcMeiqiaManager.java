/*
 * Wraps the Meiqia customer-service SDK as one shared instance. It adds variants that take the app
 * key and the three group ids from the caller, and a local broadcast receiver for new messages.
 * init and initOther log the SDK result through MqLog, while enterOnlineService and
 * enterOnlineServiceOther start the chat screen. call relays a string to the listeners added
 * through addHasNewMsgListenner. registerOnlineService must come before unRegisterOnlineService,
 * because unregistering uses the receiver that the register call stored.
 */
package com.user;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.common.itf.ActionCall;
import com.common.util.LanguageUtil;
import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientOnlineCallback;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
* 类名称:VstcMeiqiaManager.java
* 功能说明:  客服美洽工具
*/
public class VstcMeiqiaManager implements ActionCall<String> {
   
    /**
     * The holder idiom creates the instance when getInstance first touches this nested class, and
     * class initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static VstcMeiqiaManager meiqiaManager = new VstcMeiqiaManager();
    }

    public static VstcMeiqiaManager getInstance() {
        return InstanceHolder.meiqiaManager;
    }

    /**
     * Created on the first listener add, so it is null until then; call checks for that.
     */
    private ArrayList<ActionCall<String>> hasNewMsgCallList;
    /**
     * Set by registerOnlineService and read by unRegisterOnlineService; it is null until the first
     * register.
     */
    MessageReceiver messageReceiver=null;

    public void init(final Context context) {
        MQConfig.init(context, "YOUR_MEIQIA_APP_KEY", new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {
                // The client id the SDK returns is only written to the log here.
                MqLog.print("init  onSuccess-clientId:"+clientId);
            }

            @Override
            public void onFailure(int code, String message) {
                MqLog.print("init  onFailure-");
            }
        });
    }

    /**
     * Works like init, but the caller supplies the app key, and it is also logged on success.
     */
    public void initOther(final Context context,String meiqiaId) {
        MQConfig.init(context, meiqiaId, new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {
                MqLog.print("init  onSuccess-clientId:"+clientId+ "meiqiaId "+meiqiaId);
            }

            @Override
            public void onFailure(int code, String message) {
                MqLog.print("init  onFailure-");
            }
        });
    }
    /**
     * 进入在线客服
     * @param context
     */
    public void enterOnlineService(Context context, String uid) {
        // A null or empty uid becomes R plus a random number from 0 to 2499, for example R1873. A
        // new one is drawn on every such call.
        if (uid == null || uid.isEmpty())
            uid = "R"+ new Random().nextInt(2500);
        Intent intent=null;
        // The lunar setting is checked before English, so it wins when both are true. In the last
        // branch no scheduled group is set.
        if(LanguageUtil.isLunarSetting()){
            intent=new MQIntentBuilder(context)
                        .setCustomizedId(uid)
                        .setScheduledGroup("698812f36455bfa9de9abc8fdd799184")
                        .build();
        }else
        if(LanguageUtil.isEnLanguage()){
            intent=new MQIntentBuilder(context)
                    .setCustomizedId(uid)
                    .setScheduledGroup("227bbeebf23d16ec72260f3186213092")
                    .build();
        }else{
            intent=new MQIntentBuilder(context)
                    .setCustomizedId(uid)
                    .build();

        }
        context.startActivity(intent);
    }

    /**
     * Chooses the id and language branch the same way as enterOnlineService, but the caller passes
     * the group ids, and the fallback branch also sets defaultGroup.
     */
    public void enterOnlineServiceOther(Context context, String uid,String lunarGroup,String enGroup,String defaultGroup) {
        if (uid == null || uid.isEmpty())
            uid = "R"+ new Random().nextInt(2500);
        Intent intent=null;
        if(LanguageUtil.isLunarSetting()){
            intent=new MQIntentBuilder(context)
                    .setCustomizedId(uid)
                    .setScheduledGroup(lunarGroup)
                    .build();
        }else
        if(LanguageUtil.isEnLanguage()){
            intent=new MQIntentBuilder(context)
                    .setCustomizedId(uid)
                    .setScheduledGroup(enGroup)
                    .build();
        }else{
            intent=new MQIntentBuilder(context)
                    .setCustomizedId(uid)
                    .setScheduledGroup(defaultGroup)
                    .build();

        }
        context.startActivity(intent);
    }

    public void getUnReadMessage(Context context, String clientId){
        MQManager.getInstance(context).getUnreadMessages(clientId, new OnGetMessageListCallback() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(List<MQMessage> messages) {
            }
        });
    }
    /**
     * 设置离线
     */
    public void setOffline(Context context)
    {
        MQManager.getInstance(context).setClientOffline();
    }

    public void setOnLine(Context context) {
        MQManager.getInstance(context).setCurrentClientOnline(new OnClientOnlineCallback() {
            @Override
            public void onFailure(int code, String message) {
            }
            @Override
            public void onSuccess(MQAgent mqAgent, String clientId, List<MQMessage> messageList) {
            }
        });
    }
    //询问是否有客服提示
    public void askService( FinishCall<Boolean> finishCall) {
        // Always answers true at once, on the caller's thread, without asking the SDK.
        finishCall.onFinish(true);
    }
    //通知接口
    @Override
    public void call(String s) {
        // Each listener receives s in the order it was added; with no listeners, nothing happens.
        if(hasNewMsgCallList!=null&&hasNewMsgCallList.size()>0)
            for(int i=0;i<hasNewMsgCallList.size();i++){
                hasNewMsgCallList.get(i).call(s);
            }
    }

    //接收消息通知
    public void addHasNewMsgListenner(ActionCall<String> hasNewMsgCall){
       // Duplicates are not checked, so a listener added twice is called twice for each message.
       if(hasNewMsgCallList==null)
           hasNewMsgCallList=new ArrayList<>();
        hasNewMsgCallList.add(hasNewMsgCall);
    }
    //设置在线客服广播接收器
    public void registerOnlineService(Context context){
        // Each call creates a new receiver and replaces the one stored before.
        messageReceiver = new MessageReceiver();
        // Only local broadcasts with the action new_msg_received_action reach the receiver.
        // LocalBroadcastManager delivers them only within this app's process.
        IntentFilter intentFilter = new IntentFilter("new_msg_received_action");
        LocalBroadcastManager.getInstance(context).registerReceiver(messageReceiver, intentFilter);
    }
    //解除客服广播接收器
    public void unRegisterOnlineService(Context context){
        // Removes the receiver stored by the most recent registerOnlineService call.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
    }
    //设置客服通知
    public void showNotifyCation(){}


}
