/*
 * Checks that LimitRulesAct lists the server's limit rules, loads them again on resume, and opens
 * AddUndersignCardLimitActivity from next.
 */
package com.code.youpos.ui.activity.mine;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.ui.activity.homepage.AddUndersignCardLimitActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class LimitRulesActTest extends AppTest {

    @Test
    public void rulesReloadOnResumeAndNextAddsACard() {
        loginAs("13800138000");
        ActivityController<LimitRulesAct> c = Robolectric.buildActivity(LimitRulesAct.class).setup();
        ListView list = c.get().findViewById(R.id.lv_listview);
        waitFor(() -> list.getCount() == 3);
        List<String> rows = new ArrayList<>();
        texts(list, rows);
        assertEquals("刷卡额度", rows.get(0));

        JsonObject rule = new JsonObject();
        rule.addProperty("ruleName", "信用卡提额");
        rule.addProperty("ruleDesc", "绑定本人信用卡后提升单日额度");
        // Appending to the seed changes what the server returns, and the fourth row appears only
        // after pause and resume, so the list must load on resume, not only on create.
        server.state.seed.getAsJsonObject("money").getAsJsonArray("limitRules").add(rule);
        c.pause().resume();
        waitFor(() -> list.getCount() == 4);

        tap(c.get().findViewById(R.id.next));
        // waitForStarted gives the intent the activity started; only its target class is checked.
        assertEquals(AddUndersignCardLimitActivity.class.getName(), waitForStarted(c.get()).getComponent().getClassName());
    }
}
