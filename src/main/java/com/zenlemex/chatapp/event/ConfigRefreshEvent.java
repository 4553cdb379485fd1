package com.zenlemex.chatapp.event;

/**
 * The app's config was fetched again: the friends tab reloads its pages.
 */
public class ConfigRefreshEvent {
}
