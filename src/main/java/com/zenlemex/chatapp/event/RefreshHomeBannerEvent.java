package com.zenlemex.chatapp.event;

/**
 * The friends tab's banners are to be loaded again.
 */
public class RefreshHomeBannerEvent {
}
