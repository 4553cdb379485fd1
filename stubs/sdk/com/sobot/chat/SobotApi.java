// Stand-in for the Sobot customer-service SDK's SobotApi (not served): opens no chat; keeps what the chat was started with.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;

public class SobotApi {
    private static Information startedInformation;
    private static String chatTitle;

    public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode, String content, boolean isShowAvatar) {
        chatTitle = mode == SobotChatTitleDisplayMode.ShowFixedText ? content : null;
    }

    public static void startSobotChat(Context context, Information info) {
        startedInformation = info;
    }

    /** The Information of the last startSobotChat. */
    public static Information getStartedInformation() {
        return startedInformation;
    }

    /** The fixed chat title set last, or null. */
    public static String getChatTitle() {
        return chatTitle;
    }
}
