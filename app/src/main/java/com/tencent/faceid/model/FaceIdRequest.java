package com.tencent.faceid.model;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A face-identity request: its sequence, signature and a request id unique in this process, by
 * which a task is found and cancelled.
 */
public abstract class FaceIdRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int requestId = NEXT_ID.getAndIncrement();

    protected String seq;

    private String sign;

    public FaceIdRequest(String seq) {
        this.seq = seq;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getSeq() {
        return seq;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public abstract String getBucket();
}
