package tv.zenlemex.core.message;

/**
 * Receives the socket messages of one event (MessageBus.subscribe), each parsed whole into an
 * object of the given class, on the main thread.
 */
public abstract class MessageHandler<T> {
    final Class<T> type;

    public MessageHandler(Class<T> type) {
        this.type = type;
    }

    public abstract void onReceive(Message message, T obj);
}
