/*
 * Runs HTTP GET requests on one daemon worker thread: send queues a URL with its listener, run
 * takes them in arrival order, and process reads the whole reply body and passes it to
 * handleResponse, or an error text to showMessage. The queue object is both the lock and the
 * wait/notify monitor that send, close and run share. A SlotMachine listener in tour mode gets a
 * reply it builds itself, with no connection.
 */
package engine.net;

import game.loading.SlotMachine;
import game.org.GameSettings;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

// Sends queued requests one by one on a worker thread; in Game Tour the game answers itself.
public class Network implements Runnable {

    public static Network connection;
    /**
     * Set for the length of a real request and cleared after delivery, or in run when process
     * throws.
     */
    public static boolean busy;
    /**
     * Set after the first 200 reply and never cleared here.
     */
    public static boolean online;
    public static boolean tourMode;
    public static String errorPrefix = "connection error:";

    private final Vector queue = new Vector();
    private boolean closed;
    private Thread worker;

    public Network() {
        // Each new instance takes over the static connection and starts its own worker.
        connection = this;
        worker = new Thread(this);
        worker.setDaemon(true);
        worker.start();
    }

    public void send(String url, InputListener listener) {
        synchronized (queue) {
            if (closed) {
                return;
            }
            // A {url, listener} pair that run unpacks by position.
            queue.addElement(new Object[] { url, listener });
            queue.notifyAll();
        }
    }

    public void close() {
        synchronized (queue) {
            closed = true;
            queue.notifyAll();
            if (Thread.currentThread() == worker) {
                // Called from the worker itself, as from a listener callback, waiting would only
                // run out the 3 s, since the worker cannot reach its exit while this call is on
                // its stack.
                return;
            }
            // Waits at most 3 s for the worker to finish; requests already queued are still sent
            // before it exits.
            long end = System.currentTimeMillis() + 3000L;
            long left;
            while (worker != null && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    queue.wait(left);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public void run() {
        while (true) {
            Object[] request;
            synchronized (queue) {
                while (queue.isEmpty() && !closed) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                    }
                }
                // Only reached once closed and the queue is drained; clearing worker and notifying
                // ends the wait in close.
                if (queue.isEmpty()) {
                    worker = null;
                    queue.notifyAll();
                    return;
                }
                request = (Object[]) queue.elementAt(0);
                queue.removeElementAt(0);
            }
            try {
                process((String) request[0], (InputListener) request[1]);
            } catch (Throwable t) {
                busy = false;
            }
        }
    }

    private void process(String url, InputListener listener) {
        if (tourMode && listener instanceof SlotMachine) {
            try {
                deliver(listener, ((SlotMachine) listener).buildResponse());
            } catch (RuntimeException e) {
                report(listener, GameSettings.errorDialogText);
            }
            return;
        }
        busy = true;
        String body = null;
        String error = null;
        HttpConnection http = null;
        InputStream in = null;
        try {
            http = (HttpConnection) Connector.open(url);
            http.setRequestMethod(HttpConnection.GET);
            int code = http.getResponseCode();
            if (code != HttpConnection.HTTP_OK) {
                error = "HTTP " + code;
            } else {
                in = http.openInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[512];
                int n;
                // read returns -1 at the end of the stream; a 0 result also ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                body = new String(out.toByteArray(), "UTF-8");
                online = true;
            }
        } catch (Exception e) {
            // Falls back to toString for exceptions without a message, so the error text never
            // reads null.
            error = (e.getMessage() != null) ? e.getMessage() : e.toString();
        }
        try {
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
        }
        try {
            if (http != null) {
                http.close();
            }
        } catch (Exception e) {
        }
        if (listener != null) {
            if (error != null) {
                report(listener, errorPrefix + " " + error);
            } else {
                deliver(listener, body);
            }
        }
        busy = false;
    }

    private static void deliver(InputListener listener, String reply) {
        try {
            listener.handleResponse(reply);
        } catch (RuntimeException e) {
            report(listener, GameSettings.errorDialogText);
        }
    }

    private static void report(InputListener listener, String message) {
        try {
            listener.showMessage(message);
        } catch (RuntimeException e) {
        }
    }
}
