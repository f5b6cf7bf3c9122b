/*
 * Builds a two-page ViewPager of CommentFragments with a TabPageIndicator over it. Each fragment
 * gets a "commentstatus" argument, "0" for the first page and "1" for the second. titles is filled
 * in the same order, so tab i labels fragment i. The indicator is bound to the pager after the
 * pager has its adapter, then styled.
 */
package cn.zalteno.floathotel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.adapter.FragPagerAdapter;
import cn.zalteno.floathotel.fragment.CommentFragment;
import cn.zalteno.floathotel.utils.PxUtils;
import cn.zalteno.floathotel.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * My comments: a tab of orders still to comment ("0") and a tab of posted comments ("1").
 */
public class MyCommentActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_rl;
    private TextView common_title_tv;
    private TabPageIndicator indicator;
    private ViewPager viewPager;
    private FragPagerAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        initView();
    }

    private void initView() {
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("我的评价");
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);

        // These adds must stay in the same order as the fragment adds below, since the pager
        // adapter pairs them by index.
        titles.add("待评价");
        titles.add("已评价");
        fragments.add(createFragment("0"));
        fragments.add(createFragment("1"));
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setBackgroundColor(getResources().getColor(R.color.white));
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new FragPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        setTabPagerIndicator();
    }

    private void setTabPagerIndicator() {
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        // The indicator height of 2dp and the text size of 16sp are converted to pixels with the
        // base context's metrics.
        indicator.setIndicatorHeight(PxUtils.dpToPx(2, getBaseContext()));
        indicator.setIndicatorColor(getResources().getColor(R.color.main));
        indicator.setTextColorSelected(getResources().getColor(R.color.text_black));
        indicator.setTextColor(getResources().getColor(R.color.gray_66));
        indicator.setTextSize(PxUtils.spToPx(16, getBaseContext()));
    }

    /**
     * Passed in the arguments Bundle, which the framework keeps when it recreates the fragment,
     * unlike constructor fields.
     */
    private CommentFragment createFragment(String commentstatus) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putString("commentstatus", commentstatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
        }
    }
}
