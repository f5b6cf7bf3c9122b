/*
 * Runs a room booking form. It reads the chosen room and stay dates from the launching intent,
 * parses the stored user profile, fills the form, and asks the server for a price quote. Changes
 * to the room count, coupon or dates each re-run getOrderPrice, which posts the current goodsid,
 * count, dates, check-in time and coupon id and shows the returned total and struck-through
 * original amount. Submission checks the name and phone, posts the order, and on success hands the
 * trade id, shown total and business code to the payment screen, then closes this form. The
 * linkman, coupon and date pickers report back through onActivityResult, matched by request code.
 */
package cn.zalteno.floathotel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.calandar.ChooseDateAcivity;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.CouponEntity;
import cn.zalteno.floathotel.entity.HotelRoomEntity;
import cn.zalteno.floathotel.entity.LinkManEntity;
import cn.zalteno.floathotel.entity.OrderPriceResponse;
import cn.zalteno.floathotel.entity.RoomOrderResponse;
import cn.zalteno.floathotel.entity.UserInfoResponse;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.utils.JsonUtil;
import cn.zalteno.floathotel.utils.MyToast;
import cn.zalteno.floathotel.utils.StringUtil;
import cn.zalteno.floathotel.view.OnScrollLoopListener;
import cn.zalteno.floathotel.view.WheelDialog;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 预定房间
 */
public class OrderRoomActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View references bound in initView. The room count lives only in room_num_tv's text, which
     * both the quote and the order request parse.
     */
    private RelativeLayout back_rl;
    private TextView common_title_tv;
    private TextView start_date_tv;
    private TextView end_date_tv;
    private LinearLayout choose_date_ll;
    private TextView room_tv;
    private TextView shop_name_tv;
    private TextView order_money_tv;
    private TextView original_money_tv;
    private TextView room_num_tv;
    private ImageView sub_iv;
    private ImageView add_iv;
    private TextView link_list_tv;
    private EditText name_et;
    private EditText tel_et;
    private EditText other_et;
    private RelativeLayout coupon_rl;
    private TextView coupon_tttle_tv;
    private RelativeLayout discount_rl;
    private TextView discount_tv;
    private RelativeLayout live_time_rl;
    private TextView live_time_tv;
    private TextView submit_tv;
    /**
     * Request codes for the linkman and coupon pickers.
     */
    private static final int REQUEST_CHOOSE_LINKMAN = 24;
    private static final int REQUEST_CHOOSE_COUPON = 26;
    /**
     * Room picked on the previous screen. Its goodsid is sent with every request, and its flags
     * decide which form rows are shown.
     */
    private HotelRoomEntity hotelRoomEntity;
    /**
     * Stay dates as plain strings, first taken from the intent and later replaced by the date
     * picker. They are sent unchanged as startdate and finishdate.
     */
    private String startDate;
    private String endDate;
    private String goodsid;
    /**
     * Selected coupon id. When it is null or empty the cardid parameter is left out of both
     * requests.
     */
    private String cardid;
    /**
     * Check-in time for the quote. It starts from the layout's default label text and is updated
     * by the time wheel.
     */
    private String livetime;
    /**
     * Logged-in user's profile parsed from stored JSON. Here it only feeds the member discount
     * label.
     */
    UserInfoResponse userInfoResponse;
    PreferenceManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_room);
        initView();
    }

    /**
     * Reads the stored profile and the intent extras before binding views, because the date labels
     * and room rows are filled from them. It ends by requesting the first price quote.
     */
    private void initView() {
        if (preferenceManager == null) {
            preferenceManager = new PreferenceManager(this);
        }
        // If nothing is stored under this key, userInfoResponse stays null.
        String userJson = preferenceManager.getUserInfo("user_info");
        if (!StringUtil.isNullOrEmpty(userJson)) {
            userInfoResponse = (UserInfoResponse) JsonUtil.read2Object(userJson, UserInfoResponse.class);
        }
        // The extras are optional. Without a bundle the room and dates stay null and the date
        // labels show nothing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            hotelRoomEntity = (HotelRoomEntity) bundle.getSerializable("roomEntity");
            startDate = bundle.getString("startDate");
            endDate = bundle.getString("endDate");
        }
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("提交订单");
        shop_name_tv = (TextView) findViewById(R.id.shop_name_tv);
        room_tv = (TextView) findViewById(R.id.room_tv);
        choose_date_ll = (LinearLayout) findViewById(R.id.choose_date_ll);
        choose_date_ll.setOnClickListener(this);
        start_date_tv = (TextView) findViewById(R.id.start_date_tv);
        start_date_tv.setText(startDate);
        end_date_tv = (TextView) findViewById(R.id.end_date_tv);
        end_date_tv.setText(endDate);
        room_num_tv = (TextView) findViewById(R.id.room_num_tv);
        sub_iv = (ImageView) findViewById(R.id.sub_iv);
        sub_iv.setOnClickListener(this);
        add_iv = (ImageView) findViewById(R.id.add_iv);
        add_iv.setOnClickListener(this);
        link_list_tv = (TextView) findViewById(R.id.link_list_tv);
        link_list_tv.setOnClickListener(this);
        name_et = (EditText) findViewById(R.id.name_et);
        tel_et = (EditText) findViewById(R.id.tel_et);
        other_et = (EditText) findViewById(R.id.other_et);
        discount_rl = (RelativeLayout) findViewById(R.id.discount_rl);
        coupon_rl = (RelativeLayout) findViewById(R.id.coupon_rl);
        coupon_rl.setOnClickListener(this);
        coupon_tttle_tv = (TextView) findViewById(R.id.coupon_tttle_tv);
        discount_tv = (TextView) findViewById(R.id.discount_tv);
        live_time_rl = (RelativeLayout) findViewById(R.id.live_time_rl);
        live_time_rl.setOnClickListener(this);
        live_time_tv = (TextView) findViewById(R.id.live_time_tv);
        order_money_tv = (TextView) findViewById(R.id.order_money_tv);
        original_money_tv = (TextView) findViewById(R.id.original_money_tv);
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        submit_tv.setOnClickListener(this);
        if (hotelRoomEntity != null) {
            room_tv.setText(hotelRoomEntity.getGoodsname());
            shop_name_tv.setText(hotelRoomEntity.getShopname());
            goodsid = hotelRoomEntity.getGoodsid();
            // When the room's level flag is "1", the row shows the member level name followed by
            // its discount value. Any other value hides the discount row.
            if (hotelRoomEntity.getFeelevelflag().equals("1")) {
                discount_tv.setText(userInfoResponse.getData().getFee().getLevelname() + userInfoResponse.getData().getFee().getLeveldiscount());
            } else {
                discount_rl.setVisibility(View.GONE);
            }
            // The coupon row stays visible only when the room's card flag is "1".
            if (!hotelRoomEntity.getFeecardflag().equals("1")) {
                coupon_rl.setVisibility(View.GONE);
            }
        }
        // Default check-in time as shown in the layout
        livetime = live_time_tv.getText().toString().trim();
        getOrderPrice();
    }

    /**
     * Builds the quote request from the current form state and posts it asynchronously, so the
     * price views change later, in the callback. goodsid, starttime and cardid are added only when
     * non-empty, while goodsnum, startdate and finishdate are always put. Example: 2 rooms with
     * coupon C1 sends goodsnum=2 and cardid=C1.
     */
    private void getOrderPrice() {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        if (!StringUtil.isNullOrEmpty(goodsid)) {
            params.put("goodsid", goodsid);
        }
        params.put("goodsnum", room_num_tv.getText().toString().trim());
        params.put("startdate", startDate);
        if (!StringUtil.isNullOrEmpty(livetime)) {
            params.put("starttime", livetime);
        }
        params.put("finishdate", endDate);
        if (!StringUtil.isNullOrEmpty(cardid)){
            params.put("cardid", cardid);        }

        HttpManager.postAsync("https://booking.example/" + Api.CALCULATE_ORDER_PRICE_ACTION, params, new HttpManager.ResultCallback<OrderPriceResponse>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(OrderPriceResponse response) {
                // On failure the server message appears in an image toast for 1500 ms, and the
                // previously shown prices remain.
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        // Both amounts are server-supplied strings shown as they are. The total is
                        // also what submitOrder later passes to payment.
                        order_money_tv.setText(response.getData().getTotalamount());
                        original_money_tv.setText(response.getData().getGoodsamount());
                        // Strike through the price before discounts
                        original_money_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        // setFlags replaces the whole flag set and so clears anti-aliasing, which
                        // is why it is switched back on here.
                        original_money_tv.getPaint().setAntiAlias(true);
                    }
                } else {
                    MyToast.makeImgAndTextToast(OrderRoomActivity.this, getResources().getDrawable(R.mipmap.load_fail_icon), response.getMessage(), 1500).show();
                }
            }
        });

    }

    /**
     * Dispatches every click by view id. Each branch either opens another screen, changes form
     * state, or sends a request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tv:
                // The order is posted only when both contact fields hold text.
                if (vertification()) {
                    submitOrder();
                }
                break;
            case R.id.back_rl:
                finish();
                break;
            case R.id.live_time_rl:
                showTimeChooseDialog();
                break;
            case R.id.choose_date_ll:
                Intent intent2 = new Intent(OrderRoomActivity.this, ChooseDateAcivity.class);
                // The picker's result comes back under CHHOOSE_DATE_REQUEST. bottom_in animates
                // its entry, with no exit animation for this screen.
                startActivityForResult(intent2, CHHOOSE_DATE_REQUEST);
                overridePendingTransition(R.anim.bottom_in, 0);
                break;
            case R.id.sub_iv:
                // Keeps at least one room.
                if (Integer.parseInt(room_num_tv.getText().toString().trim()) > 1) {
                    room_num_tv.setText(String.valueOf(Integer.parseInt(room_num_tv.getText().toString().trim()) - 1));
                }
                // The quote is requested again even when the count stayed at 1.
                getOrderPrice();
                break;
            case R.id.add_iv:
                // No upper bound is applied here. For example 3 becomes 4, and the server then
                // prices 4 rooms.
                room_num_tv.setText(String.valueOf(Integer.parseInt(room_num_tv.getText().toString().trim()) + 1));
                getOrderPrice();
                break;
            case R.id.link_list_tv:
                Intent intent = new Intent(OrderRoomActivity.this, LinkManActivity.class);
                Bundle bundle = new Bundle();
                // The flag is passed to the linkman list. A selection comes back under
                // REQUEST_CHOOSE_LINKMAN as a linkManEntity extra.
                bundle.putBoolean("isChooseLinkman", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CHOOSE_LINKMAN);
                break;
            case R.id.coupon_rl:
                Intent intent1 = new Intent(OrderRoomActivity.this, MyCouponActivity.class);
                Bundle bundle1 = new Bundle();
                // The flag is passed to the coupon list. A pick comes back under
                // REQUEST_CHOOSE_COUPON as a couponEntity extra.
                bundle1.putBoolean("from_order", true);
                intent1.putExtras(bundle1);
                startActivityForResult(intent1, REQUEST_CHOOSE_COUPON);
                break;
        }
    }

    /**
     * 验证数据
     *
     * @return
     */
    private boolean vertification() {
        // Checks the name first and then the phone, so only the first missing field is reported.
        // Input is trimmed, so whitespace-only text counts as empty.
        boolean flag = false;
        if (StringUtil.isNullOrEmpty(name_et.getText().toString().trim())) {
            showToast("请输入联系人姓名");
        } else if (StringUtil.isNullOrEmpty(tel_et.getText().toString().trim())) {
            showToast("请输入联系人电话");
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Sends the same fields as the quote plus the contact name, phone and an optional remark.
        // Unlike the quote, starttime is always put and is read from the label rather than from
        // livetime. Both hold the same value once the wheel has set them.
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        if (!StringUtil.isNullOrEmpty(goodsid)) {
            params.put("goodsid", goodsid);
        }
        params.put("goodsnum", room_num_tv.getText().toString().trim());
        params.put("linkman", name_et.getText().toString().trim());
        params.put("linktel", tel_et.getText().toString().trim());
        params.put("startdate", startDate);
        params.put("starttime", live_time_tv.getText().toString());
        params.put("finishdate", endDate);
        if (!StringUtil.isNullOrEmpty(cardid)){
            params.put("cardid", cardid);
        }

        // A blank remark is left out rather than sent empty.
        if (!StringUtil.isNullOrEmpty(other_et.getText().toString().trim())) {
            params.put("orderremark", other_et.getText().toString().trim());
        }
        HttpManager.postAsync("https://booking.example/" + Api.ROOM_ORDER_ACTION, params, new HttpManager.ResultCallback<RoomOrderResponse>() {
            @Override
            public void onBefore(Request request) {
                // The loading indicator shown here is hidden again in onAfter.
                super.onBefore(request);
                showLoadingUtil("正在提交订单...");
            }

            @Override
            public void onError(Request request, Exception e) {
                showToast("提交订单失败");
            }

            @Override
            public void onResponse(RoomOrderResponse response) {
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        // A success with no data does nothing, and the form stays open.
                        Intent intent = new Intent(OrderRoomActivity.this, PayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("tradeid", response.getData().getTradeid());
                        // The amount passed on is the last quoted total on screen, not a value
                        // from this response. It therefore reflects the most recently completed
                        // price request.
                        bundle.putString("money", order_money_tv.getText().toString().trim());
                        bundle.putString("busicode", response.getData().getBusicode());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Finishing removes the form, so leaving the payment screen does not
                        // return to it.
                        finish();
                    }
                } else {
                    MyToast.makeImgAndTextToast(OrderRoomActivity.this, getResources().getDrawable(R.mipmap.load_fail_icon), response.getMessage(), 1500).show();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingUtil();
            }
        });

    }

    /**
     * Time wheel dialog, created anew each time the time row is tapped.
     */
    WheelDialog wheelDialog;
    /**
     * Records whether the wheel reported a position, so that confirm can tell an untouched wheel
     * from a chosen one.
     */
    boolean isScroll = false;

    /**
     * Offers hourly check-in times. A choice updates livetime and the label but does not request a
     * new quote.
     */
    private void showTimeChooseDialog() {
        // Hourly check-in times from 12:00 to 22:00.
        final List<String> timeList = new ArrayList<>();
        timeList.add("12:00");
        timeList.add("13:00");
        timeList.add("14:00");
        timeList.add("15:00");
        timeList.add("16:00");
        timeList.add("17:00");
        timeList.add("18:00");
        timeList.add("19:00");
        timeList.add("20:00");
        timeList.add("21:00");
        timeList.add("22:00");
        // Reset on each open, so a scroll from an earlier dialog does not count.
        isScroll = false;
        wheelDialog = new WheelDialog(this, timeList, "请选择入住时间");
        wheelDialog.show();
        wheelDialog.setOnScrollLoopListener(new OnScrollLoopListener() {
            @Override
            public void setOnScrollLoopListener(int addr) {
                isScroll = true;
                // addr is an index into timeList; for example 3 gives "15:00". The label and
                // livetime change while scrolling, before any confirm.
                live_time_tv.setText(timeList.get(addr));
                livetime = timeList.get(addr);
            }
        });
        wheelDialog.setCallBack(new WheelDialog.DialogClickListener() {
            @Override
            public void onClick(int id) {
                // Only the confirm button is handled. Dismissing by any other id keeps whatever
                // value scrolling already set.
                switch (id) {
                    case R.id.btn_confirm:
                        // Wheel not moved: use the first entry.
                        if (!isScroll) {
                            livetime = timeList.get(0);
                            live_time_tv.setText(timeList.get(0));
                        }

                        break;
                }
            }
        });
    }

    /**
     * Request code for the date picker, distinct from 24 and 26 so onActivityResult can tell the
     * three results apart.
     */
    private static final int CHHOOSE_DATE_REQUEST = 35;

    /**
     * Linkman and coupon results are applied whenever data is returned, whatever the result code.
     * Date results are applied only with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_LINKMAN && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                LinkManEntity linkManEntity = (LinkManEntity) bundle.getSerializable("linkManEntity");
                if (linkManEntity != null) {
                    name_et.setText(linkManEntity.getRealname());
                    tel_et.setText(linkManEntity.getMobilenumber());
                }
            }
        }
        // A coupon pick sets cardid and requests a new quote, so the total reflects the discount.
        if (requestCode == REQUEST_CHOOSE_COUPON && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                CouponEntity couponEntity = (CouponEntity) bundle.getSerializable("couponEntity");
                if (couponEntity != null) {
                    coupon_tttle_tv.setText(couponEntity.getCardname());
                    cardid = couponEntity.getCardid();
                    getOrderPrice();
                } else {
                    coupon_tttle_tv.setText("");
                    cardid = "";
                    getOrderPrice();
                }
            }
        }
        if (requestCode == CHHOOSE_DATE_REQUEST && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // New dates replace both fields and both labels, then the price is quoted again
                // for the new stay.
                startDate = bundle.getString("startDate");
                start_date_tv.setText(startDate);
                endDate = bundle.getString("endDate");
                end_date_tv.setText(endDate);
                getOrderPrice();
            }
        }
    }
}
