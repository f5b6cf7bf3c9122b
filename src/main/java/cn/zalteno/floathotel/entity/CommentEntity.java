/*
 * One comment row for an order, carrying shop and room names plus status, score and message, all
 * as strings. Only status, score and message have setters, so after the object is built those
 * three are the only values that can change in place.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;

/**
 * 评论行：已评论或待评论的订单
 */
public class CommentEntity implements Serializable {

	private String orderid;
	private String commentstatus;
	private String scorenum;
	private String message;
	private String shopname;
	private String goodsname;

	public String getOrderid() {
		return orderid;
	}

	public String getCommentstatus() {
		return commentstatus;
	}

	/**
	 * Score arrives as text and has to be parsed before it can be used as a number.
	 */
	public String getScorenum() {
		return scorenum;
	}

	public String getMessage() {
		return message;
	}

	public String getShopname() {
		return shopname;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setCommentstatus(String commentstatus) {
		this.commentstatus = commentstatus;
	}

	public void setScorenum(String scorenum) {
		this.scorenum = scorenum;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
