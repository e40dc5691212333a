/*
 * Runs a login screen that switches between password login and SMS-code registration, then sends a
 * logged-in user to the next screen based on the merchant's onboarding state. initViews wires
 * every handler once from onCreate. The loginMode flag and the caption of btn_login ("登录" or
 * "下一步") together record which mode is shown, and showPasswordMode and showSmsMode swap the views.
 * Password login runs doLogin, then routeAfterLogin, then either a fixed onboarding screen or
 * startNextActivity; three response codes clear the stored client key and call fetchClientKey,
 * which reruns doLogin or checkUpdate once a new key is stored. checkUpdate runs on each onResume
 * and leaves versionInfo and serviceUpdate for startNextActivity to read.
 */
package com.code.youpos.ui.activity.login

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Selection
import android.view.ActionMode
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.code.youpos.R
import com.code.youpos.common.callback.ResultCallback
import com.code.youpos.common.uitls.AppInitUtils
import com.code.youpos.common.uitls.ApiRequester
import com.code.youpos.support.utils.ClickableTextUtils
import com.code.youpos.core.utils.Config
import com.code.youpos.support.utils.DensityUtils
import com.code.youpos.common.uitls.DialogUtils
import com.code.youpos.common.uitls.EncryptUtil
import com.code.youpos.support.utils.PhoneValidator
import com.code.youpos.common.uitls.StringUtils
import com.code.youpos.core.utils.AppUtils
import com.code.youpos.common.uitls.ViewClickUtils
import com.code.youpos.lib.update.model.VersionInfo
import com.code.youpos.common.base.AppConfig
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.base.NorroVanApplication
import com.code.youpos.common.bean.CommonData
import com.code.youpos.common.bean.FindNewestVersion
import com.code.youpos.common.bean.GetClientPrivateKeyBean
import com.code.youpos.common.bean.UserBaseInfo
import com.code.youpos.threelib.jpush.JPushStore
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.threelib.retrofit.rsa.GsonUtil
import com.code.youpos.threelib.retrofit.sm2.SMEncrypt
import com.code.youpos.ui.activity.MainActivity
import com.code.youpos.ui.activity.auth.SelectMerTypeAct
import com.code.youpos.ui.activity.auth.c1.C1AuthAgreeAct
import com.code.youpos.ui.activity.auth.c1.C1AuthOpenMerAct
import com.code.youpos.ui.activity.auth.c1.C1AuthRealFaceAct
import com.code.youpos.ui.activity.auth.c1.C1AuthResultAct
import com.code.youpos.ui.activity.auth.enterprise.EnterPriseOpenAccAct
import com.code.youpos.ui.activity.auth.enterprise.EnterPriseResultAct
import com.code.youpos.ui.activity.auth.enterprise.EnterPriseSettleInfoAct
import com.code.youpos.ui.activity.h5.HtmlViewActivity
import com.code.youpos.ui.view.CountDownButton
import com.code.youpos.ui.view.DefineKeyboard.PasswordKeyboard
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.ac_login_act.*

class LoginAndRegActivity : BaseActivity() {
    // Created on the first touch or click of the password field and reused after that;
    // hideKeyboard allows it to still be null.
    private var keyboardHelper: PasswordKeyboard? = null
    // Set by checkUpdate's success callback; startNextActivity dereferences it only when
    // serviceUpdate is true, and that callback assigns this field before it sets the flag.
    private var versionInfo: VersionInfo? = null
    // Captured in onCreate and passed to PasswordKeyboard when that is created.
    private var decorView: View? = null
    // Created in initViews and bound to btn_sms; onDestroy cancels it with !!, so it relies on
    // initViews having run.
    private var countDownButton: CountDownButton? = null

    // Read from the launching intent in onCreate and refreshed in onNewIntent; forwarded to the
    // gesture-lock screen and to the screen opened after login.
    private var jgActionType: String? = null
    // True when the server reports needUpgrade == 1; then no dialog is shown here and
    // startNextActivity passes the update details on to MainActivity.
    private var serviceUpdate = false
    // Time of the last back release that showed the exit toast; starting at 0 means the first
    // release always shows it.
    private var lastBackPressTime: Long = 0
    // Account name decrypted from prefs by restoreSavedUser.
    private var userName = ""
    // True while the password layout is shown; the register and login tabs rebuild the views only
    // when this changes, so tapping the active tab again does nothing.
    private var loginMode = true

    // Only ACTION_UP of the back key counts. Releases within 2000 ms of the toast finish the
    // activity: a release at t=0 shows the toast, one at t=1500 finishes, one at t=2500 would show
    // the toast again and restart the window.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    val toast = Toast.makeText(this, "再按一次返回键,退出程序", Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                    lastBackPressTime = System.currentTimeMillis()
                } else {
                    finish()
                }
            }
            // Returning true for every back event, down events included, keeps the framework's own
            // back handling from closing the screen on the first press.
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    // Request code 1 is the one used when RegisterPwdAct is started from the "下一步" button; a
    // successful result brings the screen back to password login.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            showPasswordMode()
            loginMode = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and before the layout is set; if the launching intent asked
        // for an advert, that intent is retargeted and started, and this activity still builds its
        // own screen.
        handleAdvertClick()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_login_act)

        AppInitUtils.init()

        // Must be captured before initViews, which may create the keyboard with it.
        decorView = window.decorView
        jgActionType = intent.getStringExtra("JGactionType")

        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the SMS countdown so its timer does not outlive the screen.
        countDownButton!!.cancel()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent() calls, including the lock-screen and
        // advert paths, see the latest launch.
        setIntent(intent)
        jgActionType = intent.getStringExtra("JGactionType")
        getIntent().putExtras(intent)
    }

    public override fun onResume() {
        super.onResume()
        // Each return to this screen marks the user as logged out, both in memory and in prefs.
        Config.isLogin = false
        NorroVanApplication.sharedPrefs.put("is_login", false)

        // Config.savedName is a one-shot hand-off: when set, it fills the user name and clears the
        // password, then it is cleared so later resumes leave the fields alone.
        if (!StringUtils.isEmpty(Config.savedName)) {
            user_name.setText(Config.savedName)
            Config.savedName = null
            user_password.setText("")
            user_password.reset()
        }

        // The update check repeats on every resume, not only at creation.
        checkUpdate()
    }

    fun closeInput(view: View?) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the system keyboard for the window that holds the given view; the view must not be
        // null.
        inputMethodManager.hideSoftInputFromWindow(view!!.windowToken, 0)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        // Countdown of 60 whose label is formatted through "%sS", with "获取验证码" as the idle
        // caption.
        countDownButton = CountDownButton(60, "%sS", "获取验证码", "#FFFFFF", "#222222")
        countDownButton!!.bindButton(btn_sms)

        // Starts from the stored "check_xuan" flag, which doLogin sets to true after a successful
        // login.
        val checked = NorroVanApplication.sharedPrefs.get("check_xuan", false)
        check_xuan.isChecked = checked
        // Agreeing here is the privacy consent that lets the application start its SDKs.
        check_xuan.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && !NorroVanApplication.sharedPrefs.getBoolean("yinsi_status", false)) {
                // yinsi_status is written only on the first check; the broadcast is limited to
                // this app's own package by setPackage.
                NorroVanApplication.sharedPrefs.putBoolean("yinsi_status", true)
                sendBroadcast(Intent("com.code.youpos.yinsiBroadcast").setPackage(packageName))
            }
        }
        ClickableTextUtils.setClickableText(tvYinsi, "我已阅读并同意", R.color.red)

        restoreSavedUser()

        // The password field uses the custom keyboard instead of the system input method
        user_password.setOnTouchListener { v, event ->
            when (event.action) {
                // Nothing happens on press; the keyboard opens on release.
                MotionEvent.ACTION_DOWN -> {}
                MotionEvent.ACTION_UP -> {
                    // The system keyboard is hidden first so it and the custom keyboard are not
                    // shown together.
                    closeInput(user_password)
                    user_password.isFocusable = true
                    user_password.isFocusableInTouchMode = true
                    user_password.requestFocus()
                    if (keyboardHelper == null) {
                        keyboardHelper = PasswordKeyboard(this@LoginAndRegActivity, decorView, user_password)
                    }
                    if (!keyboardHelper!!.isShowing()) {
                        keyboardHelper!!.show()
                    }
                }
            }
            // Returning true consumes every touch, so the field's own touch handling never runs.
            true
        }
        user_password.setTextIsSelectable(false)
        user_password.isLongClickable = false
        // Long press and text selection are turned off, and returning false from
        // onCreateActionMode cancels any copy/paste menu before it appears.
        user_password.customSelectionActionModeCallback = object : ActionMode.Callback {
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean { return false }
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean { return false }
            override fun onDestroyActionMode(mode: ActionMode) {}
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean { return false }
        }
        user_password.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                // On losing focus the custom keyboard hides and the field becomes non-focusable;
                // the touch and click handlers make it focusable again before requesting focus.
                if (view == user_password) {
                    if (!hasFocus) {
                        hideKeyboard()
                        user_password.isFocusable = false
                    } else {
                        closeInput(user_password)
                        user_password.isFocusable = true
                    }
                }
            }
        }

        user_name.setOnClickListener { v ->
            val current = System.currentTimeMillis()
            // Every click handler here uses the same debounce: a click is taken only if more than
            // 800 ms have passed since the last one taken on that view, or if the view is
            // Checkable. For example, a second click at 500 ms is dropped and one at 900 ms is
            // taken.
            if (current - ViewClickUtils.getLastClickTime(v) > 800 || v is Checkable) {
                ViewClickUtils.setLastClickTime(v, current)
                user_name.isFocusable = true
                user_name.isFocusableInTouchMode = true
                user_name.requestFocus()
                openInput(user_name)
            }
        }

        user_password.setOnClickListener { v ->
            val current = System.currentTimeMillis()
            if (current - ViewClickUtils.getLastClickTime(v) > 800 || v is Checkable) {
                ViewClickUtils.setLastClickTime(v, current)
                closeInput(user_password)
                user_password.isFocusable = true
                user_password.isFocusableInTouchMode = true
                user_password.requestFocus()
                if (keyboardHelper == null) {
                    keyboardHelper = PasswordKeyboard(this@LoginAndRegActivity, decorView, user_password)
                }
                if (!keyboardHelper!!.isShowing()) {
                    keyboardHelper!!.show()
                }
            }
        }
        login_loss.setOnClickListener { v ->
            val current = System.currentTimeMillis()
            if (current - ViewClickUtils.getLastClickTime(v) > 800 || v is Checkable) {
                ViewClickUtils.setLastClickTime(v, current)
                openActivity(LossPassActivity::class.java)
            }
        }
        lock_tologin.setOnClickListener { v ->
            val current = System.currentTimeMillis()
            if (current - ViewClickUtils.getLastClickTime(v) > 800 || v is Checkable) {
                ViewClickUtils.setLastClickTime(v, current)
                val username = user_name.text.toString()
                // The gesture-lock flag is keyed by the name typed now; typing "u1" reads
                // "lock_status" + "u1". The lock screen is opened with request code 101.
                if (NorroVanApplication.sharedPrefs.get("lock_status" + username, false)) {
                    val intent = Intent(this, ActivityLockviewActivity::class.java)
                    intent.putExtra("actionType", 2)
                    intent.putExtra("JGactionType", jgActionType)
                    intent.putExtra("name", username)
                    startActivityForResult(intent, 101)
                } else {
                    showToast("未设置手势密码，请登录后设置！")
                }
            }
        }
        register.setOnClickListener { v ->
            val current = System.currentTimeMillis()
            if (current - ViewClickUtils.getLastClickTime(v) > 800 || v is Checkable) {
                ViewClickUtils.setLastClickTime(v, current)
                if (loginMode) {
                    // Enters registration mode only when coming from login mode.
                    showSmsMode()
                }
                loginMode = false
            }
        }
        login.setOnClickListener { v ->
            val current = System.currentTimeMillis()
            if (current - ViewClickUtils.getLastClickTime(v) > 800 || v is Checkable) {
                ViewClickUtils.setLastClickTime(v, current)
                if (!loginMode) {
                    showPasswordMode()
                }
                loginMode = true
            }
        }
        btn_sms.setOnClickListener { v ->
            val current = System.currentTimeMillis()
            if (current - ViewClickUtils.getLastClickTime(v) > 800 || v is Checkable) {
                ViewClickUtils.setLastClickTime(v, current)
                // validatePhoneNumber shows its own toast on empty or invalid input.
                if (validatePhoneNumber()) {
                    // Only the mobile number is sent; the countdown starts only on a success
                    // reply, so a failed request leaves the button usable.
                    val textMap = HashMap<String, String>()
                    textMap["mobile"] = user_name.text.toString()
                    sendRequest(NetWorks.verifyCodeSend(textMap,
                        object : CommDataObserver<CommonData>(this@LoginAndRegActivity) {
                            override fun onSuccess(commonData: CommonData) {
                                countDownButton!!.start()
                                showToast("验证码已发送，请注意查收！")
                            }
                        }))
                }
            }
        }
        btn_login.setOnClickListener { v ->
            val current = System.currentTimeMillis()
            if (current - ViewClickUtils.getLastClickTime(v) > 800 || v is Checkable) {
                ViewClickUtils.setLastClickTime(v, current)
                // The mode is read from the button's caption, which showSmsMode and
                // showPasswordMode set; the captions here must match theirs.
                val loginText = btn_login.text.toString()
                if (loginText == "登录") {
                    // Checks run in order, so an empty name is reported before an empty password.
                    if (StringUtils.isEmpty(user_name.text.toString())) {
                        showToast("用户名为空")
                    } else if (StringUtils.isEmpty(user_password.text.toString())) {
                        showToast("密码为空")
                    } else {
                        doLogin()
                    }
                } else if (loginText == "下一步") {
                    // The phone is checked again because it may have been edited after the code
                    // was sent; the code must be exactly 6 characters.
                    if (validatePhoneNumber()) {
                        if (StringUtils.isEmpty(smsCode.text.toString()) || smsCode.text.toString().length != 6)
                            showToast("请输入正确的验证码！")
                        else {
                            val intent = Intent(this, RegisterPwdAct::class.java)
                                .putExtra("mobile", user_name.text.toString())
                                .putExtra("verifyCode", smsCode.text.toString())
                            // Request code 1 matches the check in onActivityResult.
                            startActivityForResult(intent, 1)
                        }
                    }
                }
            }
        }
    }

    private fun hideKeyboard() {
        if (keyboardHelper != null && keyboardHelper!!.isShowing()) {
            keyboardHelper!!.hide()
        }
    }

    private fun restoreSavedUser() {
        // Any exception while reading or decrypting is printed and swallowed, leaving the name
        // field unchanged.
        try {
            userName = EncryptUtil.decrypt(NorroVanApplication.sharedPrefs.get("user_names", ""))
            // An empty result leaves whatever is already typed in the field.
            if (!StringUtils.isEmpty(userName)) {
                user_name.setText(userName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Switches to registration: the login button gets a 40 dp top margin, the underline slides 45
    // dp left over 200 ms, the password field, hint and forgot link hide, and the SMS field and
    // button show.
    private fun showSmsMode() {
        val lp = btn_login.getLayoutParams() as LinearLayout.LayoutParams
        lp.setMargins(0, DensityUtils.dpToPx(this, 40f), 0, 0)
        line_orange.animate().translationX(DensityUtils.dpToPx(this, -45f).toFloat())
            .setDuration(200).start()
        login_loss.visibility = View.GONE
        smsCode.visibility = View.VISIBLE
        user_password.visibility = View.GONE
        pwd_tip.visibility = View.GONE
        btn_sms.visibility = View.VISIBLE
        // Both fields are cleared so the saved login name does not carry into registration.
        user_password.setText("")
        user_password.reset()
        user_name.setText("")
        user_name.requestFocus()
        // Puts the cursor at the end of the now empty name text.
        Selection.setSelection(user_name.getText(), user_name.getText().toString().length)
        btn_login.text = "下一步"
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun showPasswordMode() {
        // Undoes showSmsMode's visibility and caption changes, slides the underline back to 0 and
        // refills the saved user name.
        line_orange.animate().translationX(DensityUtils.dpToPx(this, 0f).toFloat()).setDuration(200).start()
        user_password.visibility = View.VISIBLE
        smsCode.visibility = View.GONE
        pwd_tip.visibility = View.VISIBLE
        btn_sms.visibility = View.GONE
        login_loss.visibility = View.VISIBLE
        btn_login.text = "登录"
        restoreSavedUser()
    }

    fun openInput(view: View?) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun validatePhoneNumber(): Boolean {
        // Returns true only for non-empty input that PhoneValidator accepts; each false path has
        // already shown a toast, so callers just stop.
        if (StringUtils.isEmpty(user_name.text.toString())) {
            showToast("请输入手机号！")
            return false
        } else {
            if (PhoneValidator.isValid(user_name.text.toString())) {
                return true
            }
            showToast("请输入正确的手机号！")
            return false
        }
    }

    private fun checkUpdate() {
        // Sends the current version name along with fixed fileType and fileVersionType values.
        val updateParams = HashMap<String, String>()
        updateParams["version"] = AppUtils.getVersionName(applicationContext)
        updateParams["fileType"] = "10"
        updateParams["fileVersionType"] = "1"
        sendRequest(NetWorks.FindNewestVersion(updateParams,
            object : CommDataObserver<FindNewestVersion>(this, false, true) {
                override fun onSuccess(findNewestVersion: FindNewestVersion) {
                    // versionInfo is filled on every successful reply, before needUpgrade is
                    // looked at.
                    versionInfo = VersionInfo(findNewestVersion.filePath)
                    versionInfo!!.savePath = (AppConfig.apkDir + findNewestVersion.fileName) + ".apk"
                    versionInfo!!.description = findNewestVersion.upgradeDescription
                    versionInfo!!.versionNo = findNewestVersion.fileVersion
                    // needUpgrade 1 defers the update to the next screen, 2 shows the dialog now
                    // unless the activity is finishing, and any other value does nothing.
                    if (findNewestVersion.needUpgrade == 1) {
                        serviceUpdate = true
                        return
                    }
                    if (findNewestVersion.needUpgrade == 2 && !isFinishing) {
                        DialogUtils.showUpdateDialog(this@LoginAndRegActivity, versionInfo, true,
                            !AppUtils.isInBackground(this@LoginAndRegActivity))
                    }
                }

                override fun onErrorOprate(commonData: CommonData) {
                    super.onErrorOprate(commonData)
                    // For these three codes the stored client key is cleared and fetched again
                    // with useUpdate true, so checkUpdate reruns once a new key is stored.
                    if (commonData.code == "03000350" || commonData.code == "03000001" || commonData.code == "03000002") {
                        dismissLoading()
                        NorroVanApplication.sharedPrefs.put("client_value", "")
                        fetchClientKey(true)
                    }
                }
            }))
    }

    private fun doLogin() {
        // Login flags are reset before the agreement check, so they stay false even when the
        // checkbox blocks the login.
        Config.isLogin = false
        NorroVanApplication.sharedPrefs.put("is_login", false)
        if (!check_xuan.isChecked) {
            showToast("请阅读并勾选服务协议！")
        } else {
            showLoadingMessage("正在登录...")
            val loginParams = HashMap<String, String>()
            loginParams["loginCode"] = user_name.text.toString()
            // The password comes from the keyboard field's passes value, not from its visible
            // text.
            loginParams["password"] = user_password.passes
            loginParams["loginType"] = "1"
            // A plain DisposableObserver does no loading handling, so each branch dismisses the
            // loading dialog itself; on success routeAfterLogin does it.
            sendRequest(NetWorks.LoginPost(loginParams, object : DisposableObserver<CommonData>() {
                override fun onError(e: Throwable) {
                    showToast("请求失败！请检查您的网络连接！" + e.message)
                    dismissLoading()
                }

                override fun onNext(commonData: CommonData) {
                    // The outcome is recorded for every reply, with a success flag and the server
                    // message.
                    JPushStore.save("密码登录", Config.successCode == commonData.code, commonData.message)
                    if (Config.successCode == commonData.code) {
                        // On success the parsed user info is kept in Config and in prefs, both
                        // login flags are set, and the agreement is remembered for next time.
                        Config.userBaseInfo = GsonUtil.gsonToObject(
                            commonData,
                            UserBaseInfo::class.java
                        ) as UserBaseInfo
                        NorroVanApplication.sharedPrefs.put("sessionid", Config.userBaseInfo)
                        Config.isLogin = true
                        NorroVanApplication.sharedPrefs.put("is_login", true)
                        NorroVanApplication.sharedPrefs.put("check_xuan", true)
                        routeAfterLogin()
                    } else if (commonData.code == "03000350" || commonData.code == "03000001" || commonData.code == "03000002") {
                        dismissLoading()
                        NorroVanApplication.sharedPrefs.put("client_value", "")
                        // Passing false makes fetchClientKey call doLogin again once a new key is
                        // stored.
                        fetchClientKey(false)
                    } else if (commonData.code == "03000077") {
                        dismissLoading()
                        showToast("登录接口:会话为空或已失效，请重试...")
                        NorroVanApplication.sharedPrefs.put("is_login", false)
                    } else {
                        // Any other code shows the server's message in a dialog whose confirm
                        // handler does nothing.
                        dismissLoading()
                        DialogUtils.showAlert(this@LoginAndRegActivity,
                            "提示", commonData.message, "确定",
                            ContextCompat.getColor(this@LoginAndRegActivity, R.color.text_tuoyuan_nor),
                            null, object : com.code.youpos.ui.view.dialog.ConfirmDialog.ConfirmListener {
                                override fun onClick() {
                                }
                            })
                    }
                }

                override fun onComplete() {
                }
            }))
        }
    }

    private fun routeAfterLogin() {
        // Loads merchant info. On success the mobile is stored encrypted as "user_names", which
        // restoreSavedUser and startNextActivity read back. A terminal that is also registered
        // goes straight to startNextActivity; otherwise accessNode picks an onboarding screen. A
        // null or unlisted accessNode opens nothing, and with loading already dismissed the user
        // stays here.
        ApiRequester.getInstance().loadMerchantInfo(this, object : ResultCallback {
            override fun onSuccess(obj: Any) {
                dismissLoading()
                NorroVanApplication.sharedPrefs.put("user_names", EncryptUtil.encrypt(Config.merchantInformation.getMobile()))
                if ("1" == Config.merchantInformation.isTerminal && "1" == Config.merchantInformation.isRegistered) {
                    startNextActivity()
                } else {
                    val accessNode = Config.merchantInformation.accessNode
                    if (accessNode != null) {
                        when (accessNode) {
                            "0" -> {
                                openActivity(SelectMerTypeAct::class.java)
                                return
                            }
                            "1" -> {
                                // For example, accessNode "1" with isTerminal "0" opens
                                // C1AuthResultAct.
                                if ("1" == Config.merchantInformation.isTerminal) {
                                    startNextActivity()
                                    return
                                } else {
                                    openActivity(C1AuthResultAct::class.java)
                                    return
                                }
                            }
                            "S", "a", "b" -> {
                                // gradeMerchLevel "3" picks the C1 screen and any other level
                                // picks the enterprise one; the same split is used for "2", "3"
                                // and "6" below.
                                if (Config.merchantInformation.gradeMerchLevel == "3") {
                                    startActivity(Intent(this@LoginAndRegActivity, C1AuthAgreeAct::class.java)
                                        .putExtra("level", Config.merchantInformation.gradeMerchLevel)
                                        .putExtra("mobile", Config.merchantInformation.mobile))
                                } else {
                                    openActivity(EnterPriseResultAct::class.java)
                                }
                                return
                            }
                            "8", "L" -> {
                                openActivity(EnterPriseOpenAccAct::class.java)
                                return
                            }
                            "5" -> {
                                openActivity(C1AuthOpenMerAct::class.java)
                                return
                            }
                            "2", "3", "6" -> {
                                if (Config.merchantInformation.gradeMerchLevel == "3") {
                                    openActivity(C1AuthResultAct::class.java)
                                } else {
                                    openActivity(EnterPriseResultAct::class.java)
                                }
                                return
                            }
                            "4" -> {
                                // isAllowComparison becomes the boolean true only when the field
                                // equals "1".
                                startActivity(Intent(this@LoginAndRegActivity, C1AuthRealFaceAct::class.java)
                                    .putExtra("isAllowComparison", Config.merchantInformation.isAllowComparison == "1")
                                    .putExtra("eName", Config.merchantInformation.legalName))
                                return
                            }
                            "7" -> {
                                openActivity(EnterPriseSettleInfoAct::class.java)
                                return
                            }
                        }
                    }
                }
            }

            // A failure only dismisses loading; the message is not shown here.
            override fun onFailure(flag: Boolean, message: String) {
                dismissLoading()
            }
        })
    }

    // Sends the user to MainActivity when the saved account has a gesture lock, or when no name is
    // saved; otherwise the lock screen opens with actionType 3. The activity finishes in both
    // cases.
    private fun startNextActivity() {
        val intent = Intent()
        intent.putExtra("JGactionType", jgActionType)
        // Reads back the name that routeAfterLogin has just stored.
        val savedUserName = EncryptUtil.decrypt(NorroVanApplication.sharedPrefs.get("user_names", ""))
        // A saved account without a gesture lock goes to the lock screen first
        if (NorroVanApplication.sharedPrefs.get("lock_status" + savedUserName, false) || StringUtils.isEmpty(savedUserName)) {
            // Update extras come from the versionInfo set by checkUpdate; without a pending update
            // only the false flag is sent.
            if (serviceUpdate) {
                intent.putExtra("isServiceUpdate", true)
                intent.putExtra("version_desc", versionInfo!!.description)
                intent.putExtra("version_no", versionInfo!!.versionNo)
                intent.putExtra("download_url", versionInfo!!.downloadUrl)
                intent.putExtra("name", versionInfo!!.fileName)
            } else {
                intent.putExtra("isServiceUpdate", false)
            }
            intent.setClass(this, MainActivity::class.java)
        } else {
            intent.setClass(this, ActivityLockviewActivity::class.java)
            intent.putExtra("actionType", 3)
            intent.putExtra("name", savedUserName)
        }
        startActivity(intent)
        finish()
    }

    private fun handleAdvertClick() {
        // The same intent object is retargeted, so HtmlViewActivity gets every extra that launched
        // this screen.
        if (getIntent().getBooleanExtra("clickAdvert", false)) {
            getIntent().setClass(this, HtmlViewActivity::class.java)
            startActivity(getIntent())
        }
    }

    private fun fetchClientKey(useUpdate: Boolean) {
        val params = HashMap<String, String>()
        // If any step throws, the exception is printed and the request still goes out with the
        // params put before the failure.
        try {
            val deviceNo = StringUtils.getDeviceNo()
            params["deviceNo"] = deviceNo
            // The master key goes through SMEncrypt.SM2Enc, and the sign is the device number
            // passed through SM4Enc with the master key.
            params["masterKey"] = SMEncrypt.SM2Enc(Config.getMasterKey())
            params["applicationType"] = "1"
            params["osType"] = "1"
            params["appVersion"] = AppUtils.getVersionName(this)
            params["sign"] = SMEncrypt.SM4Enc(deviceNo, Config.getMasterKey())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        sendRequest(NetWorks.GetClientPrivateKey(params, object : DisposableObserver<GetClientPrivateKeyBean>() {
            override fun onNext(getClientPrivateKeyBean: GetClientPrivateKeyBean) {
                try {
                    // The returned key is decrypted with the master key and stored in Config and
                    // prefs, with a millisecond timestamp under "client_time".
                    Config.clientKey = SMEncrypt.SM4Dec(getClientPrivateKeyBean.getData().key, Config.getMasterKey())
                    NorroVanApplication.sharedPrefs.put("client_value", Config.clientKey)
                    NorroVanApplication.sharedPrefs.put("client_time", System.currentTimeMillis())
                    // useUpdate selects which caller resumes: false reruns doLogin and true reruns
                    // checkUpdate.
                    if (!useUpdate) {
                        doLogin()
                    } else {
                        checkUpdate()
                    }
                } catch (e: Exception) {
                    // On a decryption failure only a toast is shown and neither caller is rerun.
                    e.printStackTrace()
                    showToast("请求失败！请检查您的网络连接！" + e.message)
                }
            }

            override fun onError(e: Throwable) {
                // A network error shows a toast; no retry follows.
                showToast("请求失败！请检查您的网络连接！" + e.message)
            }

            override fun onComplete() {
            }
        }))
    }
}
