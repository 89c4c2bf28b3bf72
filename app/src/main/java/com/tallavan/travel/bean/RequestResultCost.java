/*
 * A generic cost result built on BaseMsg, with its T payload in payMap beside the raw response and
 * json text and cmd.
 */
package com.tallavan.travel.bean;

/**
 * 费用模块接口返回
 *
 * @param <T>
 */
public class RequestResultCost<T> extends BaseMsg {

    public T payMap;        // 后台json数据
    public String response;
    public String json;
    public String cmd;

    /**
     * The output reuses the RequestResult label and shows payMap under the name data, so log lines
     * from both types look alike.
     */
    @Override
    public String toString() {
        return "RequestResult{" +
                "data=" + payMap +
                ", response='" + response + '\'' +
                ", json='" + json + '\'' +
                ", cmd='" + cmd + '\'' +
                '}';
    }
}
