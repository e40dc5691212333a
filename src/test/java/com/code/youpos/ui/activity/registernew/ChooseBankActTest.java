/*
 * A single Robolectric test of the bank picker. It waits for the server's five banks, searches for
 * a name fragment through the keyboard's search action, then taps the one match and reads the
 * BankType the activity returns as its result.
 */
package com.code.youpos.ui.activity.registernew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.common.bean.BankType;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class ChooseBankActTest extends AppTest {

    @Test
    public void searchFiltersTheServersBanksAndATapReturnsTheBank() {
        loginAs("13800138000");
        ChooseBankAct act = Robolectric.buildActivity(ChooseBankAct.class).setup().get();
        RecyclerView list = act.findViewById(R.id.recycler_view);
        // Five rows is the full bank list from the server, before any filter is applied.
        waitFor(() -> list.getAdapter().getItemCount() == 5);

        EditText search = act.findViewById(R.id.et_search);
        search.setText("建设");
        // The search is sent through the editor action, as the keyboard's search key would send
        // it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Idling lets the recycler lay out the remaining row, so getChildAt(0) returns that row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView row = (TextView) list.getChildAt(0);
        assertEquals("中国建设银行", row.getText().toString());
        row.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // The chosen bank comes back as the Serializable extra "bank", carrying code "105" and the
        // bank's full name.
        BankType bank = (BankType) shadowOf(act).getResultIntent().getSerializableExtra("bank");
        assertEquals("105", bank.getTypeCode());
        assertEquals("中国建设银行", bank.getTypeName());
    }
}
