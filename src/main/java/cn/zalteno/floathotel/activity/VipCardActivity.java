/*
 * Shows the member card described by the cached user-info JSON and lets the user start binding a
 * card. initView loads the cache, wires the views and then calls initData. initData fills the card
 * name, type and number from the fee section when that section is present. The bind label opens a
 * CardDialog whose two choices both start BindCardActivity and differ only in the boolean
 * "isOnline" extra.
 */
package cn.zalteno.floathotel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.entity.UserInfoResponse;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.utils.JsonUtil;
import cn.zalteno.floathotel.utils.StringUtil;
import cn.zalteno.floathotel.view.CardDialog;

public class VipCardActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_rl;
    private TextView common_title_tv;
    private TextView card_name_tv, card_number_tv, card_type_tv, bind_tv;
    private PreferenceManager preferenceManager;
    private UserInfoResponse userInfoResponse;
    CardDialog cardDialog;
    /**
     * Holds the last choice made in the dialog; it is set just before being copied into the extras
     * for BindCardActivity.
     */
    boolean isOnline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_card);
        initView();
    }

    private void initView() {
        preferenceManager = new PreferenceManager(VipCardActivity.this);
        String userJson = preferenceManager.getUserInfo("user_info");
        // The cache is parsed only when a non-empty string is stored; otherwise userInfoResponse
        // stays null.
        if (!StringUtil.isNullOrEmpty(userJson))
            userInfoResponse = JsonUtil.read2Object(userJson, UserInfoResponse.class);
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("我的会员卡");
        card_name_tv = (TextView) findViewById(R.id.card_name_tv);
        card_number_tv = (TextView) findViewById(R.id.card_number_tv);
        card_type_tv = (TextView) findViewById(R.id.card_type_tv);
        bind_tv = (TextView) findViewById(R.id.bind_tv);
        bind_tv.setOnClickListener(this);

        initData();
    }

    private void initData() {
        // Without a fee section none of the three card views are written, so they keep whatever
        // the layout gives them.
        if (userInfoResponse.getData().getFee() != null) {
            // The level name is shown only when a level id exists, so a level name with an empty
            // id is not displayed.
            if (!StringUtil.isNullOrEmpty(userInfoResponse.getData().getFee().getLevelid())) {
                card_name_tv.setText(userInfoResponse.getData().getFee().getLevelname());
            }
            if (userInfoResponse.getData().getFee().getOutcardtype() != null) {
                // Only the exact code "LDC" selects the offline member card label; any other
                // non-null code shows the online virtual card label, and a null code leaves the
                // type view unchanged.
                if (userInfoResponse.getData().getFee().getOutcardtype().equals("LDC")) {
                    card_type_tv.setText("类型：线下会员卡");
                } else {
                    card_type_tv.setText("类型：线上虚拟卡");
                }
            }
            // The card number is written whenever the fee section exists, even when the card type
            // was null and its view was skipped.
            card_number_tv.setText("卡号：" + userInfoResponse.getData().getFee().getOutcardid());
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.bind_tv:
                showCardTypeDialog();
                break;
        }
    }

    private void showCardTypeDialog() {
        // A new dialog is created on each tap of the bind label.
        cardDialog = new CardDialog(VipCardActivity.this);
        cardDialog.show();
        cardDialog.setCallBack(new CardDialog.DialogClickListener() {
            @Override
            public void onClick(int id) {
                // id is the clicked view id reported by the dialog: online_ll passes isOnline true
                // and outline_ll passes false. Any other id does nothing.
                switch (id) {
                    case R.id.online_ll:
                        isOnline = true;
                        Intent intent = new Intent(VipCardActivity.this, BindCardActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isOnline", isOnline);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case R.id.outline_ll:
                        isOnline = false;
                        Intent intent1 = new Intent(VipCardActivity.this, BindCardActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putBoolean("isOnline", isOnline);
                        intent1.putExtras(bundle1);
                        startActivity(intent1);
                        break;
                }
            }
        });
    }
}
