package androidx.databinding;

import android.view.View;

import com.code.youpos.BR;
import com.code.youpos.R;
import com.code.youpos.databinding.ActivityFeeDetailsBinding;
import com.code.youpos.databinding.ActivityLimitDetailsBinding;
import com.code.youpos.databinding.ItemBankInfoBinding;

/**
 * The mapper the data-binding compiler generates for the app (DataBindingUtil loads it by this
 * name), written by hand: the layouts are plain, so no layout tag is checked.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_fee_details:
                return new ActivityFeeDetailsBinding(component, view);
            case R.layout.activity_limit_details:
                return new ActivityLimitDetailsBinding(component, view);
            case R.layout.item_bank_info:
                return new ItemBankInfoBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id == BR.bean ? "bean" : null;
    }
}
