/*
 * Part of the stand-in for the job portal's REST backend (see BackendServer): the fields of one
 * request, read from an application/x-www-form-urlencoded or multipart/form-data body, and the
 * field checks the endpoints make, with the field errors they collect.
 */
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Form {

    /** A non-empty file part. */
    static final class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private static final Pattern EMAIL = Pattern.compile("[^\\s@]+@[^\\s@]+\\.[^\\s@]+");
    private static final Pattern URL = Pattern.compile(
            "(?i)(https?://)?([a-z0-9]([a-z0-9-]*[a-z0-9])?\\.)+[a-z]{2,}(:\\d{1,5})?([/?][^\\s]*)?");
    private static final Pattern DATE = Pattern.compile("(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})([ T].*)?");
    private static final Pattern PARAM = Pattern.compile(
            "(?i)(?:^|;)\\s*(name|filename)\\s*=\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^;]*))");

    private final Map<String, String> values = new HashMap<>();
    private final Map<String, Upload> files = new HashMap<>();
    /** Field errors in the order they were found; one per field. */
    final Map<String, String> errors = new LinkedHashMap<>();

    static Form parse(String contentType, byte[] body) {
        Form form = new Form();
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/form-data")) {
            form.readMultipart(boundary(contentType), body);
        } else if (body.length > 0 && !type.startsWith("application/json")) {
            form.readUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The trimmed value of a field, "" when it was not sent. */
    String get(String name) {
        String value = values.get(name);
        return value == null ? "" : value.trim();
    }

    /** The uploaded file of a file part, or null when none (or a zero-byte one) was sent. */
    Upload file(String name) {
        return files.get(name);
    }

    // ---- checks; each one skips a field that already has an error

    boolean open(String field) {
        return !errors.containsKey(field);
    }

    void error(String field, String message) {
        errors.putIfAbsent(field, message);
    }

    /**
     * Applies Laravel-style rules separated by "|": required, email, url, date, integer,
     * min:N (characters, or the value when the field is an integer), max:N, in:a,b,c.
     * Every rule except "required" lets an empty value pass.
     */
    Form rules(String field, String rules) {
        String value = get(field);
        String label = field.replace('_', ' ');
        boolean integer = rules.contains("integer");
        for (String rule : rules.split("\\|")) {
            if (!open(field) || (value.isEmpty() && !rule.equals("required"))) {
                continue;
            }
            String arg = rule.contains(":") ? rule.substring(rule.indexOf(':') + 1) : "";
            switch (rule.contains(":") ? rule.substring(0, rule.indexOf(':')) : rule) {
                case "required":
                    if (value.isEmpty()) error(field, "The " + label + " field is required.");
                    break;
                case "email":
                    if (!EMAIL.matcher(value).matches()) error(field, "The " + label + " must be a valid email address.");
                    break;
                case "url":
                    if (!URL.matcher(value).matches()) error(field, "The " + label + " format is invalid.");
                    break;
                case "date":
                    if (date(value) == null) error(field, "The " + label + " is not a valid date.");
                    break;
                case "integer":
                    if (!value.matches("-?\\d{1,9}")) error(field, "The " + label + " must be an integer.");
                    break;
                case "min":
                    if (integer ? Integer.parseInt(value) < Integer.parseInt(arg)
                            : value.codePointCount(0, value.length()) < Integer.parseInt(arg)) {
                        error(field, "The " + label + " must be at least " + arg + (integer ? "." : " characters."));
                    }
                    break;
                // The length in characters is compared even when the field also has the integer
                // rule. Laravel's max compares the numeric value in that case, the way min does
                // here.
                case "max":
                    if (value.codePointCount(0, value.length()) > Integer.parseInt(arg)) {
                        error(field, "The " + label + " may not be greater than " + arg + " characters.");
                    }
                    break;
                case "in":
                    if (!Arrays.asList(arg.split(",")).contains(value)) error(field, "The selected " + label + " is invalid.");
                    break;
                default:
                    throw new IllegalArgumentException(rule);
            }
        }
        return this;
    }

    /** Parses yyyy[-/]M[-/]d, optionally followed by a time; null when it is no real date. */
    static LocalDate date(String value) {
        Matcher m = DATE.matcher(value.trim());
        if (!m.matches()) {
            return null;
        }
        try {
            return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- body parsing

    private void readUrlEncoded(String body) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            values.putIfAbsent(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String boundary(String contentType) {
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring("boundary=".length()).trim();
                return b.length() > 1 && b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        return null;
    }

    private void readMultipart(String boundary, byte[] body) {
        if (boundary == null || boundary.isEmpty()) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int after = pos + delimiter.length;
            if (after + 1 < body.length && body[after] == '-' && body[after + 1] == '-') {
                return; // closing delimiter
            }
            int lineEnd = indexOf(body, new byte[] {'\r', '\n'}, after);
            int end = lineEnd < 0 ? -1 : indexOf(body, next, lineEnd);
            if (end < 0) {
                return;
            }
            readPart(Arrays.copyOfRange(body, lineEnd + 2, end));
            pos = end + 2;
        }
    }

    private void readPart(byte[] part) {
        int split = indexOf(part, new byte[] {'\r', '\n', '\r', '\n'}, 0);
        if (split < 0) {
            return;
        }
        String name = null;
        String fileName = null;
        for (String header : new String(part, 0, split, StandardCharsets.UTF_8).split("\r\n")) {
            if (!header.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                continue;
            }
            Matcher m = PARAM.matcher(header.substring(header.indexOf(':') + 1));
            while (m.find()) {
                String value = m.group(2) != null ? unquote(m.group(2)) : m.group(3).trim();
                if (m.group(1).equalsIgnoreCase("name")) {
                    name = value;
                } else {
                    fileName = value;
                }
            }
        }
        if (name == null) {
            return;
        }
        byte[] content = Arrays.copyOfRange(part, split + 4, part.length);
        if (fileName == null) {
            values.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
        } else if (content.length > 0) {
            files.putIfAbsent(name, new Upload(fileName, content));
        }
    }

    /** Undoes the escapes clients use inside quoted header parameters. */
    private static String unquote(String s) {
        return s.replace("\\\"", "\"").replace("\\\\", "\\")
                .replace("%22", "\"").replace("%0D", "\r").replace("%0A", "\n");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
