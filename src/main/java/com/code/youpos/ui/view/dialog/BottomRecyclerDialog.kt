package com.code.youpos.ui.view.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** 底部选项列表，末尾加“取消”；选中一项后关闭并回调该项文字 */
class BottomRecyclerDialog : DialogFragment() {
    private var listener: OnItemSelectListener? = null

    fun interface OnItemSelectListener {
        fun onItemSelect(item: String)
    }

    fun setOnItemSelectListener(listener: OnItemSelectListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = requireArguments().getStringArrayList("items").orEmpty() + "取消"
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(context)
        list.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = items.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val text = TextView(parent.context)
                text.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                text.gravity = Gravity.CENTER
                text.textSize = 16f
                text.setPadding(0, 40, 0, 40)
                return object : RecyclerView.ViewHolder(text) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = items[position]
                holder.itemView.setOnClickListener {
                    dismiss()
                    if (position < items.size - 1) listener?.onItemSelect(items[position])
                }
            }
        }
        val dialog = Dialog(requireContext())
        dialog.setContentView(list)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        dialog.window?.setGravity(Gravity.BOTTOM)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
    }

    companion object {
        @JvmStatic
        fun newInstance(items: ArrayList<String>) = BottomRecyclerDialog().apply {
            arguments = Bundle().apply { putStringArrayList("items", items) }
        }
    }
}
