/*
 * Shows a login screen with several third-party sign-in buttons and turns each provider's result
 * into a call to DataAction.yunLogin, passing a Vector of strings laid out for that provider. Sina
 * uses an SsoHandler built in onCreate, Tencent Weibo uses AuthHelper with a web fallback, and QQ
 * uses a Tencent instance; the other two flows run in separate activities whose results come back
 * through onActivityResult. A stored token, a ResponseYunLoginBean in onCompleted, or a RESULT_OK
 * from BGLoginActivity all end in onLoginSucceeded. That method notifies the listener given to
 * setOnLoginSucceededListener.
 */
package com.talviza.gift91.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talviza.gift91.BGLoginActivity;
import com.talviza.gift91.R;
import com.talviza.gift91.TaobaoAuthActivity;
import com.talviza.gift91.customview.BirdToast;
import com.talviza.gift91.data.net.DataAction;
import com.talviza.gift91.data.net.DataTask;
import com.talviza.gift91.data.net.response.ResponseCommonBean;
import com.talviza.gift91.data.net.response.ResponseYunLoginBean;
import com.talviza.gift91.util.SPHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener, DataTask.DataHandlerCallback {

    private SsoHandler mSsoHandler;


    // QQ 登陆
    private String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Request code for the Tencent Weibo web Authorize screen; onActivityResult tells it apart
     * from REQUEST_TAOBAO_LOGIN and REQUEST_BGLOGIN, so the three values must stay distinct.
     */
    public static final int REQUEST_TENCENT_WEB_LOGIN = 4;
    private Tencent mTencent;

    private static final String CONSUMER_KEY = "YOUR_SINA_APP_KEY";
    private static final String REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
    /**
     * Sina user id stored by the authorize callback; doYunLogin_Sina sends it as the first Vector
     * entry.
     */
    String mSinaUid = null;
    private static final int REQUEST_TAOBAO_LOGIN = 6;
    private static final int REQUEST_BGLOGIN = 5;

    // 第三方腾讯登陆
    private static final long TENCENT_APP_KEY = 0L;
    private static final String TENCENT_APP_SECRET = "YOUR_TENCENT_APP_SECRET";

    /**
     * Null until setOnLoginSucceededListener is called; while it is null, onLoginSucceeded reports
     * nothing.
     */
    private OnLoginSucceededListener mLoginListener;

    public interface OnLoginSucceededListener {
        void onLoginSucceeded(boolean hasLoginBefore,int mPos);
    }

    /**
     * Static, so every LoginFragment instance shares it; it records whether AuthHelper has a
     * registered listener, so tencentLogin and onDestroy unregister only when one exists.
     */
    private static boolean mHelperRegisted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 如果已登陆, 直接返回, 无需继续初始化

        if (!TextUtils.isEmpty(SPHelper.getToken())) {
            onLoginSucceeded(true);
            return;
        }

        // 注册新浪微博登陆用户

        Weibo weibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
        mSsoHandler = new SsoHandler(getActivity(), weibo);
    }

    @Override
    public void onDestroy() {
        // Clears the shared flag after unregistering, so a later instance does not unregister a
        // second time.
        if (mHelperRegisted) {
            AuthHelper.unregister(getActivity());
            mHelperRegisted = false;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.activity_login, container, false);
        mView.findViewById(R.id.btn_login_sina).setOnClickListener(this);
        mView.findViewById(R.id.btn_login_tencent).setOnClickListener(this);
        mView.findViewById(R.id.btn_login_taobao).setOnClickListener(this);
        mView.findViewById(R.id.btn_login_qq).setOnClickListener(this);
        mView.findViewById(R.id.tv_login_bogoo).setOnClickListener(this);
        return mView;
    }

    @Override
    public void onClick(View v) {
        // The Taobao and BG buttons start their own activities and report back through
        // onActivityResult under their request codes; the other three call the SDK login methods
        // below.
        switch (v.getId()) {
        case R.id.btn_login_sina:
            sinaLogin();
            break;
        case R.id.btn_login_tencent:
            tencentLogin();
            break;
        case R.id.btn_login_taobao:
            Intent taobaoIntent = new Intent(getActivity(), TaobaoAuthActivity.class);
            startActivityForResult(taobaoIntent, REQUEST_TAOBAO_LOGIN);
            break;
        case R.id.btn_login_qq:
            qqLogin();
            break;
        case R.id.tv_login_bogoo:
            Intent intent = new Intent(getActivity(), BGLoginActivity.class);
            startActivityForResult(intent, REQUEST_BGLOGIN);
            break;

        default:
            break;
        }

    }

    /**
     * Token built from the Sina authorize result; doYunLogin_Sina reads it right after it is set.
     */
    public Oauth2AccessToken accessToken = null;

    private void sinaLogin() {
        mSsoHandler.authorize(new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException e) {

            }

            @Override
            public void onError(WeiboDialogError e) {

            }

            @Override
            public void onComplete(Bundle values) {
                // The SSO bundle supplies uid, access_token and expires_in; the token is stored
                // before doYunLogin_Sina runs, because that method reads it.
                mSinaUid = values.getString("uid");
                String token = values.getString("access_token");
                String expires_in = values.getString("expires_in");
                accessToken = new Oauth2AccessToken(token, expires_in);
                doYunLogin_Sina();
            }

            @Override
            public void onCancel() {

            }
        });

    }

    protected void doYunLogin_Sina() {
        // Sina payload, in order: uid, access token, an empty entry, then "1" as the fourth entry.
        Vector<String> vector = new Vector<String>();
        vector.add(mSinaUid);
        vector.add(accessToken.getToken());
        vector.add("");
        vector.add("1");
        DataAction.yunLogin(getActivity(), this, vector);
    }

    /**
     * Registers the listener first, in place of an earlier one, then starts auth with
     * AuthHelper.auth. Without the Weibo app, or with a mismatched one, the web Authorize screen is
     * opened for a result, which onActivityResult handles under REQUEST_TENCENT_WEB_LOGIN.
     */
    private void tencentLogin() {
        if (mHelperRegisted) {
            AuthHelper.unregister(getActivity());
        }
        // The flag is set before registering, so onDestroy unregisters even if auth never
        // finishes.
        mHelperRegisted = true;
        AuthHelper.register(getActivity(), TENCENT_APP_KEY, TENCENT_APP_SECRET, new OnAuthListener() {

            @Override
            public void onWeiBoNotInstalled() {

                Intent i = new Intent(getActivity(), com.tencent.weibo.sdk.android.component.Authorize.class);
                startActivityForResult(i, REQUEST_TENCENT_WEB_LOGIN);
            }

            @Override
            public void onWeiboVersionMisMatch() {

                Intent i = new Intent(getActivity(), com.tencent.weibo.sdk.android.component.Authorize.class);
                startActivityForResult(i, REQUEST_TENCENT_WEB_LOGIN);
            }

            @Override
            public void onAuthPassed(String name, WeiboToken token) {
                // Same four-entry layout as the web path in onActivityResult: name, empty, open
                // id, "2". Both Tencent Weibo routes therefore send identical payloads.
                Vector<String> vector = new Vector<String>();
                vector.add(name);
                vector.add("");
                vector.add(token.openID);
                vector.add("2");
                DataAction.yunLogin(getActivity(), LoginFragment.this, vector);
            }

            @Override
            public void onAuthFail(int result, String err) {
                // Only the numeric result code is shown to the user; the err text is not
                // displayed.
                BirdToast.show(getActivity(), "result : " + result);
            }
        });

        AuthHelper.auth(getActivity(), "");

    }

    private void qqLogin() {
        // A new Tencent instance is created on each tap and kept in mTencent, so onActivityResult
        // can forward results to it.
        mTencent = Tencent.createInstance(QQ_APP_ID, getActivity().getApplicationContext());
        IUiListener listener = new IUiListener() {
            protected void doComplete(JSONObject values) {
                try {
                    // QQ payload has six entries: openid, access token, empty, "8", empty, app id.
                    // If either key is missing, JSONException is thrown, the trace is printed and
                    // no login call is made.
                    Vector<String> vector = new Vector<String>();
                    vector.add(values.getString("openid"));
                    vector.add(values.getString("access_token"));
                    vector.add("");
                    vector.add("8");
                    vector.add("");
                    vector.add(QQ_APP_ID);
                    DataAction.yunLogin(getActivity(), LoginFragment.this, vector);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete(JSONObject response) {
                Log.d("Tencent", "onComplete:" + response);
                doComplete(response);
            }

            @Override
            public void onError(UiError e) {
                Log.d("Tencent", "onError:" + "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);

            }

            @Override
            public void onCancel() {
                Log.d("Tencent", "onCancel");
            }

        };

        String SCOPE = "get_simple_userinfo";

        mTencent.login(getActivity(), SCOPE, listener);
    }

    /**
     * The fragment's getId() is passed as the listener's second argument.
     */
    private void onLoginSucceeded(boolean loginedBefore) {
        if(mLoginListener != null){
            mLoginListener.onLoginSucceeded(loginedBefore,getId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("NULL", "requestCode = " + requestCode + ",resultCode = " + resultCode);
        // On RESULT_OK, reads the NAME and OPEN_ID values that the Authorize flow persisted.
        if (requestCode == REQUEST_TENCENT_WEB_LOGIN && resultCode == Activity.RESULT_OK) {
            String name = Util.getSharePersistent(getActivity(), "NAME");

            String openID = Util.getSharePersistent(getActivity(), "OPEN_ID");
            Vector<String> vector = new Vector<String>();
            vector.add(name);
            vector.add("");
            vector.add(openID);
            vector.add("2");
            DataAction.yunLogin(getActivity(), this, vector);
        }

        // Taobao payload is built from the result extras: user id, access token, empty, "7", nick,
        // empty.
        if (requestCode == REQUEST_TAOBAO_LOGIN && resultCode == Activity.RESULT_OK) {
            Vector<String> vector = new Vector<String>();
            vector.add(data.getStringExtra("taobao_user_id"));
            vector.add(data.getStringExtra("access_token"));
            vector.add("");
            vector.add("7");
            vector.add(data.getStringExtra("taobao_user_nick"));
            vector.add("");
            DataAction.yunLogin(getActivity(), this, vector);
        }

        // A BGLoginActivity result counts as success on its own, with no yunLogin request.
        if (requestCode == REQUEST_BGLOGIN && resultCode == Activity.RESULT_OK) {
            onLoginSucceeded(false);
        }

        // Every result, including the ones handled above, is also passed to the Sina SSO handler
        // and the Tencent instance when they exist, so their login flows receive their callbacks.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }

    }

    public static final int RESULT_CODE_LOGIN_COMPLETED = 773;
    public static final int RESULT_CODE_LOGIN_CANCELLED = 774;

    /**
     * Created together with the fragment and bound to the looper of the thread that constructs it.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onInit() {

    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onCompleted(final ResponseCommonBean response) {

        // Other response types are ignored. Success is posted through mHandler, so the listener
        // runs on mHandler's thread rather than the network callback's thread, and it is reported
        // with false.
        if (response instanceof ResponseYunLoginBean) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    onLoginSucceeded(false);
                }

            });
        }
    }

    public void setOnLoginSucceededListener(OnLoginSucceededListener onLoginSucceededListener){
        mLoginListener = onLoginSucceededListener;
    }


}
