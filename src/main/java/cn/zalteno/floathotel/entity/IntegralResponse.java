/*
 * Attaches one IntegralData payload to the inherited Response fields; getData yields null until
 * setData has run.
 */
package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

import java.io.Serializable;

public class IntegralResponse extends Response implements Serializable {
	
	private IntegralData data;

	public IntegralData getData() {
		return data;
	}

	public void setData(IntegralData data) {
		this.data = data;
	}
	

}
