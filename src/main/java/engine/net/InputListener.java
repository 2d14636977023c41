package engine.net;

// Receives the replies of Network requests, on the network thread.
public interface InputListener {

    void handleResponse(String response);

    void showMessage(String message);
}
