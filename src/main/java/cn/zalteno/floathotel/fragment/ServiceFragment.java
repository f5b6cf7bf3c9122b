/*
 * Shows the service tab: four rows that each open a screen. The screens are the order list,
 * IntegralMarketActivity, or a web view given a news or question page URL under "webUrl". initView
 * inflates and wires the layout once, and later onCreateView calls return the same view.
 */
package cn.zalteno.floathotel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.activity.IntegralMarketActivity;
import cn.zalteno.floathotel.activity.OrderListActivity;
import cn.zalteno.floathotel.activity.WebviewActivity;
import cn.zalteno.floathotel.manager.PreferenceManager;

public class ServiceFragment extends BaseFragment implements View.OnClickListener {

    View view;

    private RelativeLayout jifen_market_rl,hotel_news_rl,common_question_rl,my_order_rl;

    PreferenceManager preferenceManager;
    LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuse the view built on the first call.
        if (view != null) {
            // The reused view may still be attached to its previous container, and a child with a
            // parent cannot be added again, so it is removed first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            initView();
        }
        return view;
    }

    private void initView() {
        preferenceManager = new PreferenceManager(getActivity());
        mInflater = LayoutInflater.from(getActivity());
        // Inflated without a parent; the caller of onCreateView attaches the returned view.
        view = mInflater.inflate(R.layout.fragment_service, null);

        my_order_rl = (RelativeLayout) view.findViewById(R.id.my_order_rl);
        my_order_rl.setOnClickListener(this);
        jifen_market_rl = (RelativeLayout) view.findViewById(R.id.jifen_market_rl);
        jifen_market_rl.setOnClickListener(this);
        hotel_news_rl = (RelativeLayout) view.findViewById(R.id.hotel_news_rl);
        hotel_news_rl.setOnClickListener(this);
        common_question_rl = (RelativeLayout) view.findViewById(R.id.common_question_rl);
        common_question_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked row's id. Only the four rows registered in initView reach this
        // listener.
        switch (v.getId()) {
            case R.id.my_order_rl://我的订单
                startActivity(new Intent(getActivity(),OrderListActivity.class));
                break;
            case R.id.jifen_market_rl://积分商城
                startActivity(new Intent(getActivity(),IntegralMarketActivity.class));
                break;
            case R.id.hotel_news_rl://酒店资讯
                // The two web rows differ only in the URL passed as "webUrl". They are started
                // through the host activity, and no result is expected.
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", "http://app-server.example/index.php?d=wap&c=news");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            case R.id.common_question_rl://常见问题
                Intent intent1 = new Intent(getActivity(), WebviewActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("webUrl", "http://app-server.example/index.php?d=wap&c=question");
                intent1.putExtras(bundle1);
                getActivity().startActivity(intent1);
                break;
        }
    }

}
