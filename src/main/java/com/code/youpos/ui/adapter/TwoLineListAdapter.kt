package com.code.youpos.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/** 每行两行文字的列表适配器（android.R.layout.simple_list_item_2），setList 换数据并刷新 */
abstract class TwoLineListAdapter<T>(private val context: Context, private var list: MutableList<T>) : BaseAdapter() {

    fun setList(list: MutableList<T>) {
        this.list = list
        notifyDataSetChanged()
    }

    protected abstract fun lines(item: T): Pair<String?, String?>

    override fun getCount() = list.size

    override fun getItem(position: Int) = list[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)
        val (first, second) = lines(list[position])
        view.findViewById<TextView>(android.R.id.text1).text = first
        view.findViewById<TextView>(android.R.id.text2).text = second
        return view
    }
}
