package app.download.config;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

import c.j.a.b0.b_2;
import c.j.a.l0.d_2;

import k.a0;
import k.f0;
import k.h0;
import k.x;
import k.z;

public class OkHttpConnection implements b_2 {

    public final x client;

    public final a0.a_2 requestBuilder;

    public f0 response;

    public a0 request;

    public OkHttpConnection(String url, x client) {
        final a0.a_2 requestBuilder = new a0.a_2();
        requestBuilder.f(url);
        this.requestBuilder = requestBuilder;
        this.client = client;
    }

    @Override
    public InputStream a() throws IOException {
        if (response == null) {
            throw new IOException("Please invoke #execute first!");
        } else {
            final h0 body = response.i;
            if (body != null) {
                return body.c();
            } else {
                throw new IOException("No body found on response!");
            }
        }
    }

    @Override
    public Map<String, List<String>> b() {
        if (request == null) request = requestBuilder.a();
        return request.c_4.h();
    }

    @Override
    public int e() throws IOException {
        if (response == null)
            throw new IllegalStateException("Please invoke #execute first!");

        return response.e;
    }

    @Override
    public boolean d(String name, long value) {
        return false;
    }

    @Override
    public boolean i(String method) throws ProtocolException {
        requestBuilder.e(method, null);
        return true;
    }

    @Override
    public void f(String name, String value) {
        requestBuilder.c_4.a(name, value);
    }

    @Override
    public String g(String name) {
        return (response == null) ? null : response.h.c(name);
    }

    @Override
    public Map<String, List<String>> j() {
        if (response == null)
            return null;
        return response.h.h();
    }

    @Override
    public void c() throws IOException {
        if (request == null) request = requestBuilder.a();
        response = ((z) client.a(request)).d();
    }

    @Override
    public void h() {
        request = null;
        response = null;
    }

    public static class OkHttpConnectionFactory implements d_2 {

        public x client;

        public x.b_2 clientBuilder;

        public OkHttpConnectionFactory() {
        }

        public OkHttpConnectionFactory(x.b_2 okClientBuilder) {
            clientBuilder = okClientBuilder;
        }

        @Override
        public b_2 a(String url) throws IOException {
            if (client == null) {
                synchronized (OkHttpConnectionFactory.class) {
                    if (client == null) {
                        client = (clientBuilder != null) ? new x(clientBuilder) : new x();
                        clientBuilder = null;
                    }
                }
            }
            return new OkHttpConnection(url, client);
        }
    }
}
