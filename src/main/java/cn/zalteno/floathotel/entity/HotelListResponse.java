/*
 * Carries one HotelListData under the fields inherited from Response; data is null until setData
 * is called.
 */
package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

import java.io.Serializable;

public class HotelListResponse extends Response implements Serializable {
	
	private HotelListData data;

	public HotelListData getData() {
		return data;
	}

	public void setData(HotelListData data) {
		this.data = data;
	}
	

}
