/*
 * Wraps a list of OrderInfo in Data, with no parse override.
 */
package com.fenterex.kaka.bean;

import com.talrorex.network.HttpResult;

import java.util.List;

/**
 * 订单详情
 *
 */
public class OrderInfoResult  extends HttpResult {

    public List<OrderInfo> Data;
}
