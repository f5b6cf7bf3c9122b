/*
 * Wraps one HomeIntroduceData payload with the fields inherited from Response; data is null until
 * setData is called.
 */
package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

import java.io.Serializable;

public class HomeIntroduceResponse extends Response implements Serializable {
	
	private HomeIntroduceData data;

	public HomeIntroduceData getData() {
		return data;
	}

	public void setData(HomeIntroduceData data) {
		this.data = data;
	}
	

}
