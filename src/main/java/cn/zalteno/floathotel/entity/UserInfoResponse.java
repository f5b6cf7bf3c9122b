/*
 * Answer whose data field is a UserInfo, next to the success flag and message from Response.
 */
package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

import java.io.Serializable;

public class UserInfoResponse extends Response implements Serializable {

	private UserInfo data;

	public UserInfo getData() {
		return data;
	}

}
