package com.quicksdk.entity;

/**
 * Stand-in for QuickSDK, the channel sign-in and billing service: the order that the game hands to
 * the payment, kept as it is handed.
 */
public class OrderInfo {
	public String cpOrderID, goodsName, goodsDesc, goodsID, extrasParams;
	public int count, amount;

	public void setCpOrderID(String cpOrderID) {
		this.cpOrderID = cpOrderID;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	public void setExtrasParams(String extrasParams) {
		this.extrasParams = extrasParams;
	}
}
