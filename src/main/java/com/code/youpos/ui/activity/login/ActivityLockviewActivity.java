/*
 * Gesture-lock screen that either sets a new pattern, changes an existing one or logs in with one,
 * depending on the "actionType" extra that initViews reads. In set and change modes
 * SetPatternCallback asks for the pattern twice, compares the two draws through the shared
 * firstPattern and pattern fields, and then saveNewPattern sends the confirmed pattern to the
 * server and marks the lock enabled for this user in shared prefs. In verify mode
 * VerifyPatternCallback turns the gesture into a digit string and loginWithPassword posts it as
 * the password. A successful login stores the session and hands off to loadUserInfoAndRoute, which
 * picks the next screen from the merchant state. Failed logins are counted in the per-user
 * "lock_count" pref. In verify mode onResume also asks the server for the newest version, and
 * goToMain forwards that result to MainActivity.
 */
package com.code.youpos.ui.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.code.youpos.R;
import com.code.youpos.common.callback.ResultCallback;
import com.code.youpos.common.uitls.ApiRequester;
import com.code.youpos.core.utils.AppUtils;
import com.code.youpos.core.utils.Config;
import com.code.youpos.common.uitls.DialogUtils;
import com.code.youpos.common.uitls.EncryptUtil;
import com.code.youpos.common.uitls.StringUtils;
import com.code.youpos.lib.update.model.VersionInfo;
import com.code.youpos.common.base.ActivityStackManager;
import com.code.youpos.common.base.AppConfig;
import com.code.youpos.common.base.BaseActivity;
import com.code.youpos.common.base.NorroVanApplication;
import com.code.youpos.common.bean.CommonData;
import com.code.youpos.common.bean.FindNewestVersion;
import com.code.youpos.common.bean.GetClientPrivateKeyBean;
import com.code.youpos.common.bean.UserBaseInfo;
import com.code.youpos.threelib.jpush.JPushStore;
import com.code.youpos.threelib.retrofit.CommDataObserver;
import com.code.youpos.threelib.retrofit.NetWorks;
import com.code.youpos.threelib.retrofit.rsa.GsonUtil;
import com.code.youpos.threelib.retrofit.sm2.SMEncrypt;
import com.code.youpos.ui.activity.MainActivity;
import com.code.youpos.ui.activity.auth.c1.C1AuthAgreeAct;
import com.code.youpos.ui.activity.auth.c1.C1AuthIdentityAct;
import com.code.youpos.ui.activity.auth.c1.C1AuthOpenMerAct;
import com.code.youpos.ui.activity.auth.c1.C1AuthRealFaceAct;
import com.code.youpos.ui.activity.auth.c1.C1AuthResultAct;
import com.code.youpos.ui.activity.auth.enterprise.EnterPriseOpenAccAct;
import com.code.youpos.ui.activity.auth.enterprise.EnterPriseResultAct;
import com.code.youpos.ui.activity.auth.enterprise.EnterPriseSettleInfoAct;
import com.code.youpos.ui.activity.h5.HtmlViewActivity;
import com.code.youpos.ui.view.Lock9View;
import com.code.youpos.ui.view.OnViewClickListener;
import com.code.youpos.ui.view.TopView;

import java.util.HashMap;
import java.util.Map;

/**
 * 手势密码页面，提供以下功能
 * 创建新手势密码
 * 二次确认手势密码
 * 修改已有手势密码
 * 使用已有手势密码登录
 */
public class ActivityLockviewActivity extends BaseActivity {

    /**
     * These are the values of the "actionType" extra. Any other value leaves the screen with no
     * gesture callback and none of the mode-specific layout changes, because both initViews
     * branches test only these three.
     */
    private final static int ACTION_SET_PATTERN = 1; //新创建
    private final static int ACTION_VERIFY_PATTERN = 2;  //登录
    private final static int ACTION_CHANGE_PATTERN = 3; //修改

    /**
     * The field stays 0 only until initViews replaces it. onResume, onBackPressed, resetPattern
     * and saveNewPattern all branch on it afterwards.
     */
    private int actionType = 0; // 0未定义 1设置 2验证 3修改手势锁
    /**
     * An empty value means no first draw has been accepted yet. SetPatternCallback uses this to
     * tell the first draw from the confirmation draw.
     */
    private String firstPattern = ""; //第一次输入的手势
    private String pattern = ""; //当前输入的手势
    private String userName;
    private TopView topView;
    private TextView tvHint;
    private TextView tvMessage;
    private TextView tvError;
    private Lock9View lockView;
    private Button btnReset;
    private RelativeLayout layoutContent;
    private TextView tvSwitchAccount;
    /**
     * The counter starts at 1, so the first failure with no stored count gives max(1, 0) + 1 = 2,
     * and the screen shows 6 - 2 = 4 tries left.
     */
    private int loginErrorCount = 1;
    /**
     * This becomes true only when the server reports needUpgrade 1. goToMain then copies the
     * versionInfo fields into the MainActivity intent.
     */
    private boolean serviceUpdate = false;
    private VersionInfo versionInfo;
    /**
     * The value is read from the intent in onCreate and onNewIntent and passed on unchanged to
     * MainActivity and LoginAndRegActivity.
     */
    String jgActionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and works on the launching intent. When "clickAdvert" is
        // true, that same intent, extras included, is retargeted to HtmlViewActivity and started,
        // while this activity still goes on to build its own screen.
        handleAdvertIntent();
        super.onCreate(savedInstanceState);
        jgActionType = getIntent().getStringExtra("JGactionType");
        // FLAG_SECURE keeps the gesture screen out of screenshots, screen recordings and the
        // recent-apps thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        ActivityStackManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_lockview);
        initViews();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After setIntent, later getIntent calls see the new extras. initViews is not run again,
        // though, so a new "actionType" does not switch the mode.
        setIntent(intent);
        jgActionType = intent.getStringExtra("JGactionType");
        getIntent().putExtras(intent);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // This only happens in verify mode. Every time the screen returns to the foreground, the
        // in-memory and stored login flags are cleared and the newest version is queried again.
        if (actionType == ACTION_VERIFY_PATTERN) {
            Config.isLogin = false;
            NorroVanApplication.sharedPrefs.putBoolean("is_login", false);
            checkVersion();
        }

    }

    private void checkVersion() {
        Map<String, String> commonMap = new HashMap<String, String>();
        // The request carries the installed version name together with the two fixed file-type
        // fields below.
        commonMap.put("version", AppUtils.getVersionName(this));// 客户端当前版本号
        commonMap.put("fileType", "10");
        commonMap.put("fileVersionType", "1");
        sendRequest(NetWorks.FindNewestVersion(commonMap, new CommDataObserver<FindNewestVersion>(this, false) {
            @Override
            public void onSuccess(FindNewestVersion findNewestVersion) {
                // versionInfo is filled in for every response, but only needUpgrade 1 or 2 acts on
                // it.
                versionInfo = new VersionInfo(findNewestVersion.getFilePath());
                versionInfo.setSavePath(AppConfig.apkDir + findNewestVersion.getFileName() + ".apk");
                versionInfo.setDescription(findNewestVersion.getUpgradeDescription());
                versionInfo.setVersionNo(findNewestVersion.getFileVersion());
                // needUpgrade 1 only records a pending update, which goToMain hands to
                // MainActivity. A value of 2 shows the update dialog at once unless the activity
                // is finishing. Any other value does nothing.
                if (findNewestVersion.getNeedUpgrade() == 1) {
                    serviceUpdate = true;
                } else if (findNewestVersion.getNeedUpgrade() == 2 && !isFinishing()) {
                    DialogUtils.showUpdateDialog(ActivityLockviewActivity.this, versionInfo, true, !AppUtils.isWifiConnected(ActivityLockviewActivity.this));
                }
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // The parent handler runs first. Then verify mode returns to LoginAndRegActivity, change
        // mode goes to the main screen, and set or undefined mode simply finishes.
        super.onBackPressed();
        if (actionType == ACTION_VERIFY_PATTERN) {
            startActivity(new Intent(this, LoginAndRegActivity.class).putExtra("JGactionType", jgActionType));
            finish();
        } else if (actionType == ACTION_CHANGE_PATTERN) {
            //返回跳转到首页
            goToMain();
        } else {
            finish();
        }
    }

    private void goToMain() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("JGactionType", jgActionType);
        // When serviceUpdate is true, versionInfo is non-null, because both are set in the same
        // onSuccess.
        if (serviceUpdate) {
            intent.putExtra("isServiceUpdate", true);
            intent.putExtra("version_desc", versionInfo.getDescription());
            intent.putExtra("version_no", versionInfo.getVersionNo());
            intent.putExtra("download_url", versionInfo.getDownloadUrl());
            intent.putExtra("name", versionInfo.getFileName());

        } else {
            intent.putExtra("isServiceUpdate", false);
        }
        startActivity(intent);
        finish();
    }

    private void handleAdvertIntent() {
        Intent intent = getIntent();
        // The extra defaults to false, so an ordinary launch skips the redirect.
        boolean clickAdvert = intent.getBooleanExtra("clickAdvert", false);
        if (clickAdvert) {
            intent.setClass(this, HtmlViewActivity.class);
            startActivity(intent);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initViews() {
        // If the extra is missing, the screen starts in set mode.
        actionType = getIntent().getIntExtra("actionType", ACTION_SET_PATTERN);
        userName = getIntent().getStringExtra("name");
        // When there is no "name" extra, the stored "user_names" value is decrypted with
        // EncryptUtil. The result is used as the key suffix for the "lock_status" and "lock_count"
        // prefs and as the login code.
        if (StringUtils.isEmpty(userName)) {
            userName = NorroVanApplication.sharedPrefs.getString("user_names", "");
            userName = EncryptUtil.decrypt(userName);
        }

        topView = findViewById(R.id.topView3);
        topView.setOnclick(clickListener);
        tvHint = findViewById(R.id.pattern_hint);
        tvMessage = findViewById(R.id.pattern_message);
        tvError = findViewById(R.id.pattern_error);
        lockView = findViewById(R.id.lockview);
        btnReset = findViewById(R.id.btn_reset);
        layoutContent = findViewById(R.id.layout_content);
        tvSwitchAccount = findViewById(R.id.tv_switch_account);
        tvSwitchAccount.setOnClickListener(clickListener);
        btnReset.setOnClickListener(clickListener);

        //设置手势密码 //修改手势密码
        if (actionType == ACTION_SET_PATTERN || actionType == ACTION_CHANGE_PATTERN) {
            lockView.setGestureCallback(new SetPatternCallback());
        }

        switch (actionType) {
            case ACTION_SET_PATTERN: //设置手势密码
                topView.setVisibility(View.VISIBLE);
                layoutContent.setVisibility(View.GONE);
                tvHint.setVisibility(View.GONE);
                tvError.setVisibility(View.INVISIBLE);
                tvHint.setText(R.string.verify_pattern_hint);
                topView.setTitleText(getString(R.string.set_pattern));
                break;
            case ACTION_VERIFY_PATTERN: //登录
                topView.setVisibility(View.GONE);
                layoutContent.setVisibility(View.VISIBLE);
                btnReset.setVisibility(View.GONE);
                // The lock_psw_tip string is filled with the display form of userName that
                // StringUtils.formatDisplayName returns.
                String hint = String.format(getResources().getString(R.string.lock_psw_tip), StringUtils.formatDisplayName(userName));
                tvHint.setText(hint);
                tvHint.setVisibility(View.VISIBLE);
                tvError.setVisibility(View.INVISIBLE);
                tvMessage.setText(getString(R.string.login_pattern_hint));
                topView.setTitleText(getString(R.string.change_pattern));
                topView.setBack_isvisble(false);
                lockView.setGestureCallback(new VerifyPatternCallback());
                break;
            case ACTION_CHANGE_PATTERN: //修改手势密码
                topView.setVisibility(View.VISIBLE);
                findViewById(R.id.view_light).setVisibility(View.VISIBLE);
                layoutContent.setVisibility(View.GONE);
                tvHint.setVisibility(View.GONE);
                tvError.setVisibility(View.INVISIBLE);
                tvMessage.setText(getString(R.string.verify_pattern_hint));
                tvHint.setText(R.string.set_pattern_hint);
                topView.setTitleText(getString(R.string.change_pattern));
                break;
        }
    }

    /**
     * 重置验证手势锁的输入
     */
    private void resetPattern() {
        // Clearing firstPattern sends the next gesture back to the first-draw stage of
        // SetPatternCallback.
        firstPattern = "";
        pattern = "";
        // In change mode the message goes back to the set prompt. In any other mode it shows the
        // verify prompt.
        if (actionType == ACTION_CHANGE_PATTERN) {
            tvMessage.setText(R.string.set_pattern_hint);
        } else {
            tvMessage.setText(R.string.verify_pattern_hint);
        }
        lockView.clearPattern();
    }

    /**
     * 保存新设置的手势密码
     */
    private void saveNewPattern() {
        Map<String, String> map = new HashMap<>();
        // Only the confirmed gesture string is sent. It is equal to firstPattern at this point.
        map.put("newPassword", pattern);
        sendRequest(NetWorks.Gesture_change(map, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData response) {
                // The server's message text is stored under "appLockPwd" in JPushStore and also
                // shown in the toast.
                JPushStore.put("appLockPwd", response.getMessage());

                showToast("设置" + response.getMessage());
                // These lines mark the lock as on for this user and reset the failure count to 0,
                // so verify mode accepts gestures again.
                NorroVanApplication.sharedPrefs.putBoolean("lock_status" + userName, true);
                NorroVanApplication.sharedPrefs.putInt("lock_count" + userName, 0);
                //修改手势密码完成后跳转至主页面
                if (actionType == ACTION_CHANGE_PATTERN) {
                    goToMain();
                } else {
                    finish();
                }
            }
        }));
    }

    class SetPatternCallback implements Lock9View.GestureCallback {

        @Override
        public void onGestureStart(@NonNull int[] psw) {
        }

        @Override
        public boolean onGestureComplete(@NonNull int[] psw) {
            // Point values are joined with no separator, so a psw of {0, 1, 2, 5, 8} becomes
            // "01258".
            StringBuilder sb = new StringBuilder();
            for (int point : psw) {
                sb.append(point);
            }
            pattern = sb.toString();

            if (StringUtils.isEmpty(firstPattern)) {
                // A draw of fewer than 4 points is rejected with an error before it can become the
                // first pattern. Each rejection returns true, and every other path returns false.
                if (psw.length < 4) {
                    showErrorRes(R.string.lock_status_tip1);
                    return true;
                }
                // The first accepted draw enables the reset button and is kept in firstPattern for
                // the comparison.
                btnReset.setEnabled(true);
                showErrorRes(R.string.set_pattern_again_hint);
                firstPattern = sb.toString();
            } else {
                // At the confirmation stage, a short draw or a mismatch clears firstPattern, so
                // the user has to draw the first pattern again.
                if (psw.length < 4) {
                    firstPattern = "";
                    showErrorRes(R.string.lock_status_tip1);
                    return true;
                }
                if (!pattern.equals(firstPattern)) {
                    firstPattern = "";
                    showErrorRes(R.string.lock_status_tip2);
                    return true;
                }
                // firstPattern is not cleared here. It stays set until resetPattern or a failed
                // confirmation clears it.
                saveNewPattern();
            }
            return false;
        }
    }

    /**
     * 验证密码
     */
    class VerifyPatternCallback implements Lock9View.GestureCallback {

        @Override
        public void onGestureStart(@NonNull int[] psw) {
        }

        @Override
        public boolean onGestureComplete(@NonNull int[] psw) {
            // Once the stored count for this user is above 5, gestures are no longer sent and the
            // user is told to log in with account and password instead.
            if (NorroVanApplication.sharedPrefs.getInt("lock_count" + userName) > 5) {
                showToast("请切换为账号密码登录");
            } else {
                StringBuilder sb = new StringBuilder();
                for (int point : psw) {
                    sb.append(point);
                }
                //调接口进行密码验证
                String password = sb.toString();
                // The gesture string is passed directly as the login password.
                loginWithPassword(password);
            }
            return false;
        }
    }

    //调接口验证密码，验证成功后加载商户信息，验证失败提示重新验证
    private void loginWithPassword(String password) {
        try {
            // The stored login flag is cleared before the request, so a failed or interrupted
            // attempt leaves the app marked as logged out.
            NorroVanApplication.sharedPrefs.putBoolean("is_login", false);
            showLoadingMessage("正在登录...");
            Map<String, String> loginMap = new HashMap<String, String>();
            loginMap.put("loginCode", userName);
            loginMap.put("password", password);
            loginMap.put("loginType", "3");
            sendRequest(NetWorks.LoginPost(loginMap, new io.reactivex.observers.DisposableObserver<CommonData>() {
                @Override
                public void onNext(CommonData response) {
                    // On code "00" the response is converted to UserBaseInfo, kept in Config and
                    // in prefs under "sessionid", and then loadUserInfoAndRoute decides where to
                    // go next.
                    if ("00".equals(response.getCode())) {//登录成功解析返回json串
                        Config.userBaseInfo = (UserBaseInfo) GsonUtil.gsonToObject(response, UserBaseInfo.class);
                        Config.isLogin = true;
                        NorroVanApplication.sharedPrefs.putBoolean("is_login", true);
                        NorroVanApplication.sharedPrefs.putObject("sessionid", Config.userBaseInfo);
                        loadUserInfoAndRoute();

                    } else if ("05010262".equals(response.getCode()) || "-100000".equals(response.getCode())) {
                        showToast(response.getMessage());
                        // The counter takes the larger of the in-memory and stored values, so a
                        // count that was saved earlier still applies after a restart. For example,
                        // a stored 4 gives 5, and the message shows 1 try left.
                        loginErrorCount = Math.max(loginErrorCount, NorroVanApplication.sharedPrefs.getInt("lock_count" + userName)) + 1;
                        showErrorText("密码错误，还可以输入" + (6 - loginErrorCount > 0 ? 6 - loginErrorCount : 0) + "次");
                        NorroVanApplication.sharedPrefs.putInt("lock_count" + userName, loginErrorCount);
                    } else if (response.getCode().equals("03000350") ||
                            response.getCode().equals("03000001") ||
                            response.getCode().equals("03000002")) {
                        // For these three codes the stored client key is cleared and fetched
                        // again. The gesture is not resent, so the user has to draw it once more.
                        NorroVanApplication.sharedPrefs.putString("client_value", "");
                        //重新获取客户端密钥
                        fetchClientKey(true);
                        showToast("请重试...");
                    } else if (response.getCode().equals("03000077")) {
                        showToast("登录接口:会话为空或已失效，请重试...");
                        // This code only resets the stored login flag. The failure count is not
                        // changed.
                        NorroVanApplication.sharedPrefs.putBoolean("is_login", false);
                    } else {
                        // Any other code just shows the server message and leaves the failure
                        // count as it is.
                        showToast(response.getMessage());
                    }

                }

                @Override
                public void onError(Throwable e) {
                    // An error only dismisses the loading indicator and shows the user nothing
                    // else.
                    dismissLoading();
                }

                @Override
                public void onComplete() {
                    dismissLoading();
                }
            }));
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only printed.
            e.printStackTrace();
        }
    }

    private void showErrorText(String errorMsg) {
        // Nothing in this class hides tvError again after initViews, so the last error stays
        // visible until it is replaced.
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(errorMsg);
    }

    private void showErrorRes(int resId) {
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(getString(resId));
    }

    //请求客户端密钥，失败时重新请求
    private void fetchClientKey(boolean retry) {
        // If building a field throws, the map is still sent with whatever fields were added before
        // the exception.
        Map<String, String> keyMap = new HashMap<>();
        try {
            String deviceNo = StringUtils.getDeviceNo();
            keyMap.put("deviceNo", deviceNo);
            // masterKey is the Config master key passed through SMEncrypt.SM2Enc. The sign field
            // is deviceNo passed through SM4Enc, keyed with that same master key.
            keyMap.put("masterKey", SMEncrypt.SM2Enc(Config.getMasterKey()));
            keyMap.put("applicationType", "1");
            keyMap.put("osType", "1");
            keyMap.put("appVersion", AppUtils.getVersionName(this));
            keyMap.put("sign", SMEncrypt.SM4Enc(deviceNo, Config.getMasterKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendRequest(NetWorks.GetClientPrivateKey(keyMap, new io.reactivex.observers.DisposableObserver<GetClientPrivateKeyBean>() {
            @Override
            public void onNext(GetClientPrivateKeyBean keyBean) {
                try {
                    // The returned key is decrypted with the master key into Config.clientKey and
                    // cached together with the current time in milliseconds. If decryption throws,
                    // nothing is stored.
                    Config.clientKey = SMEncrypt.SM4Dec(keyBean.getData().getKey(), Config.getMasterKey());
                    NorroVanApplication.sharedPrefs.putString("client_value", Config.clientKey);
                    NorroVanApplication.sharedPrefs.putLong("client_time", System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed fetch is tried once more.
                if (retry) fetchClientKey(false);
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * One listener serves the top bar, the reset button and the switch-account text. top_back goes
     * through onBackPressed, so the mode-specific back handling still applies.
     */
    private final OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.top_back:
                    onBackPressed();
                    break;
                case R.id.btn_reset:
                    resetPattern();
                    break;
                case R.id.tv_switch_account:
                    // Switching account opens LoginAndRegActivity with JGactionType and finishes
                    // this screen.
                    startActivity(new Intent(ActivityLockviewActivity.this, LoginAndRegActivity.class).putExtra("JGactionType", jgActionType));
                    finish();
                    break;
            }
        }
    };

    private void loadUserInfoAndRoute() {
        /** 判断进件状态，跳入相应界面，进件完成直接进入主页面 */
        ApiRequester.getInstance().loadMerchantInfo(this, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                // When both isTerminal and isRegistered are "1", the user goes straight to the
                // main screen.
                if ("1".equals(Config.merchantInformation.getIsTerminal()) && "1".equals(Config.merchantInformation.getIsRegistered())) {
                    goToMain();
                } else {
                    // A null or empty accessNode becomes "", which matches no case below. In that
                    // case nothing is opened and the lock screen stays up.
                    switch (StringUtils.isEmpty(Config.merchantInformation.getAccessNode()) ? "" : Config.merchantInformation.getAccessNode()) {
                        case "0":
                            // The startActivity branches do not call finish here, so this screen
                            // stays in the back stack behind the opened step.
                            startActivity(new Intent(ActivityLockviewActivity.this, C1AuthIdentityAct.class)
                                    .putExtra("mobile", Config.merchantInformation.getMobile())
                                    .putExtra("isAllowComparison", Config.merchantInformation.getIsAllowComparison().equals("1")));
                            break;
                        case "1":
                            // Node "1" goes to the main screen when isTerminal is "1" and to the
                            // result screen otherwise.
                            if ("1".equals(Config.merchantInformation.getIsTerminal())) {
                                goToMain();
                            } else {
                                openActivity(C1AuthResultAct.class);
                            }
                            break;
                        case "2":
                        case "3":
                        case "6":
                            // A gradeMerchLevel of "3" picks the C1 result screen, and any other
                            // level picks the enterprise result screen. Nodes S, a and b below
                            // make the same split.
                            if (Config.merchantInformation.getGradeMerchLevel().equals("3")) {
                                openActivity(C1AuthResultAct.class);
                            } else {
                                openActivity(EnterPriseResultAct.class);
                            }
                            break;
                        case "4":
                            // Node "4" opens the face step with the comparison flag and the legal
                            // name.
                            startActivity(new Intent(ActivityLockviewActivity.this, C1AuthRealFaceAct.class)
                                    .putExtra("isAllowComparison", Config.merchantInformation.getIsAllowComparison().equals("1"))
                                    .putExtra("eName", Config.merchantInformation.getLegalName()));
                            break;
                        case "S":
                        case "a":
                        case "b":
                            if (Config.merchantInformation.getGradeMerchLevel().equals("3")) {
                                startActivity(new Intent(ActivityLockviewActivity.this, C1AuthAgreeAct.class).putExtra("level", Config.merchantInformation.getGradeMerchLevel()).putExtra("mobile", Config.merchantInformation.getMobile()));
                            } else {
                                openActivity(EnterPriseResultAct.class);
                            }
                            break;
                        case "5":
                            // Nodes "5", "7", "8" and "L" each open a fixed step without looking
                            // at the merchant level.
                            openActivity(C1AuthOpenMerAct.class);
                            break;
                        case "7":
                            openActivity(EnterPriseSettleInfoAct.class);
                            break;
                        case "8":
                        case "L":
                            openActivity(EnterPriseOpenAccAct.class);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(boolean isShowErrorView, String errorMessage) {
                // Failure only dismisses the loading indicator. Config.isLogin and the stored flag
                // set in loginWithPassword stay true.
                dismissLoading();
            }
        });

    }

}
