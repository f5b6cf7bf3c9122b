/*
 * Adds a HotelRoomData payload to the inherited Response fields; getData returns null before
 * setData is called.
 */
package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

import java.io.Serializable;

public class HotelRoomResponse extends Response implements Serializable {
	
	private HotelRoomData data;

	public HotelRoomData getData() {
		return data;
	}

	public void setData(HotelRoomData data) {
		this.data = data;
	}
	

}
