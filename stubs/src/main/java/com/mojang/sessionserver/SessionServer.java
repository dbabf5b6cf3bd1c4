// Stand-in for Mojang's session server, on loopback: answers a profile look-up with a skin computed from the UUID.
package com.mojang.sessionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class SessionServer implements HttpHandler {

	private static final String PROFILE = "/session/minecraft/profile/";

	// Starts on a free loopback port.
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new SessionServer());
		server.start();
		return server;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// Any well-formed UUID gets a profile here, while Mojang's server answers 204 for one that
		// belongs to no account.
		if (!exchange.getRequestMethod().equals("GET") || !path.matches(PROFILE + "[0-9a-f]{32}")) {
			exchange.sendResponseHeaders(204, -1);
			return;
		}
		String uuid = path.substring(PROFILE.length());
		String textures = "{\"profileId\":\"" + uuid + "\",\"textures\":{\"SKIN\":{\"url\":\"http://"
				+ exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort() + "/texture/" + uuid + "\"}}}";
		String value = Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8));
		String signature;
		try {
			// A SHA-256 digest of the value, not the RSA signature made with Mojang's key.
			signature = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		byte[] body = ("{\"id\":\"" + uuid + "\",\"properties\":[{\"name\":\"textures\",\"value\":\"" + value
				+ "\",\"signature\":\"" + signature + "\"}]}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
