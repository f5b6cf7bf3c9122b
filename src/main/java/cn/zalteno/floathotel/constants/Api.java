package cn.zalteno.floathotel.constants;

/**
 * 服务器接口域名
 * 
 * 
 */
public class Api
{
	/**
	 * 登录
	 */

	public static String LOGIN_ACTION = "index.php?d=api&c=common_member&m=login";

	/**
	 * 注册
	 */
	public static String REGISTER_ACTION = "index.php?d=api&c=common_member&m=register";

	/**
	 * 重置密码
	 */
	public static String RESET_PASSWORD_ACTION = "index.php?d=api&c=common_member&m=reset_password";

	/**
	 * 发送短信验证码
	 *
	 */
	public static String SEND_CHECK_CODE_ACTION = "index.php?d=api&c=common_member&m=send_verify";

	/**
	 * 获取用户信息
	 */
	public static String GET_USER_INFO_ACTION = "index.php?d=api&c=common_member&m=user_info";

	/**
	 * 判断账号是否注册
	 */
	public static String IS_PHONE_REGISTER_ACTION = "index.php?d=api&c=common_member&m=unique";

	/**
	 * QQ分享
	 */
	public static String SHARE_QQ_ACTION = "index.php?d=api&c=common_auth&m=qq";


	/**
	 * 微博登录
	 */
	public static String SHARE_WEIBO_ACTION ="index.php?d=api&c=common_auth&m=wb";
	/**
	 * 微信登录
	 */
	public static  String SHARE_WECAHT_ACTION = "index.php?d=api&c=common_auth&m=wx";

	/**
	 * 绑定设备接口
	 */
	public static String BIND_DEVICES_ACTION = "index.php?d=api&c=push_user&m=bind";

	/**
	 * 签到接口
	 */
	public static String SIGN_IN_ACTION = "index.php?d=api&c=fee_user&m=signin";

	/**
	 * 上传头像
	 */
	public static String UPLOAD_HEAD_PHOTO_ACTION = "index.php?d=api&c=system_member&m=upload_avatar";

	/**
	 * 城市列表
	 */
	public static String CITY_LIST_ACTION = "index.php?d=api&c=common_category&m=city_list";

	/**
	 * 常用联系人列表
	 */
	public static String LINK_MAN_LIST_ACTION = "index.php?d=api&c=mall_user_contact&m=contact_page";
	/**
	 *  添加常用联系人
	 */
	public static String ADD_LINK_MAN_ACTION = "index.php?d=api&c=mall_user_contact&m=contact_save";

	/**
	 * 删除常用联系人
	 */
	public static String DELETE_LINK_MAN_ACTION = "index.php?d=api&c=mall_user_contact&m=contact_delete";
	
	/**
	 * 设施服务字典表接口
	 */
	public static String DICTIONARY_LIST_ACTION = "index.php?d=api&c=common_base&m=dict_entity";

	/**
	 *  酒店搜索
	 */
	public static String SEARCH_HOTEL_LIST_ACTION = "index.php?d=api&c=mall_shop&m=shop_page";

	/**
	 * 通过酒店id获取酒店详情
	 */
	public static String HOTEL_DETAIL_ACTION = "index.php?d=api&c=mall_shop&m=shop_byid";

	/**
	 * 通过酒店id获取房间详情列表
	 */
	public static String HOTEL_ROOM_LIST_ACTION = "index.php?d=api&c=mall_goods&m=goods_list";

	/**
	 * 首页介绍
	 */
	public static String HOME_INTRODUCE_ACTION = "index.php?d=api&c=mall_shop&m=shop_home";
	/**
	 * 修改用户信息
	 */
	public static String UPDATE_INFO_ACTION= "index.php?d=api&c=system_member&m=save_userinfo";
	/**
	 * 积分列表
	 */
	public static String JIFEN_LIST_ACTION ="index.php?d=api&c=fee_user&m=point_bill_page";
	
	
	/**
	 * 会员商城售卖钱包余额
	 */
	public static String VIP_STORE_MONEY_ACTION ="index.php?d=api&c=fee_coin&m=buy_coin";

	/**
	 *   创建订单
	 */
	public static String START_PAY_ACTION = "index.php?d=api&c=fee_user&m=app_pay_create";

	/**
	 *  支付完成响应后台接口
	 */
	public static String PAY_FINNISH_ACTION= "index.php?d=api&c=fee_user&m=app_pay_finish";
	
	/**
	 *  明细列表
	 */
	public static String WALLET_LIST_ACTION ="index.php?d=api&c=fee_coin&m=bill_page";

	/**
	 *  房间预定
	 */
	public static String ROOM_ORDER_ACTION = "index.php?d=api&c=mall_order&m=pay_room";
	
	/**
	 *  房间预定计算价格
	 */
	public static String CALCULATE_ORDER_PRICE_ACTION = "index.php?d=api&c=mall_order&m=order_room";
	
	/**
	 *  优惠券列表
	 */
	public static String COUPON_LIST_ACTION = "index.php?d=api&c=fee_user_card&m=bill_page";
	
	/**
	 *  订单列表
	 */
	public static String ORDER_LIST_ACTION = "index.php?d=api&c=mall_order&m=order_page";

	/**
	 *  删除订单 
	 */
	public static String DELETE_ORDER_ACTION = "index.php?d=api&c=mall_order&m=order_delete";

	/**
	 *  撤销订单
	 */
	public static String QUITE_ORDER_ACTION = "index.php?d=api&c=mall_order&m=order_cancel";

	/**
	 *  评论列表
	 */
	public static String COMMENT_LIST_ACTION = "index.php?d=api&c=mall_comment&m=comment_page";
	
	/**
	 *  提交评论
	 */
	public static String COMMENT_ACTION = "index.php?d=api&c=mall_comment&m=comment_save";
	
	
	/**
	 *  积分兑换列表接口
	 */
	public static String JIFEN_MARKET_ACTION = "index.php?d=api&c=fee_base_card&m=card_page";
	
	
	/**
	 * 积分兑换成功领取优惠券调用的接口
	 */
	public static String GET_COUPON_ACTION = "index.php?d=api&c=fee_user_card&m=send_card";

	/**
	 *  vip升级
	 */
	public static String VIP_UPGRADE_ACTION = "index.php?d=api&c=fee_user&m=point_upgrade";

	/**
	 *  查询支付成功失败
	 */
	public static String PAY_QUERY_ACTION = "index.php?d=api&c=fee_user&m=app_pay_trade";

	/**
	 *  绑定vip卡
	 */
	public static String BIND_VIP_CARD_ACTION = "index.php?d=api&c=system_member&m=bind_card";



}
