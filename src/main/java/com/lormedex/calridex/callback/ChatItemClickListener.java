package com.lormedex.calridex.callback;

/**
 * Clicks on the parts of a chat line: a user, a link, a room, a jump to a user.
 */
public interface ChatItemClickListener {
    /** Called as (nickname, uid, headPic, type). */
    void onUserClick(String id, String nickname, String richlevel, String type);

    void onUrlClick(String url);

    void onRoomClick(String userId);

    void onJumpToUser(String content);
}
