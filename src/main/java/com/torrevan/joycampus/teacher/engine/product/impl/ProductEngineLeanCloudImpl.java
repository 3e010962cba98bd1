/*
 * Implements order creation and payment checking against two back ends. Creating an order posts
 * form fields to a fixed URL through HttpUtil and parses the reply into an OrderResultByZFB.
 * Payment status is read straight from the LeanCloud orderSeries table. The two methods share no
 * state.
 */
package com.torrevan.joycampus.teacher.engine.product.impl;

import android.support.annotation.NonNull;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.bean.product.OrderResultByZFB;
import com.torrevan.joycampus.common.net.HttpUtil;
import com.torrevan.joycampus.teacher.engine.product.ProductEngine;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.List;

public class ProductEngineLeanCloudImpl implements ProductEngine {

    @Override
    public OrderResultByZFB createOrderByZFB(@NonNull String userId, @NonNull String courseSeriesId, @NonNull String payMode) throws IOException {
        // The form field names differ from the parameter names: courseSeriesId is sent as
        // seriesId. The NonNull annotations are lint hints only and are not checked at runtime.
        RequestBody body = new FormEncodingBuilder()
                .add("userId", userId)
                .add("payMode", payMode)
                .add("seriesId", courseSeriesId)
                .build();
        // The cast depends on sendRequestByPost parsing the response into the class passed as its
        // last argument.
        return (OrderResultByZFB) HttpUtil.sendRequestByPost(body, BaseConstantValue.CREATE_ORDER_URL_ZFB_CLOUD_COURSE, OrderResultByZFB.class);
    }

    @Override
    public boolean queryPayment(String orderId) throws IOException {
        AVQuery<AVObject> query = AVQuery.getQuery("orderSeries");
        // Only rows with payStatus equal to 2 count, so an order in any other status reads as
        // unpaid.
        query.whereEqualTo("payStatus", 2);
        // Double quotes are stripped first, so an id arriving as "abc" with quotes matches
        // objectId abc. A null orderId throws NullPointerException here, before any query runs.
        query.whereEqualTo("objectId", orderId.replace("\"", ""));
        try {
            // find() is a synchronous network call, so this method has to run off the main thread.
            List<AVObject> list = query.find();
            // An order counts as paid when at least one matching row comes back.
            return list != null && list.size() > 0;
        } catch (AVException e) {
            // A LeanCloud error is printed and then reported as false, so the caller sees it
            // exactly like an unpaid order.
            e.printStackTrace();
        }
        return false;
    }
}
