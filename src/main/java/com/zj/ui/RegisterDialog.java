/*
 * Registers a new account and then signs it in. submitRegister checks the inputs with Validator
 * and calls UserApi.register; loginAfterRegister then posts an OAuth password grant to
 * api/oauth/token with the account name the server returned. fetchUserProfile adds the uid from
 * UserApi.verify before reporting onLogin(0, tokenData). tokenData is set by the token response
 * and completed by the verify response, so the three steps must run in this order, and failures
 * after registration are reported as onLogin(1, ...).
 */
package com.zj.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zj.R;
import com.zj.ZJManager;
import com.zj.api.HttpSender;
import com.zj.api.JsonCallback;
import com.zj.api.RequestParams;
import com.zj.api.UserApi;
import com.zj.utils.AppConfig;
import com.zj.utils.DeviceInfo;
import com.zj.utils.SessionStore;
import com.zj.utils.Validator;
import com.zj.utils.analytics.EventLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDialog extends FullWidthDialog implements View.OnClickListener {
    EditText accountInput;
    EditText passwordInput;
    Button submitButton ;
    TextView loginLink;
    TextView agreementLink;
    private ImageView passwordToggle;
    private boolean passwordVisible = false;
    /**
     * Holds the token response between loginAfterRegister and fetchUserProfile; fetchUserProfile
     * relies on it already being set.
     */
    private JSONObject tokenData;

    public RegisterDialog(Context context) {
        super(context, R.style.zjsdk_style_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zjsdk_dialog_register);
        // adjustLayout follows setContentView so the window is ready to be padded and sized for
        // the current orientation.
        this.adjustLayout();
        accountInput = (EditText) findViewById(R.id.et_user_name);
        passwordInput = (EditText) findViewById(R.id.et_user_password);
        submitButton = (Button) findViewById(R.id.btn_submit);
        loginLink = (TextView) findViewById(R.id.tv_go_login);
        agreementLink = (TextView) findViewById(R.id.tv_agreement);
        passwordToggle = (ImageView) findViewById(R.id.iv_password_state);
        passwordToggle.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        loginLink.setOnClickListener(this);
        agreementLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            submitRegister();
        } else if (id == R.id.tv_go_login) {
            // Switching to login opens the login UI first and then closes this dialog.
            ZJManager.showLoginUI(this.context);
            this.dismiss();
        } else if (id == R.id.tv_agreement) {
            // The path of the agreement page carries the current language as a query value.
            WebDialog dialog = new WebDialog(this.context, "api/home/protocol?language=" + AppConfig.getLanguage());
            dialog.show();
        }else if (id == R.id.iv_password_state) {
            // Same toggle as in the login dialog: true means the field was last set to masked
            // password input, and because setInputType replaces the whole type, masking needs both
            // flags.
            if (passwordVisible) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                passwordToggle.setBackground(context.getResources().getDrawable(R.drawable.zjsdk_password_state_true));
                passwordVisible = false;
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordToggle.setBackground(context.getResources().getDrawable(R.drawable.zjsdk_password_state_false));
                passwordVisible = true;
            }
        }
    }

    private void submitRegister() {
        final String account = this.accountInput.getText().toString().trim();
        final String password = this.passwordInput.getText().toString().trim();
        // The trimmed values are checked by Validator before any request; a failure shows its
        // message and keeps the dialog open.
        if (!Validator.isValidAccount(account)) {
            MessageDialog.showMessage(this.context, context.getResources().getString(R.string.register_account_failed));
            return;
        }
        if (!Validator.isValidPassword(password)) {
            MessageDialog.showMessage(this.context, context.getResources().getString(R.string.register_password_failed));
            return;
        }
        AppConfig.setDeviceId(DeviceInfo.getDeviceId(this.context));
        UserApi.register(account, password, new JsonCallback(context, true) {
            @Override
            public void onSuccess(JSONObject res){
                try {
                    JSONObject ret = res.getJSONObject("data");
                    // The user name returned by the server, not the typed text, is used for login,
                    // so the two may differ; login type 0 is the type that onShow in LoginDialog
                    // checks before prefilling.
                    String newAccount = ret.getString("user");
                    SessionStore.saveAccount(context, newAccount, 0);
                    EventLogger.trackRegister(context,"general");
                    // The typed password is paired with the server's account name, since only the
                    // user name is read from the register response.
                    loginAfterRegister(newAccount, password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // dismiss runs right after the token request is sent, and even when parsing the
                // response failed, so the rest of the sign-in finishes after this dialog is
                // closed.
                dismiss();
            }
        });
    }

    private void loginAfterRegister(final String account, final String password) {
        // The account is saved again here with type 0, so this method records it even when called
        // on its own.
        SessionStore.saveAccount(this.context, account, 0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", account);
        params.addBodyParameter("password", password);
        // The body follows the OAuth password grant: the user's credentials plus the app's client
        // id and secret, with scope * asking for all scopes.
        params.addBodyParameter("grant_type", "password");
        params.addBodyParameter("client_id", AppConfig.getClientId());
        params.addBodyParameter("client_secret", AppConfig.getClientSecret());
        params.addBodyParameter("scope", "*");

        HttpSender.send("api/oauth/token", false, params, new JsonCallback(this.context, true) {
            @Override
            public void onSuccess(JSONObject res) {
                try {
                    tokenData = res.getJSONObject("data");
                    SessionStore.saveUserData(context, tokenData);
                    fetchUserProfile();
                } catch (Exception ex) {
                    // A response without a data object shows the login failure text and reports
                    // onLogin(1) with the raw response.
                    MessageDialog.showMessage(context, context.getResources().getString(R.string.login_failed));
                    ZJManager.getCallBackListener().onLogin(1, res.toString());
                    ex.printStackTrace();
                }
            }
            @Override
            public void onFailure(JSONObject res) {
                super.onFailure(res);
                ZJManager.getCallBackListener().onLogin(1, res.toString());
            }
        });
    }

    private void fetchUserProfile() {
        UserApi.verify(this.context, new JsonCallback(this.context, false) {
            @Override
            public void onSuccess(JSONObject res) {
                try {
                    JSONObject user = res.getJSONObject("data");
                    // As in LoginDialog, only uid is merged into the token data, which is saved
                    // again before success is reported.
                    tokenData.put("uid", user.getString("uid"));
                    SessionStore.saveUserData(context, tokenData);
                    ZJManager.getCallBackListener().onLogin(0, tokenData);
                    dismiss();
                } catch (JSONException e) {
                    // A verify response missing data or uid is only printed, with no onLogin call.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject res) {
                super.onFailure(res);
                ZJManager.getCallBackListener().onLogin(1, res.toString());
            }

            @Override
            public void onRequestError(Exception ex, String body) {
                super.onRequestError(ex, body);
                ZJManager.getCallBackListener().onLogin(1, body);
            }
        });
    }
}
