/*
 * One search history keyword, set once in the constructor.
 */
package cn.zalteno.floathotel.entity;

/**
 * 酒店搜索历史关键字
 */
public class SearchKeyWord {

	private String keyword;

	public SearchKeyWord(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

}
