package listener;

/**
 * Receives the text of a server reply, or an empty string when the request failed.
 */
public interface PaymentResponseListener {
    /**
     * HttpPostTask calls this on the main thread. "" also stands for a reply with a non-2xx
     * status.
     */
    void onResponse(String output);
}
