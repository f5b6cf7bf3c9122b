/*
 * Collects a written review and four star ratings for an order passed in as a serialized
 * CommentEntity, then posts them to the server. Each rating listener stores its bar's latest
 * value; the publish button checks the text and all four ratings before comment() sends the order
 * id, averaged score and message. On success the entity is updated in place, posted on EventBus
 * and the screen closes; the server's message is toasted either way.
 */
package cn.zalteno.floathotel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.CommentEntity;
import cn.zalteno.floathotel.entity.response.Response;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.utils.StringUtil;
import cn.zalteno.floathotel.view.RatingBar;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back_rl, right_rl;
	private TextView common_title_tv, right_tv;
	private RatingBar ratingbar,ratingbar1,ratingbar2,ratingbar3;
	/**
	 * The values start at 0, and 0 means unrated, which vertification rejects.
	 */
	private float count,count1,count2,count3;
	private EditText comment_et;
	/**
	 * Stays null when no extras arrive, and then publishing does nothing.
	 */
	private CommentEntity commentEntity;
	String counts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		initView();
	}

	private void initView() {
	    Bundle bundle = getIntent().getExtras();
        if (bundle!=null) {
        	commentEntity = (CommentEntity) bundle.getSerializable("commentEntity");
		}
	    back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		back_rl.setOnClickListener(this);
		right_rl = (RelativeLayout) findViewById(R.id.right_rl);
		right_rl.setOnClickListener(this);
		right_rl.setVisibility(View.VISIBLE);
		common_title_tv = (TextView) findViewById(R.id.common_title_tv);
		common_title_tv.setText("写评价");
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setText("发布");
		
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		ratingbar1 = (RatingBar) findViewById(R.id.ratingbar1);
		ratingbar2 = (RatingBar) findViewById(R.id.ratingbar2);
		ratingbar3 = (RatingBar) findViewById(R.id.ratingbar3);
		comment_et = (EditText) findViewById(R.id.comment_et);
		ratingbar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {

			@Override
			public void onRatingChange(float RatingCount) {
				count=RatingCount;
			}
		});
		ratingbar1.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {

			@Override
			public void onRatingChange(float RatingCount) {
				count1=RatingCount;
			}
		});
		ratingbar2.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {

			@Override
			public void onRatingChange(float RatingCount) {
				count2=RatingCount;
			}
		});
		ratingbar3.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {

			@Override
			public void onRatingChange(float RatingCount) {
				count3=RatingCount;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rl:
			finish();
			break;
		case R.id.right_rl:
			// vertification runs first, so its toasts still appear even when no entity was passed.
			if (vertification() && commentEntity!=null) {
				comment();
			}
			break;
		default:
			break;
		}

	}
	
	private boolean vertification() {
		boolean vertification = false;
		// Text made only of spaces counts as no comment.
		if (StringUtil.isNullOrEmpty(comment_et.getText().toString().trim())) {
			showToast("还没评论哦");
		} else if (count == 0 || count1 ==0 || count2 == 0 || count3 ==0) {
			showToast("还没评分哦");
		} else {
			vertification = true;
		}
		return vertification;
	}

	private void comment() {
		// Average of the four ratings, rounded down.
		int scoreSum = (int) (count1+count+count2+count3);
		counts = String.valueOf(scoreSum/4);
		Map<String, String> params = new HashMap<>();
		params.put("dataType", "jsonMessage");
		params.put("dataFrom", "mobile");
		params.put("orderid", commentEntity.getOrderid());
		params.put("scorenum", counts);
		// The message is sent untrimmed, but on success the entity stores the trimmed text.
		params.put("message", comment_et.getText().toString());
		HttpManager.postAsync("http://booking.example/"+Api.COMMENT_ACTION, params, new HttpManager.ResultCallback<Response>() {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				// The dialog opened here is closed in onAfter and in onError.
				showLoadingDialog();
			}

			@Override
			public void onError(Request request, Exception e) {
				dismissLoadingDialog();
			}

			@Override
			public void onResponse(Response response) {
				// On failure the screen stays open with the entered text, so the user can publish
				// again.
				if (response.isSuccess()) {
				    commentEntity.setCommentstatus("1");
				    commentEntity.setScorenum(counts);
				    commentEntity.setMessage(comment_et.getText().toString().trim());
				    // Other screens get the updated order through this event.
				    EventBus.getDefault().post(commentEntity);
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
