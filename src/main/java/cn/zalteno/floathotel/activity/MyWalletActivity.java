/*
 * Shows the wallet balance from user info cached in preferences, plus two paged tabs of money
 * records, one per bill type. The balance is read once in initView from the user_info JSON and is
 * shown only when the response, its data and its fee are all present. Each tab is a
 * MoneyRecordeFragment given a billtype argument and is wired to the pager through
 * FragPagerAdapter and a styled TabPageIndicator. Tapping the store area starts StoreMoneyActivity
 * for a result.
 */
package cn.zalteno.floathotel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.adapter.FragPagerAdapter;
import cn.zalteno.floathotel.entity.UserInfoResponse;
import cn.zalteno.floathotel.fragment.MoneyRecordeFragment;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.utils.JsonUtil;
import cn.zalteno.floathotel.utils.PxUtils;
import cn.zalteno.floathotel.utils.StringUtil;
import cn.zalteno.floathotel.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed with the StoreMoneyActivity launch.
     */
    private static final int REQUEST_STORE_MONEY = 34;
    private RelativeLayout back_rl;
    private TextView common_title_tv;
    private TextView remain_money_tv;
    private LinearLayout store_ll;
    private TabPageIndicator indicator;
    PreferenceManager preferenceManager;
    private FragPagerAdapter adapter;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    UserInfoResponse userInfoResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
    }

    private void initView() {
        preferenceManager = new PreferenceManager(this);
        // Reads what MainActivity's getUserMessage stored; if nothing is cached, the balance text
        // keeps its layout default.
        String userInfo = preferenceManager.getUserInfo("user_info");
        if (!StringUtil.isNullOrEmpty(userInfo)) {
            userInfoResponse = JsonUtil.read2Object(userInfo,
                    UserInfoResponse.class);


        }
        common_title_tv = (TextView) this.findViewById(R.id.common_title_tv);
        common_title_tv.setText("我的钱包");
        remain_money_tv = (TextView) this.findViewById(R.id.remain_money_tv);
        store_ll = (LinearLayout) this.findViewById(R.id.store_ll);
        store_ll.setOnClickListener(this);

        // Titles and fragments are matched by index: tab 0 is usage details with billtype -1, and
        // tab 1 is recharge records with billtype 1.
        titles.add("使用明细");
        titles.add("充值记录");
        fragments.add(createFragment("-1"));
        fragments.add(createFragment("1"));
        back_rl = (RelativeLayout) this.findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);
        indicator = (TabPageIndicator) this.findViewById(R.id.indicator);
        indicator.setBackgroundColor(getResources().getColor(R.color.white));
        viewPager = (ViewPager) this.findViewById(R.id.viewPager);
        adapter = new FragPagerAdapter(getSupportFragmentManager(), fragments, titles);


        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        setTabPagerIndicator();
        if (userInfoResponse != null && userInfoResponse.getData() != null
                && userInfoResponse.getData().getFee() != null) {
            remain_money_tv.setText(userInfoResponse.getData().getFee().getCoinnum());
        }




    }

    private void setTabPagerIndicator() {
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        // The 2 dp indicator height and 16 sp text size are converted to pixels for the current
        // display density.
        indicator.setIndicatorHeight(PxUtils.dpToPx(2, getBaseContext()));
        indicator.setIndicatorColor(getResources().getColor(R.color.main));
        indicator.setTextColorSelected(getResources().getColor(R.color.text_black));
        indicator.setTextColor(getResources().getColor(R.color.gray_66));
        indicator.setTextSize(PxUtils.spToPx(16, getBaseContext()));
    }

    /**
     * Passes billtype to the fragment through its arguments bundle, where the fragment can read it
     * after re-creation.
     */
    private MoneyRecordeFragment createFragment(String billtype) {
        MoneyRecordeFragment fragment = new MoneyRecordeFragment();
        Bundle args = new Bundle();
        args.putString("billtype", billtype);
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();

                break;
            case R.id.store_ll:
                startActivityForResult(new Intent(MyWalletActivity.this,StoreMoneyActivity.class),REQUEST_STORE_MONEY);
                break;
        }

    }

}
