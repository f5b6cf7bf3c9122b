/*
 * Holds a third-party login profile filled through setters. userId, nickname, portrait and token
 * can be read back by getters, while platform, gendre and city have setters only, so their values
 * leave the object only through Java serialization of the whole object.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;

/**
 * 第三方登录用户信息
 */
public class UserThirdLoginEntity implements Serializable {

	private String userId;
	private String platform;
	private String nickname;
	private String portrait;
	private String token;
	private String gendre;
	private String city;

	public String getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getToken() {
		return token;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setGendre(String gendre) {
		this.gendre = gendre;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
