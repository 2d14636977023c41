// A plain stand-in for the casino server, which cannot be had. It prints each request it
// receives and answers it plainly: settings and logout are acknowledged, long requests sent
// in numbered prq.aspx pieces are put back together, and every other command is refused
// (real play is not available here; the game plays its Game Tour on its own local server).
// Run: java stubs/CasinoServer.java [port]   (default 18080, loopback only).
// Plain sockets, not com.sun.net.httpserver: that one answers 400 to the '^' in prq pieces.

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class CasinoServer implements Runnable {
    private final ServerSocket socket;
    private final Map<String, String[]> pieces = new HashMap<String, String[]>(); // prq pieces per "LI~GUID"

    CasinoServer(ServerSocket socket) {
        this.socket = socket;
    }

    /** Starts serving on a daemon thread; close() the returned socket to stop. Port 0 picks a free one. */
    public static ServerSocket start(int port) throws IOException {
        ServerSocket s = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new CasinoServer(s), "CasinoServer");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("CasinoServer (stand-in) listening on http://127.0.0.1:" + port + "/");
        Thread.sleep(Long.MAX_VALUE);
    }

    public void run() {
        while (!socket.isClosed()) {
            try (Socket c = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "ISO-8859-1"));
                String line = in.readLine(); // GET /path?query HTTP/1.1
                for (String h = line; h != null && h.length() > 0; h = in.readLine()) { } // skip headers
                if (line == null) continue;
                System.out.println(line);
                System.out.flush();
                String[] parts = line.split(" ");
                String target = parts.length > 1 ? parts[1] : "/";
                int q = target.indexOf('?');
                String reply;
                try {
                    reply = answer(q < 0 ? target : target.substring(0, q), q < 0 ? "" : target.substring(q + 1));
                } catch (RuntimeException e) { // a malformed prq piece
                    reply = "request-error~Bad request: " + e + "~0~";
                }
                byte[] body = reply.getBytes("UTF-8");
                OutputStream out = c.getOutputStream();
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                if (!socket.isClosed()) System.out.println("CasinoServer: " + e);
            }
        }
    }

    /** The reply to one request: path like "/prq.aspx", raw query like "spin6~LI~GUID~command~...". */
    String answer(String path, String query) {
        if (path.endsWith("settings.aspx")) return "ok~";
        String[] f = query.split("~", -1);
        if (path.endsWith("prq.aspx") && f.length >= 7) {
            // spin6~LI~GUID~tombraider~N~i~chunk: i counts from 1, a '~' inside a chunk comes as '^'
            int n = Integer.parseInt(f[4].trim());
            int i = Integer.parseInt(f[5].trim());
            String key = f[1] + "~" + f[2];
            String[] got = pieces.get(key);
            if (got == null || got.length != n || i == 1) pieces.put(key, got = new String[n]);
            int at = 0;
            for (int k = 0; k < 6; k++) at = query.indexOf('~', at) + 1; // the chunk is all after the 6th '~'
            got[i - 1] = query.substring(at);
            if (i < n) return "partedrequest-ok~" + i + "~"; // 0-based index of the next piece
            pieces.remove(key);
            StringBuilder joined = new StringBuilder();
            for (int k = 0; k < n; k++) joined.append(got[k] == null ? "" : got[k]);
            return answer("/tombraider.aspx", f[0] + "~" + f[1] + "~" + f[2] + "~" + joined.toString().replace('^', '~'));
        }
        String command = f.length > 3 ? f[3] : "";
        if (command.equals("logout")) return "logout-ok~";
        return command + "-error~Real play is not available on this server. Play the Game Tour.~0~";
    }
}
