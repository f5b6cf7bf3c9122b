/*
 * Holds the shoplist of home-page introduction entries read from a server answer.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;
import java.util.List;

public class HomeIntroduceData implements Serializable {

	private List<HomeIntroduceEntity> shoplist;

	public List<HomeIntroduceEntity> getShoplist() {
		return shoplist;
	}

}
