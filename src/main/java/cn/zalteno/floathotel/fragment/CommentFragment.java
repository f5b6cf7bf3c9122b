/*
 * Shows a paged list of comment entries filtered by the "commentstatus" argument. Each page is
 * requested with one POST through HttpManager, and its rows are appended to a single shared list
 * that the adapter displays. Reaching the end of the list bumps the page counter and fetches the
 * next page, and a failed request rolls the counter back. Posted CommentEntity events keep the
 * list current: the status "1" instance appends the event's entry, and any other instance drops
 * entries with the same order id. Tapping an entry's comment control opens CommentActivity with
 * that entry.
 */
package cn.zalteno.floathotel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.activity.CommentActivity;
import cn.zalteno.floathotel.adapter.CommentAdapter;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.CommentEntity;
import cn.zalteno.floathotel.entity.CommentReponse;
import cn.zalteno.floathotel.manager.HttpManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentFragment extends BaseFragment implements CommentAdapter.OnClickCallBack {

    private XRecyclerView recyclerview;
    private CommentAdapter commentAdapter;
    /**
     * Backing list for the adapter. Fetched pages are appended here, and the event handler may
     * replace it with a filtered copy.
     */
    private List<CommentEntity> commentEntities = new ArrayList<>();
    /**
     * One-based page number sent with each request. It is incremented before a load-more fetch and
     * decremented when that fetch errors.
     */
    private int page = 1;

    LayoutInflater mInflater;
    /**
     * Cached root view, built once by initView and returned again on later onCreateView calls.
     */
    View view;

    private String commentstatus;
    private TextView no_data_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册EventBus
        EventBus.getDefault().register(this);

        // Without arguments, commentstatus stays null.
        if (getArguments() != null) {
            commentstatus = getArguments().getString("commentstatus");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuse the view built on the first call.
        if (view != null) {
            // A view can have only one parent, so a cached view still attached to the old
            // container is detached before it is returned again.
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
        // Inflated with a null root, so the view is attached only by the container that receives
        // it from onCreateView.
        view = mInflater.inflate(R.layout.fragment_comment, null);

        no_data_tv = (TextView) view.findViewById(R.id.no_data_tv);

        recyclerview = (XRecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Pull-to-refresh is off, so only load-more starts fetches, and the empty onRefresh body
        // never matters.
        recyclerview.setPullRefreshEnabled(false);
        recyclerview.setLayoutManager(linearLayoutManager);

        commentAdapter = new CommentAdapter(getActivity(), commentEntities, this);
        recyclerview.setAdapter(commentAdapter);

        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, after page 1 is shown, reaching the bottom sets page to 2
                        // and requests it.
                        page++;
                        getData();
                    }
                });

            }
        });

        // Requests the first page as soon as the view exists.
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("page", String.valueOf(page));
        params.put("commentstatus", commentstatus);

        HttpManager.postAsync("http://backend.example/" + Api.COMMENT_LIST_ACTION, params, new HttpManager.ResultCallback<CommentReponse>() {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
                // Clears the load-more footer state so the next scroll to the bottom can trigger
                // another fetch.
                recyclerview.loadMoreComplete();
                // Undoes the increment: if page 2 fails, page returns to 1 and the next scroll
                // asks for page 2 again.
                page--;
            }

            @Override
            public void onResponse(CommentReponse response) {
                // Rows are appended rather than replaced, so the list holds every page loaded so
                // far, in order.
                if (response.isSuccess() && response.getData() != null) {
                    commentEntities.addAll(response.getData().getRows());
                    commentAdapter.setLists(commentEntities);
                }
                recyclerview.loadMoreComplete();
                // The empty-state label is shown only when nothing at all has been loaded.
                if (commentEntities.size() == 0) {
                    no_data_tv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void clickCallBack(View view, int postion) {
        switch (view.getId()) {
            case R.id.to_comment_tv:
                Intent intent = new Intent(getActivity(), CommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("commentEntity", commentEntities.get(postion));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode makes the list and view updates below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentEntity commentEntity) {

        // Tab "1" adds the new comment; other tabs remove its order.
        if (commentstatus.equals("1")) {
            commentEntities.add(commentEntity);
            commentAdapter.setLists(commentEntities);
            if (commentEntities.size() == 0) {
                no_data_tv.setVisibility(View.VISIBLE);
            } else {
                no_data_tv.setVisibility(View.GONE);
            }
        } else {


            // A new list is built rather than removing entries in place. For example, entries with
            // order ids A, B, A and an event for A leave only B.
            List<CommentEntity> commentEntitiesnew = new ArrayList<>();

            for (CommentEntity ce : commentEntities) {
                if (!commentEntity.getOrderid().equals(ce.getOrderid())) {
                    commentEntitiesnew.add(ce);
                }
            }

            // The field now points at the filtered list, so later pages and clicks use it.
            commentEntities = commentEntitiesnew;
            commentAdapter.setLists(commentEntities);
            if (commentEntities.size() == 0) {
                no_data_tv.setVisibility(View.VISIBLE);
            } else {
                no_data_tv.setVisibility(View.GONE);
            }

        }

    }
}
