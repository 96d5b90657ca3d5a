/*
 * Adapts an OkHttp client to FileDownloader's connection interface, with one connection object per
 * URL. The calls have to come in order: the method and headers go on the request builder, execute
 * sends the request, and only then do the response code, headers and body stream have values. The
 * request is built from the builder the first time headers are read or execute runs, and ending
 * drops both the request and the response. OkHttpConnectionFactory builds one OkHttpClient on
 * first use and shares it among all connections it creates.
 */
package app.download.config;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Call;

public class OkHttpConnection implements FileDownloadConnection {

    public final OkHttpClient client;

    public final Request.Builder requestBuilder;

    /**
     * Null until execute runs and again after ending; getInputStream and getResponseCode throw
     * while it is null, and the header getters return null.
     */
    public Response response;

    /**
     * Built once and kept, so the reported header map and the executed call use the same request.
     */
    public Request request;

    public OkHttpConnection(String url, OkHttpClient client) {
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        this.requestBuilder = requestBuilder;
        this.client = client;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (response == null) {
            throw new IOException("Please invoke #execute first!");
        } else {
            final ResponseBody body = response.body();
            if (body != null) {
                return body.byteStream();
            } else {
                throw new IOException("No body found on response!");
            }
        }
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        if (request == null) request = requestBuilder.build();
        return request.headers().toMultimap();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (response == null)
            throw new IllegalStateException("Please invoke #execute first!");

        return response.code();
    }

    @Override
    public boolean dispatchAddResumeOffset(String name, long value) {
        // Returns false and changes nothing, so this connection never applies a resume offset
        // itself.
        return false;
    }

    @Override
    public boolean setRequestMethod(String method) throws ProtocolException {
        // A null body is passed, which OkHttp accepts for GET or HEAD but rejects with
        // IllegalArgumentException for methods that require a body, such as POST.
        requestBuilder.method(method, null);
        return true;
    }

    @Override
    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    @Override
    public String getResponseHeaderField(String name) {
        return (response == null) ? null : response.header(name);
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        if (response == null)
            return null;
        return response.headers().toMultimap();
    }

    @Override
    public void execute() throws IOException {
        if (request == null) request = requestBuilder.build();
        // Blocks the caller's thread; the response body stays open so getInputStream can stream
        // it.
        response = ((Call) client.newCall(request)).execute();
    }

    @Override
    public void ending() {
        request = null;
        response = null;
    }

    public static class OkHttpConnectionFactory implements FileDownloadHelper.ConnectionCreator {

        public OkHttpClient client;

        public OkHttpClient.Builder clientBuilder;

        public OkHttpConnectionFactory() {
        }

        public OkHttpConnectionFactory(OkHttpClient.Builder okClientBuilder) {
            clientBuilder = okClientBuilder;
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            // Double-checked locking on the class object: only the first create builds the client,
            // from the supplied builder or else a default client, and the builder reference is
            // then dropped so it is built at most once.
            if (client == null) {
                synchronized (OkHttpConnectionFactory.class) {
                    if (client == null) {
                        client = (clientBuilder != null) ? clientBuilder.build() : new OkHttpClient();
                        clientBuilder = null;
                    }
                }
            }
            return new OkHttpConnection(url, client);
        }
    }
}
