/*
 * Edits one user field whose current value and request key arrive as the "name" and "type" extras.
 * Saving posts the edited text under the key given by type. On success the cached user-info JSON
 * in preferences is changed: the nickname when type is "nickname", and the ID card number for any
 * other type. The JSON is then written back under the same key, and the new value is returned to
 * the caller with RESULT_OK before finishing. The success path relies on the cached user info that
 * initView reads.
 */
package cn.zalteno.floathotel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.UserInfoResponse;
import cn.zalteno.floathotel.entity.response.Response;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.utils.JsonUtil;
import cn.zalteno.floathotel.utils.StringUtil;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class UpdateInfoActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_rl, right_rl;
    private TextView right_tv, common_title_tv;
    private EditText update_info_et;
    /**
     * name pre-fills the edit box; type is both the POST parameter name and the selector for which
     * cached field gets updated.
     */
    String name, type;

    PreferenceManager preferenceManager;
    UserInfoResponse userInfoResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_info);
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("name");
            type = bundle.getString("type");
        }
        preferenceManager = new PreferenceManager(UpdateInfoActivity.this);
        // userInfoResponse stays null when no non-empty "user_info" JSON is stored.
        String userInfoJson = preferenceManager.getUserInfo("user_info");
        if (!StringUtil.isNullOrEmpty(userInfoJson)) {
            userInfoResponse = JsonUtil.read2Object(userInfoJson, UserInfoResponse.class);
        }

        right_rl = (RelativeLayout) findViewById(R.id.right_rl);
        right_rl.setOnClickListener(this);
        right_rl.setVisibility(View.VISIBLE);
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("修改信息");
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("保存");
        update_info_et = (EditText) findViewById(R.id.update_info_et);
        // With no extras, name is null and the box starts empty.
        update_info_et.setText(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.right_rl:
                // A blank or whitespace-only entry does nothing: no request is sent and no message
                // is shown.
                if (!StringUtil.isNullOrEmpty(update_info_et.getText().toString().trim())) {
                    updateInfo();
                }
                break;
        }
    }

    private void updateInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        // For example, with type "nickname" and the text "Amy", the body carries nickname=Amy
        // alongside dataType and dataFrom.
        params.put(type, update_info_et.getText().toString() + "");
        HttpManager.postAsync("http://hotel-app.example/" + Api.UPDATE_INFO_ACTION, params, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast("保存失败");
            }

            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    // Any type other than "nickname" is written into the ID card number field of
                    // the cached data.
                    if (type.equals("nickname")) {
                        userInfoResponse.getData().setNickname(update_info_et.getText().toString());
                    } else {
                        userInfoResponse.getData().setIdcardno(update_info_et.getText().toString());
                    }
                    String userinfoJson = JsonUtil.toJson(userInfoResponse);
                    // Rewriting the cache under the same "user_info" key lets other screens that
                    // read it see the saved value without another fetch.
                    preferenceManager.saveUserInfo("user_info", userinfoJson);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", update_info_et.getText().toString());
                    intent.putExtras(bundle);
                    // The caller receives the saved text under "name" in the result intent and can
                    // update its own display from it.
                    setResult(RESULT_OK, intent);
                    finish();
                }
                // The server message is shown for both successful and unsuccessful responses; only
                // success closes the screen.
                showToast(response.getMessage());
            }
        });
    }
}
