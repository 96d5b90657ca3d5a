package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/** The form the forgotten-PIN request posts, and its failure report. */
public class ForgotPasswordRequest {

    /** The form body: the e-mail address, the PIN to send there and the language of the mail. */
    public static String buildBody(String email, String payload, Locale locale) {
        return encode("email", email, "password", payload, "lang", locale == null ? "" : locale.getLanguage());
    }

    /** key1, value1, key2, value2... as an x-www-form-urlencoded body; null if it cannot be encoded. */
    public static String encode(String... keyValues) {
        StringBuilder body = new StringBuilder();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=');
                body.append(URLEncoder.encode(keyValues[i + 1] == null ? "" : keyValues[i + 1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        return body.toString();
    }

    /** The server refused the request (status): the request has failed. */
    public static void reportFailure(String email, String message, int status, int responseCode, ForgotPasswordCallback callback) {
        System.err.println("forgot password for " + email + " failed: status " + status + ", http " + responseCode
                + (message == null ? "" : ", " + message));
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
