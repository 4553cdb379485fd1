package com.zenlemex.chatapp.chat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The stream of say-hi outcomes (Greeting) that screens other than the friends list subscribe
 * to. Minimal form (moments area): only the greeting stream.
 */
public class ChatManager {
    private static final ChatManager INSTANCE = new ChatManager();
    private final PublishSubject<Greeting> greetings = PublishSubject.create();

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    public Observable<Greeting> observeGreetings() {
        return greetings;
    }

    public void postGreeting(Greeting greeting) {
        greetings.onNext(greeting);
    }
}
