package com.zenlemex.chatapp.activity;

/**
 * The app's start screen again, for a restart in a cleared task.
 */
public class ChatWelcomeActivity extends SplashActivity {
}
