/*
 * Supports the pay flow: it confirms a pending order to the game and adds the pay fields to a
 * request.
 */
package com.zj.utils.pay;

import android.text.TextUtils;

import com.zj.ZJManager;
import com.zj.api.RequestParams;
import com.zj.utils.AppConfig;

public class PaymentHelper {

    /**
     * A successful answer holding "success" confirms the order saved by AppConfig.saveOrder.
     */
    public static void onSuccessResponse() {
        // Acts only once per saved order: clearing the order first means a repeated success does
        // not fire onPay again.
        if (!TextUtils.isEmpty(AppConfig.getOrder())) {
            AppConfig.saveOrder(null);
            ZJManager.getCallBackListener().onPay(0);
        }
    }

    /**
     * 沙盒支付：标明不是真实付款
     */
    public static void addPayParams(RequestParams params, String payType) {
        params.addBodyParameter("pay_type", payType);
        params.addBodyParameter("sandbox", "1");
    }
}
