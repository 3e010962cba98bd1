/*
 * Buys a cloud course series through Alipay. The buy button calls CreateZFBOrder in the
 * background, which asks ProductEngine for an order, builds the order string with the server's
 * signature and passes it to pay. pay runs PayTask on a shared thread pool and hands the raw
 * result to buyCloudCourseResult on the main thread. On status 9000, queryPayment asks the server
 * to confirm the payment, then posts BuyCloudCourseSuccessEvent and finishes. GlobalParam.orderID
 * carries the trade number from order creation to that query.
 */
package com.torrevan.joycampus.teacher.ui.cloudcourse;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.product.OrderResultByZFB;
import com.torrevan.joycampus.common.bean.product.PayResult;
import com.torrevan.joycampus.common.bean.product.ZfbOrderInfo;
import com.torrevan.joycampus.common.event.BuyCloudCourseSuccessEvent;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.GlobalParam;
import com.torrevan.joycampus.teacher.R;
import com.torrevan.joycampus.teacher.engine.product.ProductEngine;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.URLEncoder;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_buy_service_cloud_course)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class BuyServiceActivityCloudCourse extends BaseBuyActivity  {

    @ViewById
    TopBarView topBarView;
    @ViewById
    TextView tv_favourable_price, tv_pay_money;
    @Extra
    String classPrice;
    @Extra
    String courseSeriesId;

    /**
     * initUI runs on every onStart, so the listener and price texts are set again each time the
     * activity returns to the foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initUI();
    }

    void initUI() {
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }
            @Override
            public void rightClick() {

            }
        });
        // Both labels format the classPrice extra, passed through as text, into string resources.
        tv_favourable_price.setText(getString(R.string.series_class_money_per_term, classPrice));
        tv_pay_money.setText(getString(R.string.series_class_pay_money, classPrice));
    }

    @Click(R.id.btn_buy)
    void onClickBuy() {
        // selectPayWay comes from BaseBuyActivity and is forwarded unchanged along with the
        // teacher's user id and the series id.
        CreateZFBOrder(GlobalParam.mTeacherInfo.getUserId(),
                courseSeriesId,
                selectPayWay);
    }

    @Background
    void CreateZFBOrder(@NonNull String userId,
                        @NonNull String courseSeriesId,
                        @NonNull String selectPayWay
    ) {
        // The engine is fetched lazily and shared with queryPayment; if BeanFactory yields null,
        // result stays null and the order-failure toast is shown.
        if (mProductEngine == null)
            mProductEngine = BeanFactory.getImpl(ProductEngine.class);

        try {
            OrderResultByZFB result = (mProductEngine != null) ?
                    mProductEngine.createOrderByZFB(userId, courseSeriesId, selectPayWay)
                    : null;
            // Only status ok goes on to build the payment string; any other status, or a null
            // result, shows the order-failure toast.
            if (result != null && result.getStatus().equals("ok")) {

                ZfbOrderInfo zfbOrderInfo = result.getZfbOrderInfo();
                if (zfbOrderInfo == null) {
                    showShortToastOnNoneUI("服务器返回错误");
                    return;
                }

                // 构建签名内容
                String orderInfo = getOrderInfo(zfbOrderInfo.getOut_trade_no(),
                        zfbOrderInfo.getSubject(), zfbOrderInfo.getBody(),
                        zfbOrderInfo.getTotal_fee(), zfbOrderInfo.getNotify_url());
                // Collapses each pair of adjacent double quotes into one, e.g. a value built as
                // ""x"" becomes "x".
                orderInfo = orderInfo.replace("\"\"", "\"");
                // Stored globally so that buyCloudCourseResult can pass the same trade number to
                // queryPayment after PayTask returns.
                GlobalParam.orderID = zfbOrderInfo.getOut_trade_no();

                // 获取签名
                String sign = result.getZfbSign();
                if (TextUtils.isEmpty(sign)) {
                    showShortToastOnNoneUI("服务器返回错误");
                    return;
                }
                // URLEncoder.encode with a charset name declares UnsupportedEncodingException, an
                // IOException, which the catch below also covers.
                sign = URLEncoder.encode(sign, "UTF-8");
                // 拼装字符串
                orderInfo += "&sign=" + "\"" + sign + "\"" + "&"
                        + getSignType();
                pay(orderInfo);

            } else {
                showShortToastOnNoneUI("创建订单失败");
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void pay(@NonNull final String orderInfo) {

        Runnable payRunnable = () -> {

            // 构造PayTask 对象
            PayTask alipay = new PayTask(mActivity);
            // 调用支付接口
            String result = alipay.pay(orderInfo);
            // 异步返回结果
            buyCloudCourseResult(result);
        };
        // PayTask.pay blocks until the Alipay flow ends, so it runs on the thread pool; because
        // buyCloudCourseResult is @UiThread, AndroidAnnotations moves the result handling back to
        // the main thread.
        GlobalParams.cachedThreadPool.execute(payRunnable);
    }

    /**
     * 购买云课程的结果
     */
    @UiThread
    void buyCloudCourseResult(@NonNull String result) {

        PayResult payResult = new PayResult(result);
        // 支付宝返回此次支付结果及加签
        payResult.getResult();

        String resultStatus = payResult.getResultStatus();
        // resultStatus 为“9000”则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            T.showShort(ctx, "支付成功");
            // The client-side status is followed by a server check on the stored order id before
            // the purchase is treated as complete.
            queryPayment(GlobalParam.orderID);

        } else if (TextUtils.equals(resultStatus, "8000")) {
            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
            T.showShort(ctx, "支付结果确认中");
        } else {
            T.showShort(ctx, "支付失败");
        }
    }

    @Background
    void queryPayment(@NonNull String orderID) {
        if (mProductEngine == null)
            mProductEngine = BeanFactory.getImpl(ProductEngine.class);

        try {
            boolean isPaid = (mProductEngine != null) ?
                    mProductEngine.queryPayment(orderID)
                    : false;
            // Only a confirmed payment posts BuyCloudCourseSuccessEvent with this series id and
            // closes the screen; a null engine counts as unpaid and shows the retry toast.
            if (isPaid) {
                showShortToastOnNoneUI("服务购买成功");
                EventBus.getDefault().post(new BuyCloudCourseSuccessEvent(courseSeriesId, true));
                finish();
            } else {
                showShortToastOnNoneUI("查询支付结果失败，请稍后重试");
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}
