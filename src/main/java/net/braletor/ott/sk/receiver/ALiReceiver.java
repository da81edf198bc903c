/*
 * Handles push messages delivered to the push SDK's MessageReceiver by dispatching on the message
 * title. The titles "login", "buy" and "integral" each parse the content into a ResultModel and
 * act only when its code is 0. A login stores the user id and ticket in static AppConfig fields
 * and in files, then posts an event. A purchase posts events on both the org.greenrobot and the
 * de.greenrobot EventBus. An integral message reads a nested JSON payload whose "type" picks a
 * sticky event, a toast or both, while the notification callbacks do nothing.
 */
package net.braletor.ott.sk.receiver;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import app.event.CounterHolder;
import app.event.Marker;
import app.event.MessageEvent;
import app.event.Slot;
import app.event.Token;
import app.util.DeviceUtils;
import app.util.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import net.braletor.ott.sk.constant.AppConfig;
import net.braletor.ott.sk.event.PaySingleSuccessEvent;
import net.braletor.ott.sk.event.PayVipSuccessEvent;
import net.braletor.ott.sk.model.BuyBean;
import net.braletor.ott.sk.model.LoginDataInfo;
import net.braletor.ott.sk.model.ResultModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ALiReceiver extends MessageReceiver {

    /**
     * The notification callbacks are overridden with empty bodies, so notification events cause no
     * action here.
     */
    @Override
    public void onNotificationOpened(Context context, String s, String s1, String s2) {

    }

    @Override
    public void onNotificationClickedWithNoAction(Context context, String s, String s1, String s2) {

    }

    @Override
    public void onNotificationReceivedInApp(Context context, String s, String s1, Map<String, String> map, int i, String s2, String s3) {

    }

    @Override
    public void onNotificationRemoved(Context context, String s) {

    }

    @Override
    public void onNotification(Context context, String s, String s1, Map<String, String> map) {

    }

    @Override
    public void onMessage(Context context, CPushMessage message) {
        // With no message or no title there is nothing to dispatch on.
        if(message == null || message.getTitle() == null) return;
        Log.d("4KGarden", "onMessage: "+ message.getTitle() +"， "+ message.getContent());
        // Titles match case-insensitively. The three checks are separate ifs, but a title can
        // equal at most one of them.
        if ("login".equalsIgnoreCase(message.getTitle())){
            //收到消息后登录
            String content = message.getContent();
            ResultModel resultModel = new ResultModel(content);
            if(resultModel.getCode() == 0 ){
                LoginDataInfo loginDataInfo = new LoginDataInfo(resultModel.getData());
                // The values go into static AppConfig fields for this process and are written
                // through DeviceUtils.writeFile. The ticket goes to the file named "TICKET" and
                // the user id to the file named "GUID".
                AppConfig.USER_ID = loginDataInfo.getUserId();
                AppConfig.TICKET = loginDataInfo.getTicket();
                DeviceUtils.writeFile(context,"TICKET",AppConfig.TICKET);
                DeviceUtils.writeFile(context,"GUID",AppConfig.USER_ID);
                // Posted only after the fields and files are written, so a subscriber that reads
                // AppConfig sees the new login.
                EventBus.getDefault().post(new CounterHolder(1));
            }
        }
        if("buy".equalsIgnoreCase(message.getTitle())){
            //支付成功
            String content = message.getContent();
            ResultModel resultModel = new ResultModel(content);
            if(resultModel.getCode() == 0 ){
                String data = resultModel.getData();
                BuyBean buyBean = new BuyBean(data);
                // A price type of 1 (a single title) posts a Slot event, and the older screens'
                // PaySingleSuccessEvent. Any other value posts a Token event and PayVipSuccessEvent.
                // The older screens listen on EventBus 2.
                if(buyBean.getPriceType() == 1){
                    EventBus.getDefault().post(new Slot());
                    de.greenrobot.event.EventBus.getDefault().post(new PaySingleSuccessEvent());
                }else{
                    EventBus.getDefault().post(new Token());
                    de.greenrobot.event.EventBus.getDefault().post(new PayVipSuccessEvent());
                }
                // Posted for both price types, after the type-specific events.
                de.greenrobot.event.EventBus.getDefault().post(new PayInfoMessage());
            }
        }
        if("integral".equalsIgnoreCase(message.getTitle())){
            String content = message.getContent();
            ResultModel resultModel = new ResultModel(content);
            if(resultModel.getCode() == 0 ){
                try {
                    // The data string is itself JSON. A missing key or malformed JSON throws
                    // JSONException, which skips the rest of this message; for example, without
                    // "todaysign" no MessageEvent is posted.
                    JSONObject object = new JSONObject(resultModel.getData());
                    String type = object.getString("type");
                    if("setloginlog".equals(type)){
                        String today = object.getString("todaysign");
                        String tower = object.getString("tomorrsing");
                        // Sticky, so a subscriber that registers later still receives the last
                        // sign-in values.
                        EventBus.getDefault().postSticky(new MessageEvent(1,today,tower));
                    }
                    if("bindPhoneIntegral".equals(type)){
                        int integral = object.getInt("integral");
                        // The toast shows only for a positive value: 20 gives "已绑定,+20积分". The
                        // Marker event is posted even when the value is 0.
                        if(integral > 0){
                            ToastUtils.showToast(context,"已绑定,+"+ integral +"积分","");
                        }
                        EventBus.getDefault().post(new Marker());
                    }

                    if("spendIntegral".equals(type)){
                        // If "toast" is absent, getString throws and no toast is shown.
                        String toast = object.getString("toast");
                        ToastUtils.showToast(context,toast,"");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
