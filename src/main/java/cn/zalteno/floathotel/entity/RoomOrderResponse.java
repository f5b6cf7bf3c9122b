/*
 * Pairs the inherited Response members with one RoomOrderData payload, which getData returns as
 * the stored reference, not a copy.
 */
package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

import java.io.Serializable;

/**
 * 房间预定的返回结果
 */
public class RoomOrderResponse extends Response implements Serializable {
	private RoomOrderData data;

	public RoomOrderData getData() {
		return data;
	}

	public void setData(RoomOrderData data) {
		this.data = data;
	}
}
