/*
 * Builds Volley request queues whose HTTPS connections each get their own SSL socket factory.
 * newRequestQueue checks LMTCore.hasSSLPinning() every time a connection is opened. When pinning
 * is off, server checks are deferred to the platform's default trust store. When it is on, only
 * the CAs in a BKS store bundled as a raw resource are trusted. Both queues cache to the same
 * volley directory and deliver results on the worker thread that ran the request.
 */
package com.garvidor.lmtcore.rest.extensions;

import android.content.Context;

import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.Executor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.cert.CertificateException;

public class VolleyExtension {

    /**
     * Returns a new array on each call, built by createTrustAllManagers.
     */
    public static TrustManager [] getTrustAllManagers () {
        return createTrustAllManagers();
    }


    public static final HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) { return true; }
    };

    /**
     * Password of the bundled BKS trust store.
     * @return char password
     */
    public static final char[] getKeyStorePassword (){
        // toCharArray makes a new array on each call, so a caller can clear its copy after use
        // without affecting later loads.
        char[] key = "KEYSTORE_PASSWORD".toCharArray();
        return key;
    }

    /**
     * Rebuilt on each call. Initialising the factory with a null KeyStore loads the platform's
     * default trusted CAs, and the first manager is taken as the X.509 one. Setup failures are
     * rethrown as CertificateException so they surface through checkServerTrusted.
     */
    private static X509TrustManager platformTrustManager() throws java.security.cert.CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            return (X509TrustManager) tmf.getTrustManagers()[0];
        } catch (java.security.GeneralSecurityException e) {
            throw new java.security.cert.CertificateException(e);
        }
    }

    public static TrustManager [] createTrustAllManagers(){
        // Holds one X.509 manager. Client chains are not checked and no issuers are advertised.
        // Each server chain is passed to a freshly built platform manager, which throws when the
        // chain does not lead to a trusted CA.
        TrustManager[] trustAllCerts = new TrustManager[]{
                new X509TrustManager() {
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                    public void checkClientTrusted(X509Certificate[] certs, String authType){}
                    public void checkServerTrusted(X509Certificate[] certs, String authType) throws java.security.cert.CertificateException {
                        platformTrustManager().checkServerTrusted(certs, authType);
                    }
                }
        };
        return trustAllCerts;
    }

    public static RequestQueue newExternalRequestQueue(Context context) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        HurlStack stack = new HurlStack () {
            @Override
            public HttpURLConnection createConnection(URL url) throws IOException {
                // Every URL must be HTTPS, because the connection is cast to HttpsURLConnection
                // before the try block; a plain HTTP URL throws ClassCastException here.
                HttpsURLConnection conn = (HttpsURLConnection) super.createConnection(url);
                try {
                    // A new TLS context is made for each connection; the null key managers mean no
                    // client certificate is sent.
                    SSLContext sslContext = SSLContext.getInstance( "TLS" );
                    sslContext.init(null, getTrustAllManagers(), new SecureRandom());

                    // apply ssl socket factory so that our trust manager is used
                    conn.setSSLSocketFactory(sslContext.getSocketFactory());

                    // Sets the default verifier explicitly, so the host name is still matched
                    // against the server certificate.
                    conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                } catch (Exception e) {
                    // If setup throws, the trace is printed and the connection is returned with
                    // whatever was set before the failure.
                    e.printStackTrace();
                }
                return conn;
            }
        };

        BasicNetwork network = new BasicNetwork(stack);
        // Uses four network dispatcher threads. The inline executor runs each response and error
        // callback on the dispatcher thread rather than the main thread, so listeners must post UI
        // work themselves.
        final RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir),
                network,
                4,
                new ExecutorDelivery(new Executor() { @Override public void execute(Runnable command) { command.run(); }}));
        // start launches the cache and network dispatcher threads; they keep running until stop is
        // called on the returned queue.
        queue.start();

        return queue;
    }

    public static RequestQueue newRequestQueue(final Context context) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        HurlStack stack = new HurlStack () {
            @Override
            public HttpURLConnection createConnection(URL url) throws IOException {
                HttpsURLConnection conn = (HttpsURLConnection) super.createConnection(url);
                try {
                    // The flag is read for each connection, so a change applies to the next
                    // request without rebuilding the queue.
                    if (!LMTCore.hasSSLPinning()){
                        SSLContext sslContext = SSLContext.getInstance( "TLS" );
                        sslContext.init(null, getTrustAllManagers(), new SecureRandom());

                        // apply ssl socket factory so that our trust manager is used
                        conn.setSSLSocketFactory(sslContext.getSocketFactory());

                        conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                    }
                    else{
                        // Reloads the bundled trust store for every connection, reading the raw
                        // resource and building a new context each time.
                        conn.setSSLSocketFactory(createPinnedSocketFactory(context));
                        conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return conn;
            }
        };

        // Uses the same cache directory and threading as newExternalRequestQueue.
        BasicNetwork network = new BasicNetwork(stack);
        final RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir),
                network,
                4,
                new ExecutorDelivery(new Executor() { @Override public void execute(Runnable command) { command.run(); }}));
        queue.start();

        return queue;
    }

    /**
     * Any loading failure propagates to the caller; in newRequestQueue it is caught and printed.
     */
    public static SSLSocketFactory createPinnedSocketFactory(Context context) throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException, java.security.cert.CertificateException {
        SSLSocketFactory pinnedSSLSocketFactory = loadPinnedSocketFactory(context);
        return pinnedSSLSocketFactory;
    }

    public static  SSLSocketFactory loadPinnedSocketFactory (Context context) throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException, java.security.cert.CertificateException {
        CertificateFactory cerCertificateFactory = CertificateFactory.getInstance("X.509");
        InputStream in = context.getResources().openRawResource(R.raw.root_ks_13dec17);
        KeyStore trustStore = KeyStore.getInstance("BKS");
        trustStore.load(in, getKeyStorePassword());
        in.close();

        // Create a TrustManager that trusts the CAs in our KeyStore
        String trustManagerAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(trustManagerAlgorithm);
        // Only certificates chaining to a CA in this store pass the server check, which ties
        // connections to those roots.
        tmf.init(trustStore);
        TrustManager[] tmListBefore = tmf.getTrustManagers();
        wrapTrustManagers(tmListBefore);

        // Create an SSLContext that uses our TrustManager
        SSLContext context2 = SSLContext.getInstance("TLS");
        // The factory's managers are used directly. Null key managers send no client certificate,
        // and a null random source selects the default.
        context2.init(null, tmf.getTrustManagers(), null);
        SSLSocketFactory sslSocketFactory = context2.getSocketFactory();

        return sslSocketFactory;
    }

    /**
     * Requires a non-empty array whose first element is an X509TrustManager, otherwise the index
     * or the cast throws. Only that first manager is wrapped, and it is returned in a one-element
     * array.
     */
    public static TrustManager[] wrapTrustManagers(TrustManager[] trustManagers) {
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[] {
                new X509TrustManager() {
                    public X509Certificate[] getAcceptedIssuers() {
                        return originalTrustManager.getAcceptedIssuers();
                    }
                    public void checkClientTrusted(X509Certificate[] certs, String authType) {
                        try {
                            if (certs != null && certs.length > 0){
                                certs[0].checkValidity();
                            } else {
                                originalTrustManager.checkClientTrusted(certs, authType);
                            }
                        } catch (java.security.cert.CertificateException e) {
                            e.printStackTrace();
                        }
                    }
                    public void checkServerTrusted(X509Certificate[] certs, String authType) {
                        try {
                            if (certs != null && certs.length > 0){
                                certs[0].checkValidity();
                                originalTrustManager.checkServerTrusted(certs, authType);
                            }
                        } catch (java.security.cert.CertificateException e) {
                            e.printStackTrace();
                        }
                    }
                }
        };
    }


}
