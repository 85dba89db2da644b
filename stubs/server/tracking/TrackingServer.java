package tracking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the tracking server, which is outside this code and commands the vehicles'
 * devices. It keeps its vehicles (stubs/server/vehicles.txt), their passwords, the commands sent
 * to them, the push registrations and the vehicles' photo and voice files
 * (stubs/server/files/VEHICLE/photo/*.png and audio/*.amr, named by their time), and answers the
 * app's methods from that state on the port of the app's base-address setting.
 * Start from the project folder: java stubs/server/tracking/TrackingServer.java
 */
public class TrackingServer {

	private static final Path HOME = Paths.get("stubs", "server");

	/** vehicleId to {userId, password, vehicle object}. */
	private static final Map<String, String[]> vehicles = new LinkedHashMap<>();
	/** The commands sent, in order: the posted fields of each. */
	public static final List<Map<String, String>> commands = Collections.synchronizedList(new ArrayList<>());
	/** Push registrations by their id (the push alias): the posted fields. */
	public static final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();

	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		System.out.println("Tracking server stand-in on port " + start());
	}

	/** Loads the vehicles and serves; a second call finds it serving. Returns the port. */
	public static synchronized int start() throws IOException {
		if (server == null) {
			String setting = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
			Matcher port = Pattern.compile("tracking_base_url\">http://[^:/]+:(\\d+)/").matcher(setting);
			port.find();
			for (String line : Files.readAllLines(HOME.resolve("vehicles.txt"), StandardCharsets.UTF_8)) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					String[] fields = line.split("\\|", 4);
					vehicles.put(fields[0], Arrays.copyOfRange(fields, 1, 4));
				}
			}
			server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(port.group(1))), 0);
			server.createContext("/", TrackingServer::handle);
			server.start();
		}
		return server.getAddress().getPort();
	}

	/** Stops serving: the app's requests then get no answer. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		byte[] body = answer(exchange.getRequestURI().getPath().substring(1), params);
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private static synchronized byte[] answer(String method, Map<String, String> params) throws IOException {
		String vehicleId = params.containsKey("vid") ? params.get("vid") : params.get("vehicleId");
		String[] vehicle = vehicleId == null ? null : vehicles.get(vehicleId);
		File files = HOME.resolve("files").resolve(String.valueOf(vehicleId)).toFile();
		switch (method) {
		case "app/App/QueryVehicleInfo.json":
			return vehicle == null ? flag("0", "车辆不存在") : text("{\"flag\":\"1\",\"obj\":" + vehicle[2] + "}");
		case "app/App/CommandDown.json":
			if (vehicle == null) {
				return flag("0", "车辆不存在");
			}
			commands.add(params);
			return flag("1", "指令下发成功");
		case "app/App/ImgFileInfoList.json":
			return fileList(new File(files, "photo"), "list", true);
		case "app/App/AudioInfoList.json":
			return fileList(new File(files, "audio"), "obj", false);
		case "app/App/GetImgFileStream.json":
			return fileBytes(new File(files, "photo"), params.get("fileId"), ".png");
		case "app/App/GetAudioInfo.json":
			return fileBytes(new File(files, "audio"), params.get("fileId"), ".amr");
		case "app/AppSingle/modifyPwd.json":
			if (vehicle == null || !vehicle[1].equals(params.get("oldPwd"))) {
				return flag("0", vehicle == null ? "车辆不存在" : "原密码错误");
			}
			vehicle[1] = params.get("newPwd");
			return flag("1", "密码修改成功");
		case "http/Push/AppRegister.json":
			boolean known = vehicle != null;
			for (String[] each : vehicles.values()) {
				known |= each[0].equals(params.get("userId"));
			}
			if (!known) {
				return text("{\"ret\":\"FAIL\",\"msg\":\"" + (params.containsKey("userId") ? "用户不存在" : "车辆不存在") + "\"}");
			}
			registrations.put(params.get("id"), params);
			return text("{\"ret\":\"OK\"}");
		default:
			return null;
		}
	}

	/** The files of a folder by time: crateTime from the name's digits, yyyy-MM-dd HH:mm:ss. */
	private static byte[] fileList(File folder, String key, boolean withSize) {
		String[] names = folder.list();
		StringBuilder json = new StringBuilder("{\"flag\":\"1\",\"" + key + "\":[");
		if (names != null) {
			Arrays.sort(names);
			for (int i = 0; i < names.length; i++) {
				String time = names[i].replaceAll("^(\\d{4})(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d)\\..*$", "$1-$2-$3 $4:$5:$6");
				json.append(i == 0 ? "" : ",").append("{\"crateTime\":\"").append(time).append('"');
				if (withSize) {
					json.append(",\"size\":\"").append(String.format("%.1fKB", new File(folder, names[i]).length() / 1024.0)).append('"');
				}
				json.append('}');
			}
		}
		return text(json.append("]}").toString());
	}

	/** The bytes of the file named by fileId's digits; none when it is not there. */
	private static byte[] fileBytes(File folder, String fileId, String extension) throws IOException {
		File file = new File(folder, String.valueOf(fileId).replaceAll("\\D", "") + extension);
		return file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
	}

	private static byte[] flag(String flag, String msg) {
		return text("{\"flag\":\"" + flag + "\",\"msg\":\"" + msg + "\"}");
	}

	private static byte[] text(String json) {
		return json.getBytes(StandardCharsets.UTF_8);
	}
}
