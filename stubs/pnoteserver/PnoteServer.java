// Stand-in for the game's push server, which can't be had here. It listens on this machine at the
// port that pref/PnoteDefinition names, answers 200 to the paths that PnoteUtil posts to and
// prints each request. Start: java stubs/pnoteserver/PnoteServer.java
package pnoteserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class PnoteServer {
	static final int PORT = 8765;

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		for (String path : new String[] {"/device/regist", "/device/unregist", "/message/counter"}) {
			server.createContext(path, exchange -> {
				String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				System.out.println(exchange.getRequestURI().getPath() + " " + URLDecoder.decode(form, StandardCharsets.UTF_8));
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			});
		}
		server.start();
		System.out.println("PnoteServer listening on http://localhost:" + PORT);
	}
}
