package com.calvotor.sgn.dev.plugin.pnote;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A push server for the tests on a free port of localhost: it records each request as
 * "path form" and answers with the status the test sets. Also the definition that points at it.
 */
public class TestPushServer implements PnoteDefinitionInterface {
	public volatile int status = 200;
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
	private final HttpServer server;

	public TestPushServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			int answer = status;
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(exchange.getRequestURI().getPath() + " " + URLDecoder.decode(form, StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(answer, -1);
			exchange.close();
		});
		server.start();
	}

	public String getSenderID() {
		return "42";
	}

	public String getServerURL() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	/** The next request, or null when none comes within a few seconds. */
	public String next() throws InterruptedException {
		return requests.poll(5, TimeUnit.SECONDS);
	}

	/** The next request, or null when none comes within half a second. */
	public String nextSoon() throws InterruptedException {
		return requests.poll(500, TimeUnit.MILLISECONDS);
	}

	public void stop() {
		server.stop(0);
	}
}
