/*
 * Builds the profile screen: a zoomable header over a list of menu rows, with the header showing
 * whether someone is logged in each time the fragment resumes. onCreateView inflates everything
 * once through initView and caches the root in `view`, so the widget fields stay bound to the same
 * views on later calls. onResume reads the stored user JSON from PreferenceManager; when it is
 * present, it is parsed into userInfoResponse and initData fills the avatar, nickname, sign-in
 * state and level, otherwise the logged-out header is shown. onClick routes each row, most of them
 * through a login check that opens LoginActivity when no user JSON is stored. Dialing runs
 * showClientDialog, then requestDial, then the permission callback for request code 250, then
 * callPhone; signIn posts asynchronously and updates the sign-in row only on success.
 */
package cn.zalteno.floathotel.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.activity.JiFenActivity;
import cn.zalteno.floathotel.activity.LinkManActivity;
import cn.zalteno.floathotel.activity.LoginActivity;
import cn.zalteno.floathotel.activity.MyCommentActivity;
import cn.zalteno.floathotel.activity.MyCouponActivity;
import cn.zalteno.floathotel.activity.MyWalletActivity;
import cn.zalteno.floathotel.activity.OrderListActivity;
import cn.zalteno.floathotel.activity.OtherSettingActivity;
import cn.zalteno.floathotel.activity.SettingActivity;
import cn.zalteno.floathotel.activity.VipCardActivity;
import cn.zalteno.floathotel.activity.WebviewActivity;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.UserInfoResponse;
import cn.zalteno.floathotel.entity.response.Response;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.permission.PermissionFail;
import cn.zalteno.floathotel.permission.PermissionGen;
import cn.zalteno.floathotel.permission.PermissionSuccess;
import cn.zalteno.floathotel.utils.DateTimeUtil;
import cn.zalteno.floathotel.utils.JsonUtil;
import cn.zalteno.floathotel.utils.StringUtil;
import cn.zalteno.floathotel.view.CircleImageView;
import cn.zalteno.floathotel.view.DialogUtil;
import cn.zalteno.floathotel.widget.pullzoomview.PullToZoomScrollViewEx;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for the header and for every menu row; onClick tells them apart by
 * view id.
 */
public class MyCenterFragment extends BaseFragment implements View.OnClickListener {

    private TextView login_register_tv;
    private TextView welcome_tips_tv;
    private TextView name_tv;
    private TextView range_tv;
    private TextView sign_in_tv;

    private RelativeLayout my_order_rl;
    private RelativeLayout my_comments_rl;
    private RelativeLayout my_jifen_rl;
    private RelativeLayout my_wallet_rl;
    private RelativeLayout my_coupon_rl;
    private RelativeLayout vip_range_rl;
    private RelativeLayout linkman_rl;
    private RelativeLayout client_rl;
    private RelativeLayout setting_rl;
    private RelativeLayout head_rl;
    private RelativeLayout vip_card_rl;

    private LinearLayout sign_in_ll;

    private ImageView sign_iv;
    private CircleImageView head_iv;

    private PullToZoomScrollViewEx scrollView;

    /**
     * Root of the inflated screen, null until initView runs; onCreateView tests it to decide
     * whether to inflate again.
     */
    View view;
    LayoutInflater mInflater;

    /**
     * Parsed copy of the stored user JSON, replaced on each onResume when the stored string is
     * non-empty; initData reads only this field.
     */
    UserInfoResponse userInfoResponse;

    /**
     * Avatar options: the placeholder is shown while loading and on failure, results are cached in
     * memory and on disk, and bitmaps are decoded as RGB_565 (2 bytes per pixel instead of 4).
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.buffer_img) // 设置图片下载期间显示的图片
            .showImageOnFail(R.mipmap.buffer_img) // 设置图片Uri为空或是错误的时候显示的图片
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Created in initView, and again in onResume if still null, so onResume and onClick can read
     * the stored login info.
     */
    PreferenceManager preferenceManager;

    /**
     * Replaced by a new dialog on every customer-service tap.
     */
    DialogUtil dialogUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuse the view built on the first call.
        if (view != null) {

            // The cached view can still be attached to the container from an earlier creation; a
            // View may have only one parent, so it must be detached before the caller adds it
            // again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }

            return view;

        } else {

            // initView assigns `view`, so the return below hands back the freshly inflated root.
            initView();

            return view;
        }


    }

    private void initView() {

        ShareSDK.initSDK(getActivity());
        preferenceManager = new PreferenceManager(getActivity());
        mInflater = LayoutInflater.from(getActivity());
        // Inflated with no parent, so the root's XML layout parameters are not applied here; the
        // container that receives it supplies them.
        view = mInflater.inflate(R.layout.fragment_my_center1, null);
        scrollView = (PullToZoomScrollViewEx) view.findViewById(R.id.scroll_view);

        // Header, zoom and content parts are inflated separately and installed into the scroll
        // view below; later lookups search headView or contentView, not `view`.
        View headView = LayoutInflater.from(getActivity()).inflate(
                R.layout.include_header, null, false);
        View zoomView = LayoutInflater.from(getActivity()).inflate(
                R.layout.profile_zoom_view, null, false);
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.profile_content_view, null, false);



        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        int mScreenHeight = displayMetrics.heightPixels;
        int mScreenWidth = displayMetrics.widthPixels;
        // Header height is 9/16 of the screen width; for a width of 1080, 1080 / 16 = 67.5, times
        // 9 is 607.5, truncated to 607 pixels.
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
                mScreenWidth, (int) (9.0F * (mScreenWidth / 16.0F)));
        scrollView.setHeaderLayoutParams(headerLayoutParams);


        // Of the header widgets, only head_rl and sign_in_ll get the click listener.
        head_rl = (RelativeLayout) headView.findViewById(R.id.head_rl);
        head_rl.setOnClickListener(this);
        head_iv = (CircleImageView) headView.findViewById(R.id.head_iv);
        name_tv = (TextView) headView.findViewById(R.id.name_tv);
        range_tv = (TextView) headView.findViewById(R.id.range_tv);
        welcome_tips_tv = (TextView) headView.findViewById(R.id.welcome_tips_tv);
        login_register_tv = (TextView) headView.findViewById(R.id.login_register_tv);

        sign_in_ll = (LinearLayout) headView.findViewById(R.id.sign_in_ll);
        sign_in_ll.setOnClickListener(this);

        sign_iv = (ImageView) headView.findViewById(R.id.sign_iv);
        sign_in_tv = (TextView) headView.findViewById(R.id.sign_in_tv);

        // Each menu row in the content view is wired to onClick, which switches on its id.
        my_order_rl = (RelativeLayout) contentView.findViewById(R.id.my_order_rl);
        my_order_rl.setOnClickListener(this);

        my_comments_rl = (RelativeLayout) contentView.findViewById(R.id.my_comments_rl);
        my_comments_rl.setOnClickListener(this);

        my_jifen_rl = (RelativeLayout) contentView.findViewById(R.id.my_jifen_rl);
        my_jifen_rl.setOnClickListener(this);

        my_wallet_rl = (RelativeLayout) contentView.findViewById(R.id.my_wallet_rl);
        my_wallet_rl.setOnClickListener(this);

        my_coupon_rl = (RelativeLayout) contentView.findViewById(R.id.my_coupon_rl);
        my_coupon_rl.setOnClickListener(this);

        client_rl = (RelativeLayout) contentView.findViewById(R.id.client_rl);
        client_rl.setOnClickListener(this);

        vip_range_rl = (RelativeLayout) contentView.findViewById(R.id.vip_range_rl);
        vip_range_rl.setOnClickListener(this);

        linkman_rl = (RelativeLayout) contentView.findViewById(R.id.linkman_rl);
        linkman_rl.setOnClickListener(this);
        setting_rl = (RelativeLayout) contentView.findViewById(R.id.setting_rl);
        setting_rl.setOnClickListener(this);
        vip_card_rl = (RelativeLayout)contentView.findViewById(R.id.vip_card_rl);
        vip_card_rl.setOnClickListener(this);
    }

    @Override
    public void onResume() {

        super.onResume();
        if(preferenceManager==null)
        {
            preferenceManager = new PreferenceManager(getActivity());
        }
            // Logged in when user info is stored.
            String userJson = preferenceManager.getUserInfo("user_info");
            // Runs on every resume, so a login or logout stored by another screen shows up when
            // this fragment comes back to the foreground.
            if (!StringUtil.isNullOrEmpty(userJson)) {
                userInfoResponse = JsonUtil.read2Object(userJson, UserInfoResponse.class);
                initData();
            } else {
                // The logged-out header hides nickname and level, shows the welcome tip and the
                // login prompt, and resets the avatar; the sign-in label and its clickability keep
                // whatever they were last set to.
                name_tv.setVisibility(View.GONE);
                range_tv.setVisibility(View.GONE);
                welcome_tips_tv.setVisibility(View.VISIBLE);
                login_register_tv.setVisibility(View.VISIBLE);

                head_iv.setImageResource(R.mipmap.buffer_img);
            }
    }

    private void initData() {
        // A JSON that parsed without a data block fails this check and leaves the header
        // untouched.
        if (userInfoResponse != null && userInfoResponse.getData() != null) {
            // 头像
            if (StringUtil.isNullOrEmpty(userInfoResponse.getData().getUseravatar_middle())) {
                head_iv.setImageResource(R.mipmap.buffer_img);
            } else if (userInfoResponse.getData().getUseravatar_middle().contains("static")) {
                ImageLoader.getInstance().displayImage("http://lodging.example/" + userInfoResponse.getData().getUseravatar_middle(), head_iv, options);
            } else {
                ImageLoader.getInstance().displayImage("http://lodging.example/static/" + userInfoResponse.getData().getUseravatar_middle(), head_iv, options);
            }
            name_tv.setText(userInfoResponse.getData().getNickname());

            // range_tv is shown here but may be hidden again below when the level id is not
            // positive.
            name_tv.setVisibility(View.VISIBLE);
            range_tv.setVisibility(View.VISIBLE);
            welcome_tips_tv.setVisibility(View.GONE);
            login_register_tv.setVisibility(View.GONE);

            // When DateTimeUtil.compareOverDate returns true for today's date against the recorded
            // sign-in date, the row shows the signed-in label and stops taking taps; otherwise it
            // is re-enabled. Without fee data both stay as they were.
            if(userInfoResponse.getData().getFee()!=null) {
                if (DateTimeUtil.compareOverDate(DateTimeUtil.getCurrentDate(), userInfoResponse.getData().getFee().getPointsigndate())) {
                    sign_in_tv.setText("已签到");
                    sign_in_ll.setClickable(false);
                } else {
                    sign_in_ll.setClickable(true);
                    sign_in_tv.setText("签到");
                }
            }
            // The level name appears only when levelid parses to a number above zero, so "0" hides
            // it; parseDouble also accepts values such as "1.0". Without fee data or levelid,
            // range_tv stays visible with its previous text.
            if(userInfoResponse.getData().getFee()!=null&&!StringUtil.isNullOrEmpty(userInfoResponse.getData().getFee().getLevelid())) {
                if (Double.parseDouble(userInfoResponse.getData().getFee().getLevelid()) > 0) {
                    range_tv.setVisibility(View.VISIBLE);
                    range_tv.setText(userInfoResponse.getData().getFee().getLevelname());
                } else {

                    range_tv.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rows that need an account check the stored user JSON at tap time rather than
        // userInfoResponse, so they follow the latest login state; an empty value opens
        // LoginActivity instead.
        switch (v.getId()) {
            case R.id.my_order_rl:
                if (StringUtil.isNullOrEmpty(preferenceManager.getUserInfo("user_info"))) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    // Login slides in with bottom_in; the 0 gives the current screen no exit
                    // animation.
                    getActivity().overridePendingTransition(R.anim.bottom_in, 0);
                } else {
                    startActivity(new Intent(getActivity(), OrderListActivity.class));
                }
                break;
            case R.id.my_comments_rl:
                if (!StringUtil.isNullOrEmpty(preferenceManager.getUserInfo("user_info"))) {
                    startActivity(new Intent(getActivity(), MyCommentActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.bottom_in, 0);
                }
                break;
            case R.id.my_jifen_rl:
                if (!StringUtil.isNullOrEmpty(preferenceManager.getUserInfo("user_info"))) {
                    startActivity(new Intent(getActivity(), JiFenActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.bottom_in, 0);
                }
                break;
            case R.id.my_wallet_rl:
                if (!StringUtil.isNullOrEmpty(preferenceManager.getUserInfo("user_info"))) {
                    startActivity(new Intent(getActivity(), MyWalletActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.bottom_in, 0);
                }
                break;
            case R.id.my_coupon_rl:
                if (!StringUtil.isNullOrEmpty(preferenceManager.getUserInfo("user_info"))) {
                    startActivity(new Intent(getActivity(), MyCouponActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.bottom_in, 0);
                }
                break;
            // 会员等级说明
            case R.id.vip_range_rl:
                // The level explanation page opens without a login check, passing its address to
                // WebviewActivity under the "webUrl" key.
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", "http://lodging.example/index.php?d=wap&c=info&m=level");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.linkman_rl:
                if (StringUtil.isNullOrEmpty(preferenceManager.getUserInfo("user_info"))) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.bottom_in, 0);
                } else {
                    startActivity(new Intent(getActivity(), LinkManActivity.class));
                }
                break;
            case R.id.client_rl:
               showClientDialog();
                break;

            case R.id.setting_rl:

                // Settings open without a login check, unlike the account rows.
                startActivity(new Intent(getActivity(), OtherSettingActivity.class));
                break;
            case R.id.sign_in_ll:
                // initData and signIn make this row non-clickable after a sign-in, so taps stop
                // arriving here until it is re-enabled.
                if (StringUtil.isNullOrEmpty(preferenceManager.getUserInfo("user_info"))) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.bottom_in, 0);
                } else {
                    signIn();
                }
                break;
            case R.id.head_rl:
                if (StringUtil.isNullOrEmpty(preferenceManager.getUserInfo("user_info"))) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.bottom_in, 0);
                } else {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                }
                break;
            //VIP卡
            case R.id.vip_card_rl:
                if (StringUtil.isNullOrEmpty(preferenceManager.getUserInfo("user_info"))) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.bottom_in, 0);
                } else {
                    startActivity(new Intent(getActivity(), VipCardActivity.class));
                }
                break;
        }
    }

    private void showClientDialog()
    {
        dialogUtil =new DialogUtil(getActivity(), "是否拨打4001234567酒店客服电话?");
        dialogUtil.show();
        // The callback is set after show(); only confirm_tv starts dialing, and any other id does
        // nothing.
        dialogUtil.setCallBack(new DialogUtil.DialogClickListener() {
            @Override
            public void onClick(int id) {
                switch (id)
                {
                    case R.id.confirm_tv:
                        requestDial();
                        break;
                }
            }
        });
    }

    /**
     * 打电话
     */
    private void requestDial() {
        //版本判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later, CALL_PHONE is requested with code 250, and the result arrives
            // at the methods annotated with that same code, callPhones or failCallPhones, so the
            // code must stay in step with those annotations.
            PermissionGen.with(getActivity())
                    .addRequestCode(250)
                    .permissions(
                            Manifest.permission.CALL_PHONE
                    )
                    .request();
        }else {

            // Below API 23 permissions are granted at install, so the dialer opens directly.
            callPhone("4001234567");
        }

    }


    /**
     * 调用拨号界面
     */
    @PermissionSuccess(requestCode = 250)
    public void callPhones() {
        // Invoked for request code 250 once the permission is granted.
        callPhone("4001234567");
    }

    /**
     * 拨打电话权限被拒绝
     */
    @PermissionFail(requestCode = 250)
    public void failCallPhones() {
        // Invoked for request code 250 when the permission is refused; no dialer is opened.
        showToast("请求拨打电话失败");
    }


    /**
     * 调用拨号界面
     *
     * @param phone 电话号码
     */
    private void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The "tel:" scheme makes the dialer treat the rest of the string as the number.
        Uri data = Uri.parse("tel:" + phone);

        intent.setData(data);
        startActivity(intent);
    }

    private void signIn() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        // An error shows a generic failure toast; any reply shows the server's message, and only a
        // successful one changes the row, so a refused sign-in leaves it tappable for another try.
        HttpManager.postAsync("http://lodging.example/" + Api.SIGN_IN_ACTION, params, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast("签到失败");
            }

            @Override
            public void onResponse(Response response) {
                showToast(response.getMessage());
                if(response.isSuccess())
                {
                    // Only the views change here; the stored user JSON is untouched, so the next
                    // onResume recomputes the state from the stored sign-in date.
                    sign_in_tv.setText("已签到");
                    sign_in_ll.setClickable(false);
                }
            }
        });
    }
}
