/*
 * Builds a signed payment URL from an OrderInfo and the logged-in user, then opens it in a
 * WebDialog. This work runs in the constructor through openPayWeb, so the web page opens as soon
 * as a PayDialog is created, before onCreate or show. When no uid is saved, nothing opens and only
 * a log line is written.
 */
package com.zj.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.zj.OrderInfo;
import com.zj.R;
import com.zj.api.core.crypto.Signer;
import com.zj.utils.AppConfig;
import com.zj.utils.SessionStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PayDialog extends FullWidthDialog implements View.OnClickListener {
    RadioButton paymentRadio;
    String returnUrl = "";
    private HashMap<String, String> extraParams = new HashMap<>();
    OrderInfo orderInfo;

    public PayDialog(Context context, OrderInfo orderInfo) {
        super(context, R.style.zjsdk_style_dialog);
        this.orderInfo=orderInfo;
        openPayWeb();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zjsdk_dialog_pay);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        if (!AppConfig.isPaymentEnabled()) {
            paymentRadio.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            return;
        }
    }

    private void openPayWeb() {
        String uid = SessionStore.getUid(context);
        if (uid.equals("")) {
            Log.e("DialogPay", "uid为空");
            return;
        }
        TreeMap<String, String> paraMap = orderInfo.getStringParameter();
        // The fixed fields are added to the order's parameters; a TreeMap keeps its keys sorted,
        // so the query below lists them in key order, for example app_id before sdk_type before
        // trade_type before uid.
        paraMap.put("app_id", AppConfig.getAppId());
        paraMap.put("uid", SessionStore.getUid(context));
        paraMap.put("trade_type", "web");
        paraMap.put("sdk_type", "android");
        String mSign = Signer.sign(orderInfo.getStringParameter());
        String getUrl = AppConfig.getBaseUrl() + "api/showWeb";
        getUrl = appendParams(paraMap, getUrl);
        // The signature is appended as raw text after the encoded parameters, so it always ends
        // the URL, as in ...&uid=42&sign=<value>.
        getUrl+="&sign="+mSign;
        WebDialog dialog = new WebDialog(context, getUrl, 1);
        dialog.show();
    }

    private String appendParams(TreeMap<String, String> params, String getUrl) {
        // Each pass re-parses the current URL and appends one encoded key=value pair; an empty map
        // returns the base URL unchanged.
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        Uri url = Uri.parse(getUrl);
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            url = Uri.parse(url.toString()).buildUpon().appendQueryParameter(entry.getKey(), entry.getValue()).build();
        }
        return url.toString();
    }
}
