package com.lormedex.calridex.common.jsbridge;

/**
 * A JsBridge whose hooks do nothing; a screen overrides the ones it handles.
 */
public class JsBridgeCallback extends JsBridge {

    @Override
    public void onCoinChanged(int coin) {
    }

    @Override
    public void onRefreshBackpack(int op) {
    }

    @Override
    public void onRefreshCoin(String coin) {
    }

    @Override
    public void onOpenUrl(boolean isVisible, String url, String title) {
    }

    @Override
    public void onWelfareStateChanged(int op) {
    }
}
