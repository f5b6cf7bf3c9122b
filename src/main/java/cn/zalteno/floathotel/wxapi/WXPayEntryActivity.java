/*
 * Receives WeChat payment results and reports them to the server. onCreate and onNewIntent pass
 * the intent to the SDK's handleIntent, which calls back onResp. onResp stores a flag, turns
 * errCode into a result code and calls wechatPayFinnish. wechatPayFinnish posts that code with the
 * saved trade id, shows a toast, finishes the activity and posts the Response on EventBus.
 */
package cn.zalteno.floathotel.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.activity.BaseActivity;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.constants.Constants;
import cn.zalteno.floathotel.entity.response.Response;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.utils.MyToast;

import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    PreferenceManager preferenceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before handleIntent so that it exists when onResp reads and writes preferences.
        preferenceManager = new PreferenceManager(this);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this newest intent
        // instead of the one that started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        // The flag is saved before errCode is checked, so it is set for success, cancel and
        // failure alike.
        preferenceManager.savePreference("wechat_pay_result",true);
        String result;
        // 0: success, -2: cancelled by user, anything else: failure
        if (resp.errCode == 0) {
            result = "1";
        } else if (resp.errCode == -2) {
            result = "-2";
        } else {
            result = "-1";
        }

        // For example, errCode -2 sends appresultcode "-2", and errCode -5 falls to the last
        // branch and sends "-1".
        wechatPayFinnish(result);
    }

    private void wechatPayFinnish(final String appresult) {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        // The trade id must already be in preferences; this method only reads it.
        params.put("tradeid", preferenceManager.getString("tradeid"));
        params.put("appresultcode", appresult);

        HttpManager.postAsync("http://api.example/" + Api.PAY_FINNISH_ACTION, params, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(Response response) {

                if (response.isSuccess()) {
                    MyToast.makeImgAndTextToast(WXPayEntryActivity.this, getResources().getDrawable(R.mipmap.load_success_icon), response.getMessage(), 1000).show();
                } else {
                    MyToast.makeImgAndTextToast(WXPayEntryActivity.this, getResources().getDrawable(R.mipmap.load_fail_icon), response.getMessage(), 1000).show();
                }

                // The Response is posted to EventBus after finish is requested.
                WXPayEntryActivity.this.finish();
                EventBus.getDefault().post(response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Closes the loading dialog that onBefore opened.
                dismissLoadingDialog();
            }
        });
    }
}
