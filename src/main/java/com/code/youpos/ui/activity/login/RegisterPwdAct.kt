/*
 * Collects a new login password through a custom on-screen keyboard and submits it, together with
 * the mobile number and verification code from the launching intent, to complete registration. The
 * password field blocks the system soft keyboard, text selection and the long-press action menu,
 * and opens a PasswordKeyboard instead. On submit the password is checked locally first, and only
 * a passing password triggers the register request. On success the screen returns RESULT_OK to its
 * caller and closes.
 */
package com.code.youpos.ui.activity.login

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import com.code.youpos.R
import com.code.youpos.common.uitls.StringUtils
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.bean.CommonData
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.ui.view.DefineKeyboard.PasswordKeyboard
import com.code.youpos.ui.view.DefineKeyboard.SelfEditText
import java.util.regex.Pattern

/**
 * 注册新密码页
 */
class RegisterPwdAct : BaseActivity() {

    /**
     * Most recently shown keyboard; it stays null until the field is first touched or clicked, and
     * hideKeyboard only acts on it when set.
     */
    private var keyboard: PasswordKeyboard? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_register_pwd)
        val pwdEd = findViewById<SelfEditText>(R.id.pwd)
        setupPwdField(pwdEd)
        pwdEd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showKeyboard(pwdEd)
            }
        })
        //提交
        findViewById<Button>(R.id.finish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Validation runs before the map is built, so a rejected password never produces a
                // request.
                if (validatePassword()) {
                    // If the caller did not pass the mobile or verifyCode extras, getStringExtra
                    // yields null and those null values go into the map as they are.
                    val map = mutableMapOf(
                        "mobile" to intent.getStringExtra("mobile"),  /*手机号*/
                        "verifyCode" to intent.getStringExtra("verifyCode"),  /*验证码*/
                        "password" to pwdEd.passes  /*密码*/
                    )

                    sendRequest(
                        NetWorks.registerNew(
                            map,
                            object : CommDataObserver<CommonData>(this@RegisterPwdAct) {
                                override fun onSuccess(data: CommonData) {
                                    showToast("注册成功")
                                    // RESULT_OK tells the caller that registration finished before
                                    // this screen closes.
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            })
                    )
                }
            }
        })
    }

    /**
     * Reads the field's passes value, not its text, and returns false after a toast for the first
     * rule that fails. For example, "12345678" passes the length check but matches the all-digits
     * pattern, while "abc12345" passes every check.
     */
    private fun validatePassword(): Boolean {
        val pwd = findViewById<SelfEditText>(R.id.pwd).passes
        if (StringUtils.isEmpty(pwd)) {
            showToast("请输入登录密码！")
            return false
        }
        if (pwd.length < 8) {
            showToast("登录密码不能少于8位！")
            return false
        }
        if (Pattern.compile("[0-9]*").matcher(pwd).matches()) {
            showToast("输入的密码不能是纯数字,必须是数字与字母结合！")
            return false
        }
        // Only the all-digits and all-letters cases are rejected, so "abcdefg!" matches neither
        // pattern and is accepted.
        if (Pattern.compile("[a-zA-Z]*").matcher(pwd).matches()) {
            showToast("输入的密码不能是纯字母,必须是数字与字母结合！")
            return false
        }



        return true
    }

    /**
     * 显示键盘
     * @param editText 键盘对应的输入框
     */
    private fun showKeyboard(editText: SelfEditText) {
        // The system input method is hidden first so it does not appear together with the custom
        // keyboard.
        closeInput(editText)
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // A new keyboard is built on every call, and it replaces the earlier reference.
        keyboard = PasswordKeyboard(this, null, editText)
        keyboard?.show()
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard() {
        if (keyboard != null) {
            if (keyboard!!.isShowing()) {
                keyboard!!.hide()
            }
        }
    }

    /**
     * 关闭输入法
     */
    fun closeInput(v: View) {
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }


    private fun setupPwdField(pwdEd: SelfEditText) {
        pwdEd.setTextIsSelectable(false)
        pwdEd.isLongClickable = false
        pwdEd.setCustomSelectionActionModeCallback(ActionModeCallback())

        // Returning true consumes every touch event, so ACTION_DOWN does nothing and the keyboard
        // opens on ACTION_UP.
        pwdEd.setOnTouchListener { _, event ->
            when (event!!.action) {
                MotionEvent.ACTION_DOWN -> {

                }
                MotionEvent.ACTION_UP -> {
                    showKeyboard(pwdEd)
                }
            }
            true
        }
        // Losing focus hides the custom keyboard and makes the field unfocusable; showKeyboard
        // sets focusability back before it requests focus.
        pwdEd.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (v == pwdEd) {
                    when (hasFocus) {
                        false -> {
                            hideKeyboard()
                            pwdEd.isFocusable = false
                        }
                        true -> {
                            closeInput(pwdEd)
                            pwdEd.isFocusable = true
                        }
                    }
                }
            }

        }
    }


    /**
     * Returning false from onCreateActionMode stops the selection action mode from starting, so
     * the copy and paste menu never appears on the password field.
     */
    private class ActionModeCallback : ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return false
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

    }
}
