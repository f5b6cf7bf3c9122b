/*
 * Wraps the map returned by the Alipay payV2 call, copying its resultStatus and result entries
 * into fields that can only be read.
 */
package cn.zalteno.floathotel.db;

import java.util.Map;

/**
 * 支付宝 payV2 的返回结果（resultStatus、result）
 */
public class PayResult {

	private String resultStatus;

	private String result;

	/**
	 * Keys missing from the map leave their field null, and a null map throws
	 * NullPointerException.
	 */
	public PayResult(Map<String, String> raw) {
		resultStatus = raw.get("resultStatus");
		result = raw.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
