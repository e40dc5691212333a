/*
 * Shows a paged list of expense details, fetched ten rows at a time. Pull-to-refresh restarts at
 * the first page, and scrolling to the end requests the next page. The refresh, load-more and
 * network callbacks all share pageNo, pageCount and expenseList. The refresh paths reset pageNo to
 * 1 and empty the list before loadExpenseDetails runs, and each successful response appends its
 * rows and updates pageCount. initViews builds the adapter over expenseList once and reads the
 * layout's views, so it must run after setContentView.
 */
package com.code.youpos.ui.activity.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.code.youpos.R
import com.code.youpos.common.uitls.ViewClickUtils
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.bean.ExpenseDetails
import com.code.youpos.common.bean.ExpenseDetailsBean
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.ui.adapter.ExpenseDetailsAdapter
import com.code.youpos.ui.view.RefreshLayout
import kotlinx.android.synthetic.main.activity_expense_details.*

class ExpenseDetailsActivity : BaseActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    RefreshLayout.OnLoadListener {
    private var pageNo = 1
    // Number of available pages, recomputed from every response; it stays 0 until the first
    // response arrives, so a load-more before then stops at once.
    private var pageCount: Int = 0
    private var expenseList: MutableList<ExpenseDetails> = ArrayList()
    private var adapter: ExpenseDetailsAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_expense_details)
        initViews()
    }

    override fun onRefresh() {
        pageNo = 1
        expenseList.clear()
        adapter?.setList(expenseList)
        loadExpenseDetails()
    }

    override fun onLoad() {
        pageNo++
        if (pageCount < pageNo) {
            life_circle_list_refresh.setLoading(false)
            return
        }
        life_circle_list_refresh.setListViewFooterText("正在加载 ...")

        loadExpenseDetails()
    }

    private fun initViews() {

        life_circle_list_refresh.setColorSchemeResources(R.color.loadcolor)
        life_circle_list_refresh.setOnRefreshListener(this)
        life_circle_list_refresh.setOnLoadListener(this)

        val footerView = LayoutInflater.from(this).inflate(R.layout.load_more_footerview, null, false)
        list.addFooterView(footerView)
        list.removeFooterView(footerView)
        adapter = ExpenseDetailsAdapter(this, expenseList)
        list.adapter = adapter


        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The check below compares against the last tap time that ViewClickUtils stores
                // for this view; a view that implements Checkable is never debounced.
                val currentTimeMillis = System.currentTimeMillis()
                // Ignore repeated taps within 800 ms
                if (currentTimeMillis - ViewClickUtils.getLastClickTime(back) <= 800L
                    && back !is Checkable) {
                    return
                }
                ViewClickUtils.setLastClickTime(back, currentTimeMillis)
                finish()
            }
        })
        reloadFirstPage()
    }



    private fun reloadFirstPage() {
        pageNo = 1
        expenseList.clear()
        adapter?.setList(expenseList)
        loadExpenseDetails()
    }

    private fun loadExpenseDetails() {
        // The refresh spinner is shown for load-more requests as well; onComplete clears it
        // together with the loading state, whichever is active.
        life_circle_list_refresh.isRefreshing = true
        val map = hashMapOf<String, String>().apply {
            put("pageNo", "$pageNo")
            put("pageSize", "10")
        }
        val sub = NetWorks.queryExpenseDetails(map,object : CommDataObserver<ExpenseDetailsBean>(this@ExpenseDetailsActivity){
            override fun onSuccess(expenseBean: ExpenseDetailsBean) {

                // The empty-state view is only updated for the first page, so an empty later page
                // leaves the rows already loaded on screen.
                if (pageNo == 1) {
                    if (expenseBean.queryExpenseDetailsList.size == 0) {
                        no_data.visibility = View.VISIBLE
                    }else{
                        no_data.visibility = View.GONE
                    }
                }

                // Integer division by the page size of 10 plus one; for example, a pageSizeCount
                // of 25 gives 25 / 10 + 1 = 3 pages.
                pageCount = (expenseBean.pageSizeCount / 10) + 1
                expenseList.addAll(expenseBean.queryExpenseDetailsList)
                adapter?.setList(expenseList)
            }
            override fun onComplete() {
                super.onComplete()
                if (life_circle_list_refresh != null) {
                    if (life_circle_list_refresh.isRefreshing)
                        life_circle_list_refresh.isRefreshing = false
                    if (life_circle_list_refresh.isLoading())
                        life_circle_list_refresh.setLoading(false)
                }}
        })
        sendRequest(sub)
    }
}
