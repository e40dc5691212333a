/*
 * Binds a merchant's fee rates to three text views. setBean stores the bean and marks the binding
 * dirty. The data-binding runtime then calls executeBindings, which clears the flag and copies the
 * debit, credit and QR-code rates into the views. hasPendingBindings reports that flag.
 */
package com.code.youpos.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.code.youpos.BR;
import com.code.youpos.R;
import com.code.youpos.common.bean.MerchantFeeBean;

/**
 * Binding of layout activity_fee_details (variable bean), written by hand as the data-binding
 * compiler would generate it.
 */
public class ActivityFeeDetailsBinding extends ViewDataBinding {
    public final TextView tvDebitRate;
    public final TextView tvCreditRate;
    public final TextView tvQrcodeRate;
    private MerchantFeeBean mBean;
    private boolean mDirty;

    public ActivityFeeDetailsBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        tvDebitRate = root.findViewById(R.id.tv_debit_rate);
        tvCreditRate = root.findViewById(R.id.tv_credit_rate);
        tvQrcodeRate = root.findViewById(R.id.tv_qrcode_rate);
        // Tags the root view so this binding can be found again from the view.
        setRootTag(root);
        // Marks the binding dirty at once so the first frame fills the views from whatever bean is
        // set by then.
        invalidateAll();
    }

    public void setBean(MerchantFeeBean bean) {
        mBean = bean;
        // Observers of this binding hear of the change before the rebind is scheduled.
        notifyPropertyChanged(BR.bean);
        invalidateAll();
    }

    public MerchantFeeBean getBean() {
        return mBean;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other variable id returns false, which tells the caller this layout has no such
        // variable.
        if (variableId != BR.bean) return false;
        setBean((MerchantFeeBean) variable);
        return true;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
        MerchantFeeBean b = mBean;
        // With no bean the views keep their layout text; the flag is already cleared, so nothing
        // stays pending until the next setBean.
        if (b == null) return;
        tvDebitRate.setText(b.getDebitRate());
        tvCreditRate.setText(b.getCreditRate());
        tvQrcodeRate.setText(b.getQrcodeRate());
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so only setBean causes a rebind.
        return false;
    }
}
