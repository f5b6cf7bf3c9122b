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

/**
 * Shows one tab of comment rows, chosen by the "commentstatus" argument. It loads them page by
 * page and keeps the list in sync with CommentEntity events from EventBus.
 */
public class CommentFragment extends BaseFragment implements CommentAdapter.OnClickCallBack {

    private XRecyclerView recyclerview;
    private CommentAdapter commentAdapter;
    private List<CommentEntity> commentEntities = new ArrayList<>();
    private int page = 1;

    LayoutInflater mInflater;
    View view;

    private String commentstatus;
    private TextView no_data_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册EventBus
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            commentstatus = getArguments().getString("commentstatus");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached for the fragment's lifetime. It must be detached from its
        // old parent before being returned again, or adding it to the new container throws.
        // initView, and so the first fetch, runs only once.
        if (view != null) {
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
        view = mInflater.inflate(R.layout.fragment_comment, null);

        no_data_tv = (TextView) view.findViewById(R.id.no_data_tv);

        recyclerview = (XRecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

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
                        // page starts at 1, so the first load-more asks for page 2. onError
                        // rolls it back if the request fails.
                        page++;
                        getData();
                    }
                });

            }
        });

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
                recyclerview.loadMoreComplete();
                page--;
            }

            @Override
            public void onResponse(CommentReponse response) {
                // Rows are only appended, never cleared, so the list grows with each page.
                if (response.isSuccess() && response.getData() != null) {
                    commentEntities.addAll(response.getData().getRows());
                    commentAdapter.setLists(commentEntities);
                }
                // Called on every response so the load-more footer resets even when nothing was
                // added.
                recyclerview.loadMoreComplete();
                // The empty text is only shown here, never hidden.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentEntity commentEntity) {

        // commentstatus must come from the arguments; if it is null this call throws. Tab "1"
        // appends the posted comment. Every other tab drops entries with the same order id.
        if (commentstatus.equals("1")) {
            commentEntities.add(commentEntity);
            commentAdapter.setLists(commentEntities);
            if (commentEntities.size() == 0) {
                no_data_tv.setVisibility(View.VISIBLE);
            } else {
                no_data_tv.setVisibility(View.GONE);
            }
        } else {


            // A new list is built instead of removing while iterating, which would throw
            // ConcurrentModificationException.
            List<CommentEntity> commentEntitiesnew = new ArrayList<>();

            for (CommentEntity ce : commentEntities) {
                if (!commentEntity.getOrderid().equals(ce.getOrderid())) {
                    commentEntitiesnew.add(ce);
                }
            }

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
