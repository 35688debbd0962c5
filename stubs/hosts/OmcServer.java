// Stand-in for the OMC alarm server (socket): speaks the SocketPacket framing, answers login, heartbeat and sync requests, sends each line of an alarm file as a real-time alarm (a line CLOSE drops the session), and names a sync file that lies on the FTP server.
package hosts;

import com.ericsson.nfvo.icm.collect.alarmclient.socket.SocketConstant;
import com.ericsson.nfvo.icm.collect.alarmclient.socket.SocketPacket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Accepts user omc, key omc. The alarm file is read when the first session logs in, and its
 * non-empty lines go to that session, one real-time frame each. A line CLOSE closes the session
 * there, as a dropped link would; the lines after it go to the next session that logs in. A sync
 * file request is answered with syncFile, a path on the EMS FTP server (ems/ems), unless
 * dropNextSyncRequest asked for it to close its session unanswered.
 */
public class OmcServer {

	public static final int PORT = 65432;
	public static final String USER = "omc";
	public static final String KEY = "omc";
	public static final String SYNC_FILE = "/omc/alarm-sync.txt";

	private final int port;
	private final String alarmFile;
	private final String syncFile;
	private final AtomicBoolean alarmsSent = new AtomicBoolean();
	private final Queue<String> alarms = new ConcurrentLinkedQueue<String>();
	private final AtomicBoolean dropSyncRequest = new AtomicBoolean();

	public OmcServer(int port, String alarmFile, String syncFile) {
		this.port = port;
		this.alarmFile = alarmFile;
		this.syncFile = syncFile;
	}

	/** The next sync file request closes its session unanswered. */
	public void dropNextSyncRequest() {
		dropSyncRequest.set(true);
	}

	public void start() throws IOException {
		IcmHeartbeatServer.listen(port, this::serve);
		System.out.println("OMC stand-in listening on 127.0.0.1:" + port + ", alarm file " + alarmFile + ", sync file " + syncFile);
	}

	private void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			session: while (true) {
				in.readShort();
				int type = in.readByte();
				in.readInt();
				byte[] body = new byte[in.readUnsignedShort()];
				in.readFully(body);
				String text = new String(body, StandardCharsets.UTF_8);
				System.out.println("OMC stand-in got type " + type + ": " + text);
				Map<String, String> fields = fields(text);
				if (type == SocketConstant.REQLOGINALARM) {
					if (!USER.equals(fields.get("user")) || !KEY.equals(fields.get("key"))) {
						send(out, SocketConstant.ACKLOGINALARM, "ackLoginAlarm;result=fail;resDesc=user or key error");
						break;
					}
					send(out, SocketConstant.ACKLOGINALARM, "ackLoginAlarm;result=succ;resDesc=null");
					synchronized (alarms) {
						if (alarmsSent.compareAndSet(false, true)) {
							for (String line : Files.readAllLines(Paths.get(alarmFile), StandardCharsets.UTF_8)) {
								if (!line.trim().isEmpty()) {
									alarms.add(line.trim());
								}
							}
						}
						for (String line = alarms.poll(); line != null; line = alarms.poll()) {
							if ("CLOSE".equals(line)) {
								break session;
							}
							send(out, SocketConstant.REALTIMEALARM, line);
						}
					}
				} else if (type == SocketConstant.REQHEARTBEAT) {
					send(out, SocketConstant.ACKHEARTBEAT, "ackHeartBeat;reqId=" + fields.get("reqId"));
				} else if (type == SocketConstant.REQSYNCALARMMSG) {
					send(out, SocketConstant.ACKSYNCALARMMSG, "ackSyncAlarmMsg;reqId=" + fields.get("reqId") + ";result=succ;resDesc=null");
				} else if (type == SocketConstant.REQSYNCALARMFILE) {
					if (dropSyncRequest.compareAndSet(true, false)) {
						break;
					}
					send(out, SocketConstant.ACKSYNCALARMFILE, "ackSyncAlarmFile;reqId=" + fields.get("reqId")
							+ ";result=succ;resDesc=null;filename=" + syncFile);
				} else if (type == SocketConstant.CLOSECONNALARM) {
					break;
				}
			}
		} catch (IOException e) {
			System.out.println("OMC stand-in connection closed: " + e.getMessage());
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}

	/** "reqLoginAlarm;user=a;key=b" gives user=a, key=b. */
	private static Map<String, String> fields(String text) {
		Map<String, String> map = new HashMap<String, String>();
		for (String part : text.split(";")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				map.put(part.substring(0, eq), part.substring(eq + 1));
			}
		}
		return map;
	}

	private static void send(OutputStream out, short type, String body) throws IOException {
		SocketPacket packet = new SocketPacket();
		packet.setMsgType(type);
		packet.setBody(body);
		out.write(packet.getByteStream());
		out.flush();
	}

	/** Arguments: alarm file, then optionally the sync file's FTP path and the port. */
	public static void main(String[] args) throws Exception {
		new OmcServer(args.length > 2 ? Integer.parseInt(args[2]) : PORT, args[0], args.length > 1 ? args[1] : SYNC_FILE).start();
		Thread.currentThread().join();
	}
}
