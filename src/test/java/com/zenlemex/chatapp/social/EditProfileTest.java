/*
 * Walks the me tab's edit path: the edit screen, the base-info column list, the wheel dialog for
 * the first column, then the base data screen. Each screen is launched by hand from the intent its
 * parent started. The chosen option is checked twice: in the refreshed row and in the baseInfo map
 * the backend stores.
 */
package com.zenlemex.chatapp.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.videolive.AppRule;
import com.mosheng.jiaoyouba.R;
import com.zenlemex.chatapp.mine.edituser.ui.EditBaseDataActivity;

import org.junit.Test;

import java.util.Map;

/** Editing one's profile from the me tab: a base-info column picked in the wheel dialog and saved; the base data screen. */
public class EditProfileTest extends SocialTestBase {

    @Test
    public void pickABaseInfoOptionInTheWheel() {
        login();
        openMeTab().findViewById(R.id.tv_edit).performClick();
        Activity edit = AppRule.launch(nextStarted(main));
        AppRule.click(edit, R.id.rlBaseInfo);
        Activity columns = AppRule.launch(nextStarted(edit));
        RecyclerView list = columns.findViewById(R.id.recyclerView);
        // Three columns are expected. The first is height, which shows the not-set text because
        // the seeded user has no value for it.
        assertEquals(3, count(list));
        assertEquals("身高", text(row(list, 0), com.lormedex.calridex.R.id.tvLeft));
        assertEquals(columns.getString(R.string.me_un_setting), text(row(list, 0), R.id.tvCenter));

        row(list, 0).performClick();
        Dialog wheel = dialog();
        ViewGroup options = (ViewGroup) ((ViewGroup) wheel.findViewById(R.id.wheelView)).getChildAt(0);
        // The wheel's first child holds the option views. Clicking index 2 and confirming is
        // expected to store "3" under column key "1".
        assertEquals(4, options.getChildCount());
        options.getChildAt(2).performClick();
        wheel.findViewById(R.id.positive).performClick();
        // The row text changes only after the save completes, hence the wait.
        until(() -> "170-180cm".equals(text(row(list, 0), R.id.tvCenter)));
        assertEquals("3", ((Map<?, ?>) me.extra.get("baseInfo")).get("1"));

        AppRule.click(edit, R.id.rlBaseData);
        Activity baseData = AppRule.launch(nextStarted(edit));
        assertEquals(EditBaseDataActivity.class, baseData.getClass());
    }
}
