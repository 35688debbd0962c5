// Stand-in for the ICM server: accepts the agent's heartbeats and prints each one.
package hosts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public class IcmHeartbeatServer {

	private final int port;

	public IcmHeartbeatServer(int port) {
		this.port = port;
	}

	public void start() throws IOException {
		listen(port, IcmHeartbeatServer::serve);
		System.out.println("ICM heartbeat stand-in listening on 127.0.0.1:" + port);
	}

	/** Listens on 127.0.0.1:port; accepting and each connection run in daemon threads. */
	static void listen(int port, final Consumer<Socket> serve) throws IOException {
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			while (true) {
				final Socket socket;
				try {
					socket = server.accept();
				} catch (IOException e) {
					return;
				}
				daemon(() -> serve.accept(socket));
			}
		});
	}

	private static void serve(Socket socket) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				System.out.println("heartbeat from " + socket.getInetAddress().getHostAddress() + ": " + line);
			}
		} catch (IOException e) {
			System.out.println("heartbeat connection closed: " + e.getMessage());
		}
	}

	private static void daemon(Runnable task) {
		Thread t = new Thread(task, "stand-in");
		t.setDaemon(true);
		t.start();
	}

	public static void main(String[] args) throws Exception {
		new IcmHeartbeatServer(args.length > 0 ? Integer.parseInt(args[0]) : 7001).start();
		Thread.currentThread().join();
	}
}
