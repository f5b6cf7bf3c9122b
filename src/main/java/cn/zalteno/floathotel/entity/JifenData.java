/*
 * Holds the points bill rows of an answer under rows.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;
import java.util.List;

public class JifenData implements Serializable {

	private List<JifenEntity> rows;

	public List<JifenEntity> getRows() {
		return rows;
	}

}
