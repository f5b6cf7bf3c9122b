package cn.zalteno.floathotel.entity.response;

import java.io.Serializable;

/**
 * Common part of every server answer: {"success": ..., "message": ..., "data": ...}.
 */
public class Response implements Serializable {

	private boolean success;

	private String message;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

}
