/*
 * Shows the bank list fetched from the server and returns the tapped BankType to the caller.
 * loadBanks runs once on creation and again whenever the keyboard's search action fires. Each call
 * sends the search box text as typeName and replaces the adapter's data with the result. A tap
 * puts that item under "bank" as a Serializable extra, sets RESULT_OK and finishes.
 */
package com.code.youpos.ui.activity.registernew

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.code.youpos.R
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.bean.BankType
import com.code.youpos.common.bean.BankTypeList
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.ui.activity.register.initLayout
import com.code.youpos.ui.adapter.SimpleCommonRecyclerAdapter
import java.util.HashMap

/** 选择开户银行 */
class ChooseBankAct : BaseActivity() {

    /**
     * Built by BankAdapterFactory the first time it is read, which is when it is set on the
     * RecyclerView.
     */
    private val adapter: SimpleCommonRecyclerAdapter<BankType> by lazy(BankAdapterFactory())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_bank)

        /* RecyclerView 列表 */
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.initLayout()
        recyclerView.adapter= adapter

        /* 选择银行列表 */
        adapter.setOnItemClickListener(object : SimpleCommonRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, pos: Int) {
                // pos indexes the adapter's current data, which the latest loadBanks result
                // replaced.
                val bankType = adapter.getItem(pos)
                val bundle = Bundle()
                bundle.putSerializable("bank", bankType)
                setResult(Activity.RESULT_OK, Intent().putExtras(bundle))
                finish()
            }
        })

        /* 加载银行列表数据 */
        loadBanks()

        /* 编辑框 */
        val etSearch = findViewById<EditText>(R.id.et_search)
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点击键盘的搜索后执行的操作
                    loadBanks()
                }
                // Returning false leaves the default editor action handling in place after the
                // search.
                return false
            }
        })

    }

    /** 加载所支持的所有的银行列表数据 */
    private fun loadBanks() {
        //参数
        val map = HashMap<String, String>()
        map["pageNo"] = "1"
        // pageNo 1 with pageSize 10000 asks for all matches in a single page.
        map["pageSize"] = "10000"
        val etSearch = findViewById<EditText>(R.id.et_search)
        // An empty search box sends an empty typeName.
        map["typeName"] = etSearch.text.toString()
        //网络请求
        sendRequest(NetWorks.QueryBankList(map, object :
            CommDataObserver<BankTypeList?>(this@ChooseBankAct) {
            // A null response passes null on to updateData.
            override fun onSuccess(data: BankTypeList?) {
                //将列表添加到列表中
                adapter.updateData(data?.bankList)
            }
        }))
    }

}
