package com.fenteria.fenteria.entity;

/**
 * One pay order that is not paid yet, kept by SPUtils in its pay list.
 */
public class PaySpPutBean {
    private String orderNoSky;

    public PaySpPutBean(String orderNoSky) {
        this.orderNoSky = orderNoSky;
    }

    public String getOrderNoSky() {
        return orderNoSky;
    }
}
