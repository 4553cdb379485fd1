package com.gj.rong.utils;

import com.gj.rong.bean.ClickMessage;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The bus of taps on chat content (links, users, images, ...) that the main screen and the
 * conversation screen act on.
 */
public class ClickMessageDispatcher {
    private static final ClickMessageDispatcher INSTANCE = new ClickMessageDispatcher();
    private final PublishSubject<ClickMessage> subject = PublishSubject.create();

    public static ClickMessageDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(ClickMessage message) {
        subject.onNext(message);
    }

    public Observable<ClickMessage> observe() {
        return subject;
    }
}
