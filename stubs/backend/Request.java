/*
 * Part of the stand-in for the SDK's own backend (the game server the SDK calls over HTTP); not the
 * real server. One received request, read once, with helpers for the query string, form / JSON /
 * multipart bodies, headers and cookies.
 */
package backend;

import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {

    /** One part of a multipart/form-data body. */
    public static final class Part {
        public final String name;
        /** Null for a plain field. */
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private final String method;
    private final String path;
    private final String rawQuery;
    private final Headers headers;
    private final byte[] body;
    private Map<String, String> query;
    private Map<String, String> form;
    private Map<String, Object> json;
    private List<Part> parts;

    Request(String method, String path, String rawQuery, Headers headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.rawQuery = rawQuery;
        this.headers = headers;
        this.body = body;
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    /** The query string as sent, without '?'; "" when none. */
    public String rawQuery() {
        return rawQuery == null ? "" : rawQuery;
    }

    /** "http://" + the Host the client called, e.g. "http://127.0.0.1:18080". */
    public String baseUrl() {
        String host = header("Host");
        return "http://" + (host.isEmpty() ? "127.0.0.1:" + Backend.port() : host);
    }

    /**
     * Query parameters. The SDK puts values into its URLs without encoding them, so only %XX
     * escapes are decoded here and '+' stays '+'.
     */
    public Map<String, String> queryMap() {
        if (query == null) {
            query = parsePairs(rawQuery(), false);
        }
        return query;
    }

    /** A query parameter, "" when absent. */
    public String query(String name) {
        String v = queryMap().get(name);
        return v == null ? "" : v;
    }

    /** A header (name in any case), "" when absent. */
    public String header(String name) {
        String v = headers.getFirst(name);
        return v == null ? "" : v;
    }

    public Map<String, List<String>> headers() {
        return Collections.unmodifiableMap(headers);
    }

    /** Cookies from every Cookie header. */
    public Map<String, String> cookies() {
        Map<String, String> out = new LinkedHashMap<>();
        List<String> lines = headers.get("Cookie");
        if (lines != null) {
            for (String line : lines) {
                for (String pair : line.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        out.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }
        return out;
    }

    /** A cookie, "" when absent. */
    public String cookie(String name) {
        String v = cookies().get(name);
        return v == null ? "" : v;
    }

    public String contentType() {
        return header("Content-Type");
    }

    public byte[] body() {
        return body;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** Fields of an application/x-www-form-urlencoded body; empty for other bodies. */
    public Map<String, String> formMap() {
        if (form == null) {
            form = contentType().toLowerCase().startsWith("application/x-www-form-urlencoded")
                    ? parsePairs(bodyText(), true) : Collections.emptyMap();
        }
        return form;
    }

    /** A form field, "" when absent. */
    public String form(String name) {
        String v = formMap().get(name);
        return v == null ? "" : v;
    }

    /** The body parsed as a JSON object; empty when the body is no JSON object. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> json() {
        if (json == null) {
            json = Collections.emptyMap();
            String text = bodyText().trim();
            if (text.startsWith("{")) {
                try {
                    json = (Map<String, Object>) Json.parse(text);
                } catch (IllegalArgumentException e) {
                    System.out.println("[backend] " + e.getMessage() + " in body of " + path);
                }
            }
        }
        return json;
    }

    /** A top-level JSON field as text, "" when absent or null. */
    public String jsonString(String name) {
        Object v = json().get(name);
        return v == null ? "" : String.valueOf(v);
    }

    /** A parameter from wherever the client put it: query, then form body, then JSON body. */
    public String param(String name) {
        if (queryMap().containsKey(name)) {
            return query(name);
        }
        if (formMap().containsKey(name)) {
            return form(name);
        }
        return jsonString(name);
    }

    /** Parts of a multipart/form-data body; empty for other bodies. */
    public List<Part> parts() {
        if (parts == null) {
            parts = new ArrayList<>();
            String type = contentType();
            int b = type.indexOf("boundary=");
            if (type.toLowerCase().startsWith("multipart/") && b >= 0) {
                String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim();
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
                parseMultipart(("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    /** The first part with this form name, or null. */
    public Part part(String name) {
        for (Part p : parts()) {
            if (name.equals(p.name)) {
                return p;
            }
        }
        return null;
    }

    private void parseMultipart(byte[] delimiter) {
        // The delimiter is searched for anywhere in the body, not only at the start of a line as
        // RFC 2046 requires, so part data that happens to contain "--" followed by the boundary is
        // cut off at that point.
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return; // closing delimiter
            }
            start = skipLineEnd(start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                return;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            addPart(start, end);
            at = next;
        }
    }

    private void addPart(int start, int end) {
        byte[] sep = {'\r', '\n', '\r', '\n'};
        int headEnd = indexOf(body, sep, start);
        if (headEnd < 0 || headEnd > end) {
            return;
        }
        String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
        String name = null;
        String fileName = null;
        String type = "";
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                name = attribute(value, "name");
                fileName = attribute(value, "filename");
            } else if (key.equals("content-type")) {
                type = value;
            }
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(body, headEnd + sep.length, end - headEnd - sep.length);
        parts.add(new Part(name, fileName, type, data.toByteArray()));
    }

    private static String attribute(String disposition, String key) {
        for (String piece : disposition.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private int skipLineEnd(int i) {
        if (i < body.length && body[i] == '\r') {
            i++;
        }
        if (i < body.length && body[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> parsePairs(String text, boolean plusIsSpace) {
        Map<String, String> out = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return out;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(key, plusIsSpace), decode(value, plusIsSpace));
        }
        return out;
    }

    private static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                int end = Character.isHighSurrogate(c) && i + 1 < s.length() ? i + 2 : i + 1;
                byte[] bytes = s.substring(i, end).getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
                i = end - 1;
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }
}
