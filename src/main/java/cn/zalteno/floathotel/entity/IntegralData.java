/*
 * Holds the points rows of an answer under rows.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;
import java.util.List;

public class IntegralData implements Serializable {

	private List<IntegralEntity> rows;

	public List<IntegralEntity> getRows() {
		return rows;
	}

}
