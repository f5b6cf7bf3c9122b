/*
 * Holds the contact rows of an answer under rows.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;
import java.util.List;

public class LinkManListData implements Serializable {

	private List<LinkManEntity> rows;

	public List<LinkManEntity> getRows() {
		return rows;
	}

}
