/*
 * Server answer whose data field holds one LinkManEntity, next to the success flag and message
 * inherited from Response.
 */
package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

import java.io.Serializable;

public class AddLinkManResponse extends Response implements Serializable {

	private LinkManEntity data;

	public LinkManEntity getData() {
		return data;
	}

}
