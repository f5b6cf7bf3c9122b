/*
 * Answer to a photo upload, whose data object carries the avatar_middle value for the stored
 * image; getData returns null when no data came back.
 */
package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

import java.io.Serializable;

public class UploadPhotoResponse extends Response implements Serializable {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {

		private String avatar_middle;

		public String getAvatar_middle() {
			return avatar_middle;
		}
	}

}
