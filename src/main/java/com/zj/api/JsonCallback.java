/*
 * A base callback for JSON requests sent through HttpSender. It can show a progress dialog when
 * created, then parses each response and routes code "1" to onSuccess and any other code to
 * onFailure. It dismisses the dialog after every response or transport error. Subclasses supply
 * onSuccess and may override onFailure and onRequestError.
 */
package com.zj.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zj.R;
import com.zj.ZJManager;
import com.zj.api.http.callback.ResponseCallback;
import com.zj.ui.MessageDialog;
import com.zj.utils.AppConfig;
import com.zj.utils.LoginHelper;
import com.zj.utils.pay.PaymentHelper;
import com.zj.utils.ProgressHelper;
import com.zj.utils.SessionStore;

import okhttp3.Call;

import org.json.JSONObject;

public abstract class JsonCallback extends ResponseCallback {

	/**
	 * With "2", any response carrying an error field shows that text in a MessageDialog; any other
	 * value suppresses the dialog.
	 */
	private String errorMode = "2";
	private ProgressHelper loadingHelper;
	private boolean showLoading;
	private Context context;

	public JsonCallback(Context context, boolean showLoading) {
		this.context = context;
		errorMode = "2";
		this.showLoading = showLoading;
		if (this.showLoading && context != null) {
			loadingHelper = new ProgressHelper(this.context, null);
			loadingHelper.show();
		}
	}

	public JsonCallback(Context context, boolean showLoading, String errorMode) {
		this.context = context;
		this.errorMode = errorMode;
		this.showLoading = showLoading;
		if (this.showLoading && context != null) {
			loadingHelper = new ProgressHelper(this.context, null);
			loadingHelper.show();
		}
	}

	/**
	 * 移除loadding
	 */
	public void dismissLoading() {
		// Any exception from dismiss is swallowed, so a failed dismissal never stops the caller.
		if (loadingHelper != null)
			try {
				loadingHelper.dismiss();
			} catch (Exception e) {
			}
	}


	@Override
	public void onResponse(String response, int id) {
		try {
			handleResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dismissLoading();
	}


	public void handleResponse(String response) {
		try {
			if (AppConfig.isDebug()) {
				Log.i("json", response);
			}
			JSONObject jso = new JSONObject(response);
			// A missing code is read as "0", which is not "1", so such a response goes to
			// onFailure.
			String state = jso.has("code") ? jso.getString("code") : "0";
			// 只有成功的答复才确认支付
			if (state.equals("1") && response.contains("success")) {
				PaymentHelper.onSuccessResponse();
			}
			if (jso.has("error") && "2".equals(errorMode)) {
				MessageDialog.show(context, jso.getString("error"));
			}

			if (state.equals("1")) {
				onSuccess(jso);
			} else {
				switch (state) {
					case "1002":
						// For code "1002", a user with no saved account is logged out; otherwise a
						// relogin starts. onFailure still runs afterwards.
						if (TextUtils.isEmpty(SessionStore.getSavedAccount(context))) {
							ZJManager.logout(context);
						} else {
							LoginHelper.relogin(context);
						}
						break;
					case "1001":
						break;
					case "1003":
						break;
					case "1004":
						break;
					case "1005":
						break;
					case "1006":
						break;
					case "1007":
						break;
					case "1008":
						break;
					case "1009":
						break;
				}

				onFailure(jso);
			}
		} catch (Exception e) {
			// JSON parse failures, and exceptions thrown by onSuccess or onFailure, end up here
			// and go to onRequestError with the raw response.
			e.printStackTrace();
			onRequestError(e, response);
		}
	}

	@Override
	public void onError(Call call, Exception e, int id) {
		onRequestError(e, "");
		dismissLoading();
		Log.i("erro", e.toString());
		if (showLoading && context != null) {
			MessageDialog.show(context, context.getResources().getString(R.string.newwork_error));
		}
	}

	public void onRequestError(Exception e, String msg) {

	}

	public Context getContext() {
		return context;
	}

	public abstract void onSuccess(JSONObject jso);

	public void onFailure(JSONObject jso) {
	}

}
