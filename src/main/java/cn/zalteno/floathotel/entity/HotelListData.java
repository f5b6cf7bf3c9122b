/*
 * Holds the hotel rows of a list answer under rows.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;
import java.util.List;

public class HotelListData implements Serializable {

	private List<HotelListEntity> rows;

	public List<HotelListEntity> getRows() {
		return rows;
	}

}
