/*
 * Login answer: data holds the user id and the token code, and getData returns null when the
 * answer has no data object.
 */
package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

import java.io.Serializable;

public class UserEntityResponse extends Response implements Serializable {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * 登录记录
	 */
	public static class Data implements Serializable {

		private String userid;

		private String tokencode;

		public String getUserid() {
			return userid;
		}

		public String getTokencode() {
			return tokencode;
		}
	}

}
