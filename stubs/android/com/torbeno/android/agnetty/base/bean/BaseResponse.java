/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.base.bean;

/** The server's envelope: {"errorCode":..,"moreInfo":..,"data":..}. */
public class BaseResponse<T> extends BaseBean {

	private static final long serialVersionUID = 1L;

	private int errorCode;
	private String moreInfo;
	private T data;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getMoreInfo() {
		return moreInfo;
	}

	public void setMoreInfo(String moreInfo) {
		this.moreInfo = moreInfo;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

}
