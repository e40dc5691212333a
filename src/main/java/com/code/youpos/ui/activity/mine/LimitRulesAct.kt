/*
 * Lists limit rules fetched from the server and offers a button that opens
 * AddUndersignCardLimitActivity. The rules are reloaded in onResume, so they are fetched on first
 * display and again whenever this screen returns to the foreground, including after that screen
 * closes. initList runs in onCreate before the first load, so the adapter exists when the response
 * arrives.
 */
package com.code.youpos.ui.activity.mine

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import com.code.youpos.R
import com.code.youpos.common.uitls.ViewClickUtils
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.bean.LimitRulesBean
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.ui.activity.homepage.AddUndersignCardLimitActivity
import com.code.youpos.ui.adapter.LimitRulesAdapter
import kotlinx.android.synthetic.main.activity_limit_rules.*

class LimitRulesAct : BaseActivity() {
    private var adapter : LimitRulesAdapter?=null
    // Starts as the list handed to the adapter in initList; each successful response replaces it
    // with the returned list.
    private var ruleList: MutableList<LimitRulesBean> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_limit_rules)
        initList()
        next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTimeMillis = System.currentTimeMillis()
                // Ignore repeated taps within 800 ms
                if (currentTimeMillis - ViewClickUtils.getLastClickTime(next) <= 800L
                    && next !is Checkable) {
                    return
                }
                ViewClickUtils.setLastClickTime(next, currentTimeMillis)
                openActivity(AddUndersignCardLimitActivity::class.java)
            }
        })
    }

    override fun onResume() {
        super.onResume()
           reloadRules()
    }
    private fun reloadRules(){
           // The list is emptied before the request is sent, so it holds no rows until the
           // response replaces it.
           ruleList.clear()
           loadRules()
    }
    private fun  initList(){

        adapter = LimitRulesAdapter(this, ruleList)
        lv_listview.adapter = adapter
    }


    private fun loadRules() {
        val sub = NetWorks.D0QuotaRules(null, object : CommDataObserver<LimitRulesBean>(this@LimitRulesAct) {
            override fun onSuccess(rules: MutableList<LimitRulesBean>) {
                   // The field now holds the response's list and passes it to the adapter, so the
                   // next reloadRules clears this list rather than the initial one.
                   ruleList = rules
                   adapter?.setList(ruleList)
                   adapter?.notifyDataSetChanged()
            }
        })
        sendRequest(sub)
    }




}
