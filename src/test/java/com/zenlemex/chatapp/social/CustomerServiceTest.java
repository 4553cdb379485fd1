/*
 * Checks that the first item of the me tab's other-menu grid starts the customer-service chat with
 * the logged-in user's details. Those details are the partner id, a composed nickname, phone, app
 * key, skill set, a sex field and the chat title. The birthday is set before the tab opens, so the
 * profile the tab loads already carries it.
 */
package com.zenlemex.chatapp.social;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.SobotConstants;
import com.mosheng.jiaoyouba.R;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

import org.junit.Test;

import java.util.Collections;

/** The me tab's customer-service entry starts the customer-service chat with the user's information. */
public class CustomerServiceTest extends SocialTestBase {

    @Test
    public void contactServiceHandsOverMyInformation() {
        login();
        me.birthday = "1995-07-14";
        openMeTab();
        GridView menus = main.findViewById(R.id.gridViewMenuOther);
        // A null view with position 0 selects the grid's first item without needing it drawn.
        menus.performItemClick(null, 0, 0);

        Information info = SobotApi.getStartedInformation();
        assertEquals(me.beautyId, info.getPartnerid());
        // The nickname is built from a fixed prefix, the user's sex, the chat library's app name
        // and the package id.
        assertEquals("交友-我-男-" + main.getString(com.sobot.chat.R.string.app_name) + Constants.PACKAGE_ID, info.getUser_nick());
        assertEquals("13800000001", info.getUser_tels());
        assertEquals(SobotConstants.SOBOT_CHAT_KEY, info.getApp_key());
        assertEquals(SobotConstants.normalCustomerId(), info.getSkillSetId());
        assertEquals(Collections.singletonMap("user_sex", "男"), info.getCustomer_fields());
        assertEquals("官方客服", SobotApi.getChatTitle());
    }
}
