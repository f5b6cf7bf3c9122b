/*
 * Answer wrapping a list of orders under data.rows; data or rows stays null when the answer omits
 * them.
 */
package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

import java.io.Serializable;
import java.util.List;

public class OrderReponse extends Response implements Serializable {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {

		private List<OrderEntity> rows;

		public List<OrderEntity> getRows() {
			return rows;
		}
	}

}
