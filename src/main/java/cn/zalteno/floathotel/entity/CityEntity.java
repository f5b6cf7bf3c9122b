/*
 * City record holding a region id and name that plugs into an indexer through IndexableEntity. The
 * indexer reads regionname through getFieldIndexBy, then writes the name and its pinyin back
 * through the two setters.
 */
package cn.zalteno.floathotel.entity;

import cn.com.lorrara.IndexableEntity;

import java.io.Serializable;

/**
 * 城市；按 regionname 建索引
 */
public class CityEntity implements IndexableEntity, Serializable {

	private String regionid;
	private String regionname;
	/**
	 * regionname 的拼音，由索引填入
	 */
	private String pinyin;

	public String getRegionid() {
		return regionid;
	}

	public String getRegionname() {
		return regionname;
	}

	@Override
	public String getFieldIndexBy() {
		return regionname;
	}

	/**
	 * Overwrites regionname itself, so getRegionname afterwards returns whatever the indexer wrote
	 * here.
	 */
	@Override
	public void setFieldIndexBy(String field) {
		this.regionname = field;
	}

	@Override
	public void setFieldPinyinIndexBy(String field) {
		this.pinyin = field;
	}

}
