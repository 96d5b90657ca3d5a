/*
 * Sends a form-encoded forgot-password POST on the calling thread and turns the reply into a
 * callback. The body comes from ForgotPasswordRequest.buildBody. The reply's JSON "code" field
 * decides the outcome: 200 posts a success ResultRunnable to the fragment's UI thread, 103 goes to
 * ForgotPasswordRequest.reportFailure, and any other code calls onResult(false). If the connection
 * fails, the body is null, the HTTP status is not 200 or the reply is empty, it returns without
 * any callback.
 */
package app.util;

import app.account.ForgotPasswordFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordRunnable implements Runnable {
    /**
     * Static and mutable, so changing it affects every later run.
     */
    public static String serverUrl = "https://api.server.example/appforgot.php";

    public final String email;
    public final String payload;
    public final Locale locale;
    public final ForgotPasswordCallback callback;

    public ForgotPasswordRunnable(String email, String payload, Locale locale, ForgotPasswordCallback callback) {
        this.email = email;
        this.payload = payload;
        this.locale = locale;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection connection;
        int responseCode = -1;
        int status = -1;
        boolean success = false;
        try {
            URL url = new URL(serverUrl);
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // Connect and read each wait at most 60 seconds, that is 60 * 1000 ms.
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Charset", "utf-8");

            OutputStream os = connection.getOutputStream();
            String sendString = ForgotPasswordRequest.buildBody(email, payload, locale);
            // The output stream is already open at this point. A null body ends the run with
            // nothing written and no callback.
            if (sendString == null) {
                return;
            }

            os.write(sendString.getBytes());
            os.flush();
            os.close();

            // Reading the response code sends the request. Any status other than 200 ends the run
            // silently.
            responseCode = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK != responseCode) {
                return;
            }

            InputStream connectionInputStream = connection.getInputStream();
            String jsonStr = StreamUtils.readString(connectionInputStream, "UTF-8");
            if (jsonStr == null) {
                return;
            }

            // result code reported by the server, -1 when the reply cannot be parsed
            try {
                status = new JSONObject(jsonStr).getInt("code");
            } catch (JSONException e) {
                e.printStackTrace();
                status = -1;
            }

            if (HttpURLConnection.HTTP_OK == status) {
                try {
                    // The callback is assumed to be a ForgotPasswordHandler. A failed cast or a
                    // missing activity is caught and logged, and success then stays false.
                    ForgotPasswordFragment.ForgotPasswordHandler handler = (ForgotPasswordFragment.ForgotPasswordHandler) callback;
                    handler.this$0.getActivity().runOnUiThread(handler.new ResultRunnable(true));
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                connection.disconnect();
            } catch (Exception e) {
            }
            if (success) {
                return;
            }
            // Only reached when no success was posted. Any code except 103, including -1 for an
            // unparsable reply, reports failure through onResult(false). Code 103 goes to
            // reportFailure with the status and the HTTP code.
            if (status != 103) {
                ((ForgotPasswordFragment.ForgotPasswordHandler) callback).onResult(false);
            } else if (status == -1 && responseCode != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                ((ForgotPasswordFragment.ForgotPasswordHandler) callback).onResult(true);
            } else {
                ForgotPasswordRequest.reportFailure(email, null, status, responseCode, callback);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
