/*
 * A generic result holder built on BaseMsg, with two T-typed slots, data and payMap, beside the
 * raw response and json text, a cmd string and an int status.
 */
package com.tallavan.travel.bean;

/**
 * 请求接口的返回值实体
 *
 * @param <T>
 */
public class RequestResult<T> extends BaseMsg {

    public T data;
    public String response;
    public String json;
    public String cmd;
    public int status;
    public T payMap;

    @Override
    public String toString() {
        return "RequestResult{" +
                "data=" + data +
                ", response='" + response + '\'' +
                ", json='" + json + '\'' +
                ", cmd='" + cmd + '\'' +
                '}';
    }
}
