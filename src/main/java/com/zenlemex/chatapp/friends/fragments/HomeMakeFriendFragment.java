package com.zenlemex.chatapp.friends.fragments;

/**
 * The main screen's friends tab.
 */
public class HomeMakeFriendFragment extends FemaleFriendsFragment {
}
