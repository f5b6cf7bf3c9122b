/*
 * One dictionary item, a dictkey paired with a dictname, with getters only and no setters.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;

/**
 * 字典项（证件类型）
 */
public class CardEntity implements Serializable {

	private String dictkey;
	private String dictname;

	public String getDictkey() {
		return dictkey;
	}

	public String getDictname() {
		return dictname;
	}

}
