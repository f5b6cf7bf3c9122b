/*
 * Adds a JifenData payload to the fields from Response; data remains null until setData is called.
 */
package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

import java.io.Serializable;

public class JifenResponse extends Response implements Serializable {
	
	private JifenData data;

	public JifenData getData() {
		return data;
	}

	public void setData(JifenData data) {
		this.data = data;
	}
	

}
