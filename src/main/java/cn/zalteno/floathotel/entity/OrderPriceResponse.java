/*
 * Wraps one OrderPriceData with the fields inherited from Response; getData returns null until
 * setData runs.
 */
package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

import java.io.Serializable;

public class OrderPriceResponse extends Response implements Serializable{
	
	private OrderPriceData data;

	public OrderPriceData getData() {
		return data;
	}

	public void setData(OrderPriceData data) {
		this.data = data;
	}
	

}
