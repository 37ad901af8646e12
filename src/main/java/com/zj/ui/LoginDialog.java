/*
 * Drives the SDK sign-in dialog: account and password login, Facebook and Google sign-in, and
 * one-tap anonymous registration. Every login path ends in requestLogin, which posts credentials
 * through UserApi.login; completeLogin then calls UserApi.verify to add the uid before reporting
 * onLogin(0, userData) and dismissing, and failures report onLogin(1, ...). Third-party sign-in
 * first trades the provider's id and token through checkAuth2User for credentials issued by the
 * server. Activity results reach the providers through the ZJSDKListener registered in
 * setupListeners, and userData carries the login response from requestLogin to completeLogin.
 */
package com.zj.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.zj.Listener.ZJSDKCallback;
import com.zj.Listener.ZJSDKListener;
import com.zj.R;
import com.zj.ZJManager;
import com.zj.api.JsonCallback;
import com.zj.api.UserApi;
import com.zj.utils.AppConfig;
import com.zj.utils.DeviceInfo;
import com.zj.utils.RandomUtils;
import com.zj.utils.SessionStore;
import com.zj.utils.SignatureUtils;
import com.zj.utils.account.AccountStore;
import com.zj.utils.analytics.AnalyticsSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends FullWidthDialog implements View.OnClickListener {
    private EditText accountInput;
    private EditText passwordInput;
    private ImageView passwordToggle;
    private ImageView dropdownButton;
    private AccountPopupWindow accountPopup;
    /**
     * Flips with each tap on the eye icon: it is true after the field was switched to masked
     * password input, and false after it was switched back to plain text.
     */
    private boolean passwordVisible = false;
    private boolean loginInProgress = false;
    /**
     * Set by the success handler in requestLogin and then extended with the uid by completeLogin,
     * so completeLogin must run only after that assignment.
     */
    private JSONObject userData;
    /**
     * Recreated on each Facebook button tap; sendActivityResult forwards results that are not
     * Google's to it, and while it is null those results are dropped.
     */
    private CallbackManager callbackManager;
    private ArrayList<String> recentAccounts = new ArrayList<>();
    private String googleClientId;

    public LoginDialog(Context context) {
        super(context, R.style.zjsdk_style_dialog);
        // With setCancelable(false) the back key cannot close the dialog, and outside touches are
        // already blocked by the base class, so it closes through explicit dismiss calls such as
        // the one after a successful login.
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zjsdk_dialog_login);
        initViews();
        setupListeners();
    }

    private void initViews() {
        // adjustLayout runs after setContentView in onCreate, so the window and its decor view
        // exist when the padding and size are set.
        adjustLayout();

        accountInput = (EditText) findViewById(R.id.et_user_name);
        passwordInput = (EditText) findViewById(R.id.et_user_password);
        dropdownButton = (ImageView) findViewById(R.id.iv_down);
        passwordToggle = (ImageView) findViewById(R.id.iv_password_state);
        dropdownButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_fb_login).setOnClickListener(this);
        findViewById(R.id.btn_google_login).setOnClickListener(this);
        findViewById(R.id.btn_anonymity_login).setOnClickListener(this);
        findViewById(R.id.tv_go_register).setOnClickListener(this);
        findViewById(R.id.tv_find_password).setOnClickListener(this);
        // The popup is anchored under the account field; picking an entry fills both fields but
        // does not start a login.
        accountPopup = new AccountPopupWindow(this.context, accountInput, new AccountPopupWindow.AccountSelectListener() {
            @Override
            public void onAccountSelected(String account, String password) {
                accountInput.setText(account);
                passwordInput.setText(password);
            }
        });
    }

    private void setupListeners() {
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Prefill happens only when the last saved login type is 0, the type that password
                // login records, so a stored third-party session does not fill the fields; the
                // cursor is then placed after the account text.
                if (SessionStore.getLoginType(context) == 0) {
                    accountInput.setText(SessionStore.getAccount(context));
                    passwordInput.setText(SessionStore.getPassword(context));
                }
                accountInput.setSelection(accountInput.getText().toString().length());
            }
        });

        // Registering replaces the listener held by ZJSDKCallback; request code 8888 matches the
        // code startGoogleSignIn uses, and any other code that comes with data goes to the
        // Facebook CallbackManager.
        ZJSDKCallback.setZjsdkListener(new ZJSDKListener() {

            @Override
            public void sendActivityResult(int requestCode, int resultCode, Intent data) {
                if (data != null) {
                    if (requestCode == 8888) {
                        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                        handleGoogleResult(task);
                    } else if (callbackManager != null) {
                        callbackManager.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }

            @Override
            public void onDestroy() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            login(0);
        } else if (id == R.id.btn_anonymity_login) {
            loginAnonymously();
        } else if (id == R.id.tv_go_register) {
            ZJManager.showRegisterUI(this.context);
            this.dismiss();
        } else if (id == R.id.tv_find_password) {
            WebDialog dialog = new WebDialog(this.context, "api/home/forgot-password");
            dialog.show();
        } else if (id == R.id.btn_fb_login) {
            loginInProgress = false;
            this.startFacebookLogin();
        } else if (id == R.id.btn_google_login) {
            loginInProgress = false;
            this.startGoogleSignIn();
        } else if (id == R.id.iv_password_state) {
            if (passwordVisible) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                passwordToggle.setBackground(context.getResources().getDrawable(R.drawable.zjsdk_password_state_true));
                passwordVisible = false;
            } else {
                // setInputType replaces the whole input type, so the masked case must combine
                // TYPE_CLASS_TEXT with the password variation.
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordToggle.setBackground(context.getResources().getDrawable(R.drawable.zjsdk_password_state_false));
                passwordVisible = true;
            }
        } else if (id == R.id.iv_down) {
            accountPopup.show();
        }
    }

    private void startGoogleSignIn() {
        googleClientId = AppConfig.getGoogleClientId();
        // Without a web client id no id token can be requested, so the attempt stops with a
        // message before any sign-in screen opens.
        if (TextUtils.isEmpty(googleClientId)) {
            MessageDialog.showMessage(context, "后台未配置的GoogleWebClientId");
            return;
        }
        // requestIdToken with the web client id asks Google for an id token, which
        // handleGoogleResult then sends to the server in the access-token slot.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestIdToken(googleClientId)
                .requestProfile()
                .build();

        // The context must be an Activity for the cast below; the result comes back through
        // sendActivityResult with request code 8888.
        Intent signInIntent = GoogleSignIn.getClient(context, gso).getSignInIntent();
        ((Activity) context).startActivityForResult(signInIntent, 8888);
    }

    private void startFacebookLogin() {
        // A fresh CallbackManager for each attempt is registered with LoginManager below, and it
        // is the one that sendActivityResult feeds.
        callbackManager = CallbackManager.Factory.create();
        // The key hash is computed before login so that onError can show it in the copy dialog.
        final String keyHash = SignatureUtils.getKeyHash(this.context);
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            public void handleLoginResult(final LoginResult result) {
                // After Facebook login, a Graph "me" request fetches the profile; only its name is
                // read, while the user id and token come from the access token.
                GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {


                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object ends the flow silently, and a missing name field is caught
                        // as a JSONException with no onLogin report.
                        if (object != null) {
                            try {
                                String openId = result.getAccessToken().getUserId();
                                String accessToken = result.getAccessToken().getToken();
                                String nickName = object.getString("name");
                                // Email is passed as empty because only public_profile is
                                // requested below.
                                loginWithThirdParty(openId, accessToken, nickName, "", "fb");
                                AnalyticsSdk.trackLogin(context, "fb");
                                if (AppConfig.isDebug()) {
                                    Log.i("DialogLogin", "fb获取信息：" +
                                            "openId：" + openId + "   " +
                                            "nickName：" + nickName);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.w("Login_fb", "Cancel");
            }

            @Override
            public void onError(FacebookException e) {
                showCopyDialog(keyHash, false);
                Log.e("Login_fb", "Error" + e);
            }
        };
        List<String> permissionNeeds = Arrays.asList("public_profile");
        // The login screen is launched before the callback is registered; its result arrives later
        // through onActivityResult on the main thread, by which time the registration below is in
        // place.
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, permissionNeeds);
        LoginManager.getInstance().registerCallback(this.callbackManager, callback);
    }

    private void handleGoogleResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // isSuccessful is checked first, so getResult is reached only for a completed sign-in;
            // any exception while reading the account still lands in the catch below, which shows
            // the same SHA1 copy dialog as the failure branch.
            if (completedTask.isSuccessful()) {
                GoogleSignInAccount account = completedTask.getResult(ApiException.class);
                String openId = account.getId();
                String accessToken = account.getIdToken();
                String nickName = account.getDisplayName();
                // The account email fills the email field that the Facebook path leaves empty.
                loginWithThirdParty(openId, accessToken, nickName, account.getEmail(), "gg");
                AnalyticsSdk.trackLogin(context, "gg");
                if (AppConfig.isDebug()) {
                    Log.i("DialogLogin", "gg获取信息：" + "openId:" + openId + "  nickName:" + nickName);
                }
            } else {
                Log.e("DialogLogin", "参数：" + googleClientId);
                Log.i("DialogLogin", "SHA1:" + SignatureUtils.getSha1(context));
                // On failure the app's SHA1 is shown in a field the user can copy from, matching
                // the dialog title about adding it to the Google sign-in setup.
                showCopyDialog(SignatureUtils.getSha1(context), true);
                MessageDialog.showMessage(context, "谷歌登录失败, 请检查配置的GoogleWebClientId");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showCopyDialog(SignatureUtils.getSha1(context), true);
            Log.e("DialogLogin", "谷歌登录失败， 请检查传入的GoogleWebClientId是否有效，当前传入GoogleWebClientId为：" + googleClientId);
            MessageDialog.showMessage(context, "谷歌登录失败， 请检查传入的GoogleWebClientId是否有效" + e.toString());
        }
    }

    private void showCopyDialog(String text, boolean isGoogle) {
        String title = isGoogle ? "复制下面参数添加到谷歌登录" : "复制下面参数到FB密钥散列";
        // An EditText is used instead of a plain message so the value can be selected and copied;
        // the OK button has an empty handler, so tapping it only closes the dialog.
        final EditText editText = new EditText(context);
        editText.setText(text);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setView(editText).setPositiveButton
                        (context.getResources().getString(R.string.login_permission_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(true).show();
    }

    private void login(int loginType) {
        // Both fields are trimmed, so input made only of spaces counts as empty and stops with the
        // matching message before any request is sent.
        final String account = accountInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            MessageDialog.showMessage(this.context, this.context.getResources().getString(R.string.login_account));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            MessageDialog.showMessage(this.context, this.context.getResources().getString(R.string.login_password));
            return;
        }
        loginInProgress = true;
        // The credentials and loginType are stored before the request runs, so they persist even
        // if the server rejects them; the prefill in onShow reads them back.
        SessionStore.saveAccount(this.context, account, loginType);
        SessionStore.savePassword(this.context, password);
        requestLogin(account, password);
        AnalyticsSdk.trackLogin(this.context, "general");
    }

    private void requestLogin(final String account, final String password) {
        // The device id is refreshed in AppConfig before every login and registration request.
        AppConfig.setDeviceId(DeviceInfo.getDeviceId(this.context));
        UserApi.login(account,password, new JsonCallback(this.context, true) {
            @Override
            public void onSuccess(JSONObject res) {
                try {
                    userData = res.getJSONObject("data");
                    SessionStore.saveUserData(context, userData);
                    // The account and password are added to AccountStore only after the server
                    // accepts them, which is what fills the dropdown; third-party logins store
                    // their server-issued credentials here too.
                    AccountStore.saveAccount(account, password);
                    completeLogin();
                } catch (Exception ex) {
                    // A missing data object or a storage error shows the failure text with the
                    // exception, without an onLogin report.
                    MessageDialog.showMessage(context, context.getResources().getString(R.string.login_failed) + ex.toString());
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

    private void completeLogin() {
        // verify runs only after requestLogin has saved userData, and its result completes that
        // same object.
        UserApi.verify(this.context, new JsonCallback(this.context,false) {
            @Override
            public void onSuccess(JSONObject res) {
                try {
                    JSONObject user = res.getJSONObject("data");
                    // Only uid is copied from the verify response into userData, which is saved
                    // again so the stored copy includes it before the host is told of success.
                    userData.put("uid", user.getString("uid"));
                    SessionStore.saveUserData(context, userData);
                    ZJManager.getCallBackListener().onLogin(0, userData);
                    dismiss();
                } catch (JSONException e) {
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
                // Transport errors report the raw response body as the failure message.
                ZJManager.getCallBackListener().onLogin(1, body);
            }
        });
    }

    /**
     * Exchanges a provider identity for SDK credentials: the server returns a user and a password,
     * which go through the normal requestLogin path, so third-party users end up stored like
     * password users.
     */
    private void loginWithThirdParty(String openId, String accessToken, String name, String email, String type) {
        UserApi.checkAuth2User(openId, accessToken, name, email, type, new JsonCallback(this.context, true) {
            @Override
            public void onSuccess(JSONObject res) {
                try {
                    JSONObject data = res.getJSONObject("data");
                    String userName = data.getString("user");
                    String userPwd = data.getString("password");
                    requestLogin(userName, userPwd);
                    if (AppConfig.isDebug()) {
                        Log.i("DialogLogin", "SDKInfo：" + userName);
                    }
                } catch (Exception ex) {
                    ZJManager.getCallBackListener().onLogin(1, ex.toString());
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

    private void loginAnonymously() {
        // An 8-character random account and a 6-digit password are registered; on success they
        // only fill the inputs, so the user still taps login to sign in, and nothing is saved
        // until that login succeeds.
        final String account = RandomUtils.randomString(8);
        final String password = RandomUtils.randomDigits(6);
        AppConfig.setDeviceId(DeviceInfo.getDeviceId(this.context));
        UserApi.register(account, password, new JsonCallback(this.context, true) {
            @Override
            public void onSuccess(JSONObject res) {
                accountInput.setText(account);
                passwordInput.setText(password);
            }
        });
    }

}
