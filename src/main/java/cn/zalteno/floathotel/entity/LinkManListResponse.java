/*
 * Holds one LinkManListData next to the inherited Response fields; getData returns null until
 * setData assigns it.
 */
package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

import java.io.Serializable;

public class LinkManListResponse extends Response implements Serializable {
	private LinkManListData data;

	public LinkManListData getData() {
		return data;
	}

	public void setData(LinkManListData data) {
		this.data = data;
	}

}
