/*
 * Shows a paged list of wallet records filtered by the "billtype" argument, with a divider between
 * items. Each page is requested by POST through HttpManager, and its rows are appended to the list
 * the adapter displays. Reaching the bottom increments the page and fetches the next one. An error
 * or an unsuccessful reply decrements the page again, so the next scroll asks for the same page.
 * The inflated view is cached and handed back when the fragment's view is recreated.
 */
package cn.zalteno.floathotel.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.adapter.WalletListAdapter;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.WalletListEntity;
import cn.zalteno.floathotel.entity.WalletResponse;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.widget.DividerItemDecoration;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoneyRecordeFragment extends BaseFragment {

    LayoutInflater mInflater;
    View view;

    private XRecyclerView xrecyclerview;
    private WalletListAdapter walletListAdapter;

    /**
     * Backing list for the adapter; each loaded page's rows accumulate here.
     */
    List<WalletListEntity> walletListEntities = new ArrayList<>();

    /**
     * One-based page number, raised before each load-more fetch and lowered when that fetch fails.
     */
    private int page = 1;

    private String billtype;

    private TextView no_data_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, billtype stays null.
        if (getArguments() != null) {
            billtype = getArguments().getString("billtype");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuse the view built on the first call.
        if (view != null) {
            // A cached view must be detached from its previous parent before another container can
            // take it.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            this.initView();
        }

        return view;
    }

    private void initView() {
        mInflater = LayoutInflater.from(getActivity());
        view = mInflater.inflate(R.layout.fragment_money_recorde, null);

        no_data_tv= (TextView) view.findViewById(R.id.no_data_tv);

        xrecyclerview = (XRecyclerView) view.findViewById(R.id.xrecyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Pull-to-refresh is disabled, so the empty onRefresh body never runs in practice; only
        // load-more fetches further pages.
        xrecyclerview.setPullRefreshEnabled(false);
        xrecyclerview.setLayoutManager(linearLayoutManager);
        xrecyclerview.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        walletListAdapter = new WalletListAdapter(getActivity(), walletListEntities);
        xrecyclerview.setAdapter(walletListAdapter);

        // Requests page 1 as soon as the list is set up.
        getData();

        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                xrecyclerview.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onLoadMore() {
                xrecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, with page 1 shown, scrolling to the bottom requests page 2.
                        page++;
                        getData();
                    }
                });

            }
        });
    }

    private void getData() {

        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("billtype", billtype);
        params.put("page", String.valueOf(page));

        HttpManager.postAsync("http://backend.example/" + Api.WALLET_LIST_ACTION, params, new HttpManager.ResultCallback<WalletResponse>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
                // Rolls back the increment: if page 3 fails, page returns to 2 and the next scroll
                // retries page 3.
                page--;
                // Resets the load-more footer so another load can be triggered.
                xrecyclerview.loadMoreComplete();
            }

            @Override
            public void onResponse(WalletResponse response) {
                // A successful reply keeps the new page number, even when it carries no data.
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        walletListEntities.addAll(response.getData().getRows());
                        walletListAdapter.setLists(walletListEntities);
                    }
                    xrecyclerview.loadMoreComplete();
                    // The empty-state label appears only when no record has been loaded on any
                    // page.
                    if (walletListEntities.size() == 0) {
                        no_data_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An unsuccessful reply is handled like an error: the page is rolled back and
                    // the footer is reset.
                    page--;
                    xrecyclerview.loadMoreComplete();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Dismisses the loading dialog opened in onBefore once the request finishes.
                dismissLoadingDialog();
            }
        });
    }

}
