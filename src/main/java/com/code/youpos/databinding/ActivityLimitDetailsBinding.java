/*
 * Shows a merchant's monthly and daily use against its limits, for card and QR-code payments, in
 * four text views. setBean stores the bean and schedules a rebind. executeBindings then writes
 * each line from one used amount and one limit getter. The dirty flag tells the runtime whether a
 * rebind is still pending, and it is cleared even when no bean is set.
 */
package com.code.youpos.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.code.youpos.BR;
import com.code.youpos.R;
import com.code.youpos.common.bean.MerchantLimitBean;

/**
 * Binding of layout activity_limit_details (variable bean), written by hand as the data-binding
 * compiler would generate it. Each line reads "used / limit".
 */
public class ActivityLimitDetailsBinding extends ViewDataBinding {
    public final TextView tvMonthTrans;
    public final TextView tvDayTrans;
    public final TextView tvMonthCode;
    public final TextView tvDayCode;
    private MerchantLimitBean mBean;
    private boolean mDirty;

    public ActivityLimitDetailsBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        tvMonthTrans = root.findViewById(R.id.tv_month_trans);
        tvDayTrans = root.findViewById(R.id.tv_day_trans);
        tvMonthCode = root.findViewById(R.id.tv_month_code);
        tvDayCode = root.findViewById(R.id.tv_day_code);
        // Tags the root so the binding can be found from the view, then marks it dirty so the
        // first frame binds.
        setRootTag(root);
        invalidateAll();
    }

    public void setBean(MerchantLimitBean bean) {
        mBean = bean;
        notifyPropertyChanged(BR.bean);
        invalidateAll();
    }

    public MerchantLimitBean getBean() {
        return mBean;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other variable id returns false, so the caller knows this layout has no such
        // variable.
        if (variableId != BR.bean) return false;
        setBean((MerchantLimitBean) variable);
        return true;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
        MerchantLimitBean b = mBean;
        // Without a bean the four views keep their layout text.
        if (b == null) return;
        // Values are joined as they print, e.g. values printing as 1200 and 50000 show "￥1200 /
        // ￥50000".
        tvMonthTrans.setText("￥" + b.getMPosAmount() + " / ￥" + b.getMPosLimit());
        // Daily lines pair the plain amount getters with the D-prefixed limits; monthly lines use
        // the M-prefixed getters on both sides.
        tvDayTrans.setText("￥" + b.getPosAmount() + " / ￥" + b.getDPosLimit());
        tvMonthCode.setText("￥" + b.getMCodeAmount() + " / ￥" + b.getMQrcodeLimit());
        tvDayCode.setText("￥" + b.getCodeAmount() + " / ￥" + b.getDQrcodeLimit());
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
        // No observable fields are tracked, so only setBean triggers a rebind.
        return false;
    }
}
