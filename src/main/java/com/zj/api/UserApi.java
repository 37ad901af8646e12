/*
 * Builds the request for each account, role and payment endpoint and passes it to HttpSender with
 * the caller's JsonCallback. Each method starts from a fresh RequestParams, so the shared app and
 * device fields come along. The exception is preloadPay, which sends the caller's OrderInfo after
 * adding its own keys. The login flag passed to send is true for verification, role creation,
 * order checks and payments.
 */
package com.zj.api;

import android.content.Context;
import android.os.Build;

import com.zj.OrderInfo;
import com.zj.ZJRoleInfo;
import com.zj.utils.AppConfig;
import com.zj.utils.DeviceInfo;
import com.zj.utils.pay.PaymentHelper;

import java.util.TreeMap;

public class UserApi {

    /**
     * Holds the role's string parameters from the latest createRole call. It is overwritten on
     * each call, shared by all callers, and read by getParam.
     */
    private static TreeMap<String, String> sParams;

    /**
     * Returns "0" when no role map has been stored yet or the key is absent, so role_id and
     * role_name are always sent with some value.
     */
    private static String getParam(String key) {
        if (sParams != null && sParams.containsKey(key)) {
            return sParams.get(key);
        } else {
            return "0";
        }
    }

    /**
     * 获取关联密匙
     */
    public static void getRelateKey(JsonCallback callback) {
        RequestParams params = new RequestParams();
        HttpSender.send("api/home/get-relate-key",  false, params, callback);
    }

    public static void checkAuth2User(String openid, String token, String nickName, String extra, String type, JsonCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("openid", openid);
        params.addBodyParameter("access_token", token);
        params.addBodyParameter("nick_name", nickName);
        params.addBodyParameter("type", type);

        HttpSender.send("api/user/check-auth2-user", false, params, callback);
    }

    /**
     * 用户登录接口
     */
    public static void login(String username, String password, JsonCallback callback) {
        RequestParams params = new RequestParams();
        // An OAuth password-grant request that puts the client credentials and the user's
        // credentials in one body. HttpSender replaces client_secret and password with *** only in
        // its debug log.
        params.addBodyParameter("grant_type", "password");
        params.addBodyParameter("client_id", AppConfig.getClientId());
        params.addBodyParameter("client_secret", AppConfig.getClientSecret());
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);
        params.addBodyParameter("scope", "*");
        HttpSender.send("api/oauth/token", false, params, callback);
    }

    /**
     * 用户注册接口
     */
    public static void register(String username, String password, JsonCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user", username);
        params.addBodyParameter("password", password);
        // Replaces the channel already set by the RequestParams constructor with the same
        // configured value.
        params.addBodyParameter("channel", AppConfig.getChannel());
        HttpSender.send("api/user/register",false, params, callback);
    }


    /**
     * 验证接口
     */
    public static void verify(Context context, JsonCallback callback) {
        RequestParams params = new RequestParams();
        // sdk_type, device_id and channel repeat keys the constructor already set, so these lines
        // replace them with the same values.
        params.addBodyParameter("sdk_type", "android");
        params.addBodyParameter("driver", DeviceInfo.getDeviceName());
        params.addBodyParameter("device_id", AppConfig.getDeviceId());
        params.addBodyParameter("channel", AppConfig.getChannel());
        params.addBodyParameter("_deviceid", AppConfig.getDeviceId());
        params.addBodyParameter("_imei", AppConfig.getDeviceId());
        params.addBodyParameter("_androidid", DeviceInfo.getAndroidId(context));
        params.addBodyParameter("_app_version", "1.0.0");
        params.addBodyParameter("_ryosversion", Build.VERSION.RELEASE);
        params.addBodyParameter("_lib_version", "1.0.0");
        HttpSender.send("api/user/verification",  true, params, callback);
    }

    /**
     * 角色创建
     * @param uid CP用户标识
     */
    public static void createRole(String uid, ZJRoleInfo roleInfo, JsonCallback callback) {
        // The role map is stored before the request is built, so the getParam calls below read
        // role_id and role_name from this role info.
        sParams = roleInfo.getStringParameter();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("role_id", getParam("role_id"));
        params.addBodyParameter("role_name", getParam("role_name"));
        HttpSender.send("api/home/create-role", true, params, callback);
    }

    /**
     * 检查订单
     *
     * @param uid CP用户标识
     */
    public static void checkOrder(String uid, String money, JsonCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("money", money);
        HttpSender.send("api/third/check-order", true, params, callback);
    }


    /**
     * 请求订单号
     *
     * @param uid       CP用户标识
     * @param orderInfo 请求预加载参数
     * @param payType   支付类型
     */
    public static void preloadPay(String uid, OrderInfo orderInfo, String payType, JsonCallback callback) {
        // These keys are added to the caller's OrderInfo itself. After this call it carries
        // pay_type, uid and trade_type, plus the sign that the send adds.
        orderInfo.addBodyParameter("pay_type", payType);
        orderInfo.addBodyParameter("uid", uid);
        orderInfo.addBodyParameter("trade_type", "app");
        HttpSender.send("api/pay/preloaded",  true, orderInfo, callback);
    }

    public static void sendPayment(boolean realPay, String purchaseData, String order, String orderAmount, String signature, String payType, JsonCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("purchaseData", purchaseData);
        params.addBodyParameter("dataSignature", signature);
        params.addBodyParameter("order", order);
        params.addBodyParameter("orderAmount", orderAmount);

        // 记录支付信息
        AppConfig.saveOrder(order);
        if (!realPay) {
            PaymentHelper.addPayParams(params, payType);
        }

        // payType "12" posts to the paypalPay endpoint and "11" to the googlePay endpoint. Any
        // other value sends nothing, so the callback is never invoked.
        if (payType.equals("12")) {
            HttpSender.send("api/callpay/paypalPay", true, params, callback);
        } else if (payType.equals("11")) {
            HttpSender.send("api/callpay/googlePay", true, params, callback);
        }
    }

}
