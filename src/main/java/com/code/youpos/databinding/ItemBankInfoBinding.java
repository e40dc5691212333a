/*
 * Binds one bank type to a list row whose root view is itself the text view. setBean stores the
 * bean and schedules a rebind. executeBindings writes the type name into the row, and a null bean
 * clears the text.
 */
package com.code.youpos.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.code.youpos.BR;
import com.code.youpos.common.bean.BankType;

/**
 * item_bank_info 的数据绑定，按数据绑定插件生成的样子手写：变量 bean 的 typeName 显示在 bank_name。
 */
public class ItemBankInfoBinding extends ViewDataBinding {
    public final TextView bankName;
    private BankType mBean;
    /**
     * Starts true, so hasPendingBindings reports work before any setBean.
     */
    private boolean dirty = true;

    public ItemBankInfoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Casts the root itself, so the layout's root must be a TextView or construction throws
        // ClassCastException.
        bankName = (TextView) root;
        setRootTag(root);
    }

    public void setBean(BankType bean) {
        mBean = bean;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != BR.bean) return false;
        setBean((BankType) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        // A null bean sets null text, which TextView shows as empty, so a reused row keeps no old
        // name.
        bankName.setText(mBean == null ? null : mBean.getTypeName());
    }
}
