/*
 * Holds the room-type rows of an answer under rows.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;
import java.util.List;

public class HotelRoomData implements Serializable {

	private List<HotelRoomEntity> rows;

	public List<HotelRoomEntity> getRows() {
		return rows;
	}

}
