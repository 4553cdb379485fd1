package com.zenlemex.chatapp;

import com.gj.basemodule.BaseApp;

/**
 * The application registered in the manifest.
 */
public class ChatApp extends BaseApp {
}
