package com.fennevia.zhenhuixiu.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The proxy port the app is pointed at: plain requests are passed to the stand-in's HTTP server
 * as they come; a CONNECT (an https URL through the proxy) is answered, the TLS is ended here with
 * a certificate made for that host (by the JDK's keytool), and the request inside is passed on the
 * same way. clientSocketFactory() trusts exactly the certificates made here.
 */
final class ProxyFront {
    private static final char[] PASSWORD = "stand-in".toCharArray();
    private static final Map<String, SSLContext> CONTEXTS = new HashMap<>();
    private static final Set<X509Certificate> ISSUED = ConcurrentHashMap.newKeySet();

    private final ServerSocket socket;
    private final int backendPort;
    private final ExecutorService executor;

    ProxyFront(int backendPort, ExecutorService executor) throws IOException {
        this.backendPort = backendPort;
        this.executor = executor;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        executor.execute(this::accept);
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() throws IOException {
        socket.close();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                executor.execute(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket in = client) {
            byte[] head = readHead(in.getInputStream());
            String first = new String(head, StandardCharsets.ISO_8859_1).split("\r\n", 2)[0];
            if (first.startsWith("CONNECT ")) {
                String host = first.split(" ")[1].split(":")[0];
                in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket tls = (SSLSocket) context(host).getSocketFactory()
                        .createSocket(in, host, in.getPort(), true);
                tls.setUseClientMode(false);
                pipe(tls, new byte[0]);
            } else {
                pipe(in, head);
            }
        } catch (Exception e) {
            // the client went away or refused the handshake: nothing to answer
        }
    }

    /** Passes the client's bytes (after those already read) to the HTTP server and its answer back. */
    private void pipe(Socket client, byte[] head) throws IOException {
        try (Socket backend = new Socket("127.0.0.1", backendPort)) {
            OutputStream toBackend = backend.getOutputStream();
            toBackend.write(head);
            executor.execute(() -> copy(client, backend));
            copy(backend, client);
        }
    }

    private static void copy(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                to.getOutputStream().write(buffer, 0, n);
                to.getOutputStream().flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }

    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            byte[] h = head.toByteArray();
            int n = h.length;
            if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                break;
            }
        }
        return head.toByteArray();
    }

    /** A TLS context whose certificate names this host, made once per host with keytool. */
    private static synchronized SSLContext context(String host) throws Exception {
        SSLContext context = CONTEXTS.get(host);
        if (context == null) {
            File store = File.createTempFile("stand-in-" + host, ".p12");
            store.delete();
            store.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host,
                    "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed for " + host);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, PASSWORD);
            }
            ISSUED.add((X509Certificate) keys.getCertificate("host"));
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD);
            context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            CONTEXTS.put(host, context);
        }
        return context;
    }

    /** For the app's side: TLS that trusts only the certificates this stand-in made. */
    static SSLSocketFactory clientSocketFactory() throws Exception {
        X509TrustManager trust = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                throw new CertificateException("no client certificates");
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (!ISSUED.contains(chain[0])) {
                    throw new CertificateException("not made by the stand-in");
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{trust}, null);
        return context.getSocketFactory();
    }
}
