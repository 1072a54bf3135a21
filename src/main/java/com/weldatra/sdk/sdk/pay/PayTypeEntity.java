/*
 * Holds five independent boolean flags for payment options, each false until set, with a plain
 * getter and setter for each. The meaning of each flag is decided by the code that sets and reads
 * it, and nothing here enforces any relation between them. toString prints all five for logging.
 */
package com.weldatra.sdk.sdk.pay;

public class PayTypeEntity {
	/**
	 * These flags do not depend on each other; any mix of them, including all false, is allowed.
	 */
	private boolean isHaveZFB = false;
	private boolean isHaveWX = false;
	private boolean isHaveJBY = false;
	private boolean isHaveHFB = false;
	private boolean isWapPay = false;
	
	public boolean isHaveZFB() {
		return isHaveZFB;
	}
	public void setHaveZFB(boolean isHaveZFB) {
		this.isHaveZFB = isHaveZFB;
	}
	public boolean isHaveWX() {
		return isHaveWX;
	}
	public void setHaveWX(boolean isHaveWX) {
		this.isHaveWX = isHaveWX;
	}
	
	public boolean isHaveJBY() {
		return isHaveJBY;
	}
	public void setHaveJBY(boolean isHaveJBY) {
		this.isHaveJBY = isHaveJBY;
	}
	public boolean isHaveHFB() {
		return isHaveHFB;
	}
	public void setHaveHFB(boolean isHaveHFB) {
		this.isHaveHFB = isHaveHFB;
	}
	public boolean isWapPay() {
		return isWapPay;
	}
	public void setWapPay(boolean isWapPay) {
		this.isWapPay = isWapPay;
	}
	/**
	 * Lists every flag in declaration order, so a new field should be added here too to show up in
	 * logs.
	 */
	@Override
	public String toString() {
		return "PayTypeEntity{" +
				"isHaveZFB=" + isHaveZFB +
				", isHaveWX=" + isHaveWX +
				", isHaveJBY=" + isHaveJBY +
				", isHaveHFB=" + isHaveHFB +
				", isWapPay=" + isWapPay +
				'}';
	}
}
