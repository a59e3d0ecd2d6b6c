/*
 * Holds a member-centre reply as fastjson fills it, through the public code and msg fields.
 */
package com.galvavio.nfplus.bean;

/**
 * 会员中心接口的返回结果，用 fastjson 解析：{"code":"1","msg":"..."}，code 为 "1" 表示成功
 */
public class ResultResponse {

	public String code;
	public String msg;

	public ResultResponse() {
	}

	@Override
	public String toString() {
		return "ResultResponse [code=" + code + ", msg=" + msg + "]";
	}
}
