/*
 * Stand-in for the livestock department's server, which the app submits its records to and which
 * can't be had here. It takes the app's multipart/form-data POSTs at the department's paths, keeps
 * each submission (path, text fields, picture), and answers as the app's success checks expect:
 * "Error: missing ..." when a field that the app always sends, or the picture, is missing.
 *
 * Start: java stubs/com/braremex/stubs/DepartmentServer.java 8080
 * and run the app with -Dlndd.server=http://127.0.0.1:8080. GET /livestock/submissions lists what
 * was kept.
 */
package com.braremex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DepartmentServer {

	/** What the visit screen looks for in the answer to call a visit submitted. */
	public static final String VISIT_ACCEPTED = "Chal Praaaaa : D";

	private static final List<String> RESEARCH_FIELDS = Arrays.asList("visit_place", "data_items", "location", "User_IMEI");

	/** The text fields that each caller always sends, by the path it posts to. */
	private static final Map<String, List<String>> FIELDS = new LinkedHashMap<>();
	static {
		FIELDS.put("Admin2/Admin2Api.aspx", Arrays.asList("Village_Name", "Species", "Gender", "Animal_Age", "Aminal_Sick",
				"Animal_Death", "Animal_at_Risk", "Clinical_Diagnosis", "Treatment", "Basis_of_Diagnosis", "Action", "Symptoms",
				"Follow_Up_Date", "Location", "User_IMEI"));
		for (String api : new String[] { "BirthRecordAPI", "BreedingRecordAPI", "BuffaloStatusAPI", "MilkRecordingAPI", "PTestAPI" })
			FIELDS.put("Admin3/" + api + ".aspx", RESEARCH_FIELDS);
		FIELDS.put("Admin4/VaccinationAPI.aspx", Arrays.asList("farmer_description", "type_of_animal", "number_of_animal",
				"vaccination_type", "vaccination", "batch_number_vaccination", "date", "location", "User_IMEI"));
		FIELDS.put("Admin4/TreatmentAPI.aspx", Arrays.asList("farmer_description", "type_of_animal", "species",
				"suspected_disease", "treatment", "further_advice", "sample_collection", "date", "location", "User_IMEI"));
		FIELDS.put("Admin4/SlaughterHouseAPI.aspx", Arrays.asList("type_of_animal", "species", "total_animal_slaughters",
				"date", "location", "User_IMEI"));
		FIELDS.put("Admin4/FarmersDayAPI.aspx", Arrays.asList("number_of_participents", "material_distributed", "comments",
				"numberdar_phonenumber", "date", "location", "User_IMEI"));
		FIELDS.put("testapi.aspx", Arrays.asList("Name"));
	}

	/** One kept submission. */
	public static class Submission {
		public final String path;
		public final Map<String, String> fields = new LinkedHashMap<>();
		public byte[] picture;

		Submission(String path) {
			this.path = path;
		}
	}

	private final HttpServer server;
	private final List<Submission> submissions = Collections.synchronizedList(new ArrayList<>());

	public DepartmentServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/livestock/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new DepartmentServer(port);
		System.out.println("Department server stand-in on http://127.0.0.1:" + port + "/livestock/");
	}

	public List<Submission> submissions() {
		synchronized (submissions) {
			return new ArrayList<>(submissions);
		}
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/livestock/".length());
		if (exchange.getRequestMethod().equals("GET") && path.equals("submissions")) {
			StringBuilder list = new StringBuilder();
			for (Submission s : submissions())
				list.append(s.path).append(' ').append(s.fields).append(" picture=")
						.append(s.picture == null ? 0 : s.picture.length).append(" bytes\n");
			answer(exchange, 200, list.toString());
			return;
		}
		List<String> required = FIELDS.get(path);
		if (required == null || !exchange.getRequestMethod().equals("POST")) {
			answer(exchange, 404, "Error: no such API " + path);
			return;
		}
		Submission submission = new Submission(path);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (type == null || !type.startsWith("multipart/form-data") || !boundary.find()) {
			answer(exchange, 400, "Error: multipart/form-data expected");
			return;
		}
		parse(exchange.getRequestBody().readAllBytes(), boundary.group(1), submission);

		List<String> missing = new ArrayList<>();
		for (String field : required)
			if (!submission.fields.containsKey(field))
				missing.add(field);
		if (submission.picture == null || submission.picture.length == 0)
			missing.add("Picture_File");
		if (!missing.isEmpty()) {
			answer(exchange, 200, "Error: missing " + String.join(", ", missing));
			return;
		}
		submissions.add(submission);
		answer(exchange, 200, path.equals("testapi.aspx") ? VISIT_ACCEPTED : "Saved record " + submissions.size());
	}

	/** Splits a multipart/form-data body into its text fields and its Picture_File part. */
	private static void parse(byte[] body, String boundary, Submission submission) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, partStart);
			if (next < 0)
				break;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			if (headerEnd > 0 && headerEnd < next) {
				String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.ISO_8859_1);
				byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
				if (name.find()) {
					if (name.group(1).equals("Picture_File"))
						submission.picture = content;
					else
						submission.fields.put(name.group(1), new String(content, StandardCharsets.ISO_8859_1));
				}
			}
			start = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = (text + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
