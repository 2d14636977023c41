package engine.core;

// Reads the '~' separated fields of a server reply, one by one.
public class ResponseParser {

    private final String text;
    private int pos;

    public ResponseParser(String response) {
        text = (response == null) ? "" : response;
        pos = 0;
    }

    public String next() {
        if (pos >= text.length()) {
            return "";
        }
        int end = text.indexOf('~', pos);
        if (end < 0) {
            end = text.length();
        }
        String field = text.substring(pos, end).trim();
        pos = end + 1;
        return field;
    }
}
