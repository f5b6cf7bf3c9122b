/*
 * Answer for dictionary data: the ID types sit at data.cardtype.list as CardEntity items, so
 * reading them needs a null check at each of the three levels.
 */
package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

import java.io.Serializable;
import java.util.List;

public class DictionaryResponse extends Response implements Serializable {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {

		/**
		 * 证件类型
		 */
		private Dictionary cardtype;

		public Dictionary getCardtype() {
			return cardtype;
		}
	}

	public static class Dictionary implements Serializable {

		private List<CardEntity> list;

		public List<CardEntity> getList() {
			return list;
		}
	}

}
