/*
 * Collects free-text feedback from one text field and posts it to a fixed feedback endpoint,
 * closing the screen when the server reports success. The submit button checks the trimmed text
 * first, so an empty or whitespace-only entry only shows a toast and sends nothing. The toolbar's
 * left button simply finishes the activity.
 */
package cn.zalteno.floathotel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.entity.response.Response;
import cn.zalteno.floathotel.manager.HttpManager;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class SuggestionActivity extends BaseActivity implements View.OnClickListener {
    private EditText suggestion_et;
    private Button submit_suggestion_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        suggestion_et = (EditText) findViewById(R.id.suggestion_et);
        submit_suggestion_bt = (Button) findViewById(R.id.submit_suggestion_bt);
        submit_suggestion_bt.setOnClickListener(this);

        tbSetBarTitleText("意见反馈");
        tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_suggestion_bt:
                // Trimming is used only for this emptiness check, so "   " counts as empty but a
                // non-blank entry is sent untrimmed.
                if (!TextUtils.isEmpty(suggestion_et.getText().toString().trim())) {
                    submitSuggestion();
                } else {
                    showToast("请输入反馈问题与意见");
                }
                break;
        }
    }

    //意见反馈
    private void submitSuggestion() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        // The text is read again at send time, so leading and trailing spaces typed by the user
        // are kept in the request.
        params.put("content", suggestion_et.getText().toString());
        HttpManager.postAsync("http://hotel-app.example/index.php?d=api&c=common_base&m=feedback", params, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The loading dialog opened here is dismissed both in onError and in onAfter, so
                // it does not stay on screen when the request fails.
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Response response) {
                // On success the activity finishes, and the server's message is shown as a toast
                // whether or not the call succeeded.
                if (response.isSuccess()) {
                    finish();
                }
                showToast(response.getMessage());
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }
        });
    }
}
