package com.torrevan.joycampus.teacher.engine.product;

import com.torrevan.joycampus.common.bean.product.OrderResultByZFB;

import java.io.IOException;

/**
 * Order creation and payment lookup for course purchases. Both calls throw IOException on network
 * failure.
 */
public interface ProductEngine {
    /**
     * 生成订单信息(支付宝方式)
     */
    OrderResultByZFB createOrderByZFB(String userId, String courseSeriesId, String payMode) throws IOException;


    /**
     * 查询是否支付
     * @param orderId 订单
     * @return true 支付成功 ，else 支付失败
     * @throws IOException
     */
    boolean queryPayment(String orderId) throws IOException;
}
