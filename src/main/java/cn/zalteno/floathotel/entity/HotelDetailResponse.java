/*
 * Pairs the fields inherited from Response with one HotelDetailData; getData returns null until
 * setData runs.
 */
package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

import java.io.Serializable;

public class HotelDetailResponse extends Response implements Serializable {
	
	private HotelDetailData data;

	public HotelDetailData getData() {
		return data;
	}

	public void setData(HotelDetailData data) {
		this.data = data;
	}
	
	
}
