package com.code.youpos.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import com.code.youpos.R
import com.code.youpos.common.bean.BankType
import com.code.youpos.common.bean.BankTypeList
import com.code.youpos.common.bean.SubBank
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.ui.activity.PlainActivity

/**
 * Picks the opening bank from the server's bank list (searchable by name). Returns type "2",
 * selectedSubBank and selectedBankType.
 */
class SelectedBankActivity : PlainActivity("选择开户银行", R.layout.activity_picker) {
    private var banks: List<BankType> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val search = findViewById<EditText>(R.id.et_search)
        search.visibility = View.VISIBLE
        search.setOnEditorActionListener { v, _, _ ->
            load(v.text.toString())
            true
        }
        findViewById<ListView>(R.id.list).setOnItemClickListener { _, _, position, _ -> pick(banks[position]) }
        load("")
    }

    private fun load(typeName: String) {
        sendRequest(NetWorks.QueryBankList(mapOf("pageNo" to "1", "pageSize" to "10000", "typeName" to typeName),
            object : CommDataObserver<BankTypeList>(this) {
                override fun onSuccess(data: BankTypeList?) {
                    banks = data?.bankList ?: emptyList()
                    findViewById<ListView>(R.id.list).adapter = ArrayAdapter(this@SelectedBankActivity,
                        android.R.layout.simple_list_item_1, banks.map { it.typeName })
                }
            }))
    }

    // The server lists banks, not branches: the account is opened at the chosen bank itself.
    private fun pick(bank: BankType) {
        val subBank = SubBank()
        subBank.bankCode = bank.typeCode
        subBank.bankName = bank.typeName
        setResult(RESULT_OK, Intent().putExtra("type", "2").putExtra("selectedSubBank", subBank)
            .putExtra("selectedBankType", bank))
        finish()
    }
}
