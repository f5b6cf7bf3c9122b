/*
 * Answer for the city list: data.rows holds the cities and data.usercity the located city, each
 * left null when the answer omits it.
 */
package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

import java.io.Serializable;
import java.util.List;

public class CityResponse extends Response implements Serializable {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {

		private List<CityEntity> rows;
		/**
		 * 定位所在城市
		 */
		private CityEntity usercity;

		public List<CityEntity> getRows() {
			return rows;
		}

		public CityEntity getUsercity() {
			return usercity;
		}
	}

}
