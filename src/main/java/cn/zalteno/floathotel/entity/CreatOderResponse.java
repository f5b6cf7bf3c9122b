/*
 * Answer to order creation: data carries the trade id plus the parameters for paying by WeChat Pay
 * (WxPay) or by Alipay (AliPay, one prepared order string). The nested classes only hold values,
 * each with a getter and no setter.
 */
package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

import java.io.Serializable;

public class CreatOderResponse extends Response implements Serializable {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {

		private String tradeid;

		/**
		 * Null when the answer has no wxpay object.
		 */
		private WxPay wxpay;

		/**
		 * Null when the answer has no alipay object.
		 */
		private AliPay alipay;

		public String getTradeid() {
			return tradeid;
		}

		public WxPay getWxpay() {
			return wxpay;
		}

		public AliPay getAlipay() {
			return alipay;
		}
	}

	/**
	 * 微信支付参数
	 */
	public static class WxPay implements Serializable {

		/**
		 * App id, merchant id, prepay id, nonce, timestamp and signature, the values the WeChat
		 * Pay SDK takes to start a payment.
		 */
		private String appid;
		private String partnerid;
		private String prepayid;
		private String noncestr;
		private String timestamp;
		private String sign;

		public String getAppid() {
			return appid;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public String getNoncestr() {
			return noncestr;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public String getSign() {
			return sign;
		}
	}

	/**
	 * 支付宝支付参数
	 */
	public static class AliPay implements Serializable {

		/**
		 * Whole order string handed to Alipay payV2, whose returned map PayResult wraps.
		 */
		private String order_str;

		public String getOrder_str() {
			return order_str;
		}
	}

}
