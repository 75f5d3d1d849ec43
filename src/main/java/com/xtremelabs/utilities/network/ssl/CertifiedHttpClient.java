package com.xtremelabs.utilities.network.ssl;

import com.xtremelabs.utilities.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * An HTTP client whose HTTPS connections trust the certificates of the given key store, or the
 * JVM's default trust when there is none, and check the host name against the certificate.
 */
public class CertifiedHttpClient extends DefaultHttpClient {

	private final KeyStore trusted;

	public CertifiedHttpClient(HttpParams params, KeyStore trusted) {
		super(params);
		this.trusted = trusted;
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		try {
			registry.register(new Scheme("https", 443, new TrustedSocketFactory(trusted)));
		} catch (GeneralSecurityException e) {
			Logger.ex("Could not set up HTTPS", e);
			registry.register(new Scheme("https", 443, new TrustedSocketFactory(e)));
		}
		return new PoolingClientConnectionManager(registry);
	}

	/**
	 * TLS sockets over the trust of a key store (null: the JVM's trust store).
	 */
	private static class TrustedSocketFactory implements SchemeLayeredSocketFactory {
		private final SSLSocketFactory factory;
		private GeneralSecurityException failure;

		TrustedSocketFactory(GeneralSecurityException failure) {
			this.factory = null;
			this.failure = failure;
		}

		TrustedSocketFactory(KeyStore trusted) throws GeneralSecurityException {
			if (trusted == null) {
				// The JVM's trust, set up once for every client.
				factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				return;
			}
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(trusted);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trustManagerFactory.getTrustManagers(), null);
			factory = context.getSocketFactory();
		}

		@Override
		public Socket createSocket(HttpParams params) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(Socket socket, InetSocketAddress remoteAddress, InetSocketAddress localAddress,
				HttpParams params) throws IOException {
			Socket plain = socket != null ? socket : new Socket();
			if (localAddress != null) {
				plain.bind(localAddress);
			}
			plain.connect(remoteAddress, HttpConnectionParams.getConnectionTimeout(params));
			plain.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
			String host = remoteAddress instanceof HttpInetSocketAddress
					? ((HttpInetSocketAddress) remoteAddress).getHttpHost().getHostName() : remoteAddress.getHostName();
			return createLayeredSocket(plain, host, remoteAddress.getPort(), params);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
			if (failure != null) {
				socket.close();
				throw new IOException("Could not set up HTTPS", failure);
			}
			SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, target, port, true);
			SSLParameters sslParameters = sslSocket.getSSLParameters();
			sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
			sslSocket.setSSLParameters(sslParameters);
			sslSocket.startHandshake();
			return sslSocket;
		}

		@Override
		public boolean isSecure(Socket socket) {
			return socket instanceof SSLSocket;
		}
	}
}
