package tv.zenlemex.core.message;

/**
 * One message from the socket: its event name and its JSON text.
 */
public class Message {
    public final String event;
    public final String json;

    public Message(String event, String json) {
        this.event = event;
        this.json = json;
    }
}
