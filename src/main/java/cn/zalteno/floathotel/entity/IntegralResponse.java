package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

import java.io.Serializable;

public class IntegralResponse extends Response implements Serializable {
	
	/**
	 * Null until setData is called; check it before reading the data.
	 */
	private IntegralData data;

	public IntegralData getData() {
		return data;
	}

	public void setData(IntegralData data) {
		this.data = data;
	}
	

}
