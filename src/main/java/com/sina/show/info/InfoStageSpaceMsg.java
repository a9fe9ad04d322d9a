/*
 * Holds a space request's success flag and prompt text, and serves as the base for other space
 * results.
 */
package com.sina.show.info;

/**
 * 空间接口返回的结果
 */
public class InfoStageSpaceMsg {

	private boolean result;// 是否成功
	private String msg;// 提示

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
