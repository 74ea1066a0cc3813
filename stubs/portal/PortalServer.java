// Stand-in for the school's portal and the vehicle-tracking service, which cannot be reached here.
// It answers every request the app makes from portal-data.json beside it, on 127.0.0.1: it finds
// students by mobile number and id, makes OTPs and session tokens, ends sessions, checks the debug
// password, moves the vehicles along their positions and keeps survey answers.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortalServer {
    /**
     * A path relative to the working directory; the file is read once, when the server is built.
     */
    public static final File DATA = new File("stubs/portal/portal-data.json");

    /**
     * The parsed data file; the shown handlers only read it, and student() and digitalContent()
     * copy entries before adding fields.
     */
    private final JSONObject data;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /**
     * How many positions each vehicle has served so far; transport_info and VehicleLiveInfo share
     * it through step(), so either endpoint moves the same vehicle on.
     */
    private final Map<String, Integer> vehicleSteps = new HashMap<>();
    /**
     * The last answers each student submitted; a new submission replaces the old one.
     */
    private final Map<String, JSONArray> surveyAnswers = new HashMap<>();
    /** The OTP last sent by SMS to each mobile number. */
    public final Map<String, Integer> otps = new HashMap<>();
    /** The current session token of each logged-in student, and each student's messaging token. */
    public final Map<String, String> sessions = new HashMap<>(), gcmIds = new HashMap<>();
    /** The path of every request, in order, with its body. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private PortalServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, which the URL methods read back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context at the root sends every path to handle(), which picks the handler by the
        // path's last segment.
        server.createContext("/", this::handle);
        server.start();
    }

    public static PortalServer start() throws IOException, JSONException {
        return new PortalServer();
    }

    /** The portal's base address, as the app's base address setting takes it. */
    public String portalUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app-updated/";
    }

    public String trackingUrl() {
        // The tracking service lives on the same server; its trailing slash is stripped in
        // handle(), so its name is VehicleLiveInfo.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/API/VehicleLiveInfo/";
    }

    public String audioUrl() {
        // Served by tone(), since handle() matches the name voice.wav.
        return portalUrl() + "voice.wav";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Synchronized so the maps are changed by one request at a time.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        // Trailing slashes are stripped before the last segment is taken, e.g.
        // /API/VehicleLiveInfo/ gives VehicleLiveInfo and /app-updated/transport_info.php gives
        // transport_info.php.
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // Logged as name, space, raw body, the form tests match, e.g. "VehicleLiveInfo
        // accountID=gvs&deviceID=...".
        requests.add(name + " " + body);
        byte[] reply;
        int code = 200;
        try {
            if (name.equals("voice.wav")) {
                reply = tone();
            } else if (name.equals("VehicleLiveInfo")) {
                // The tracking service takes a form-encoded body; every other name takes JSON.
                reply = track(form(body)).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                // An empty body is read as an empty object; a name answer() does not know gives
                // 404 with an empty object.
                JSONObject answer = answer(name, new JSONObject(body.isEmpty() ? "{}" : body));
                code = answer == null ? 404 : 200;
                reply = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            code = 400;
            reply = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private JSONObject answer(String name, JSONObject request) throws JSONException {
        // The student is looked up before the switch for every name; studentId is read only when
        // student_id is absent.
        JSONObject student = student(request.optString("student_id", request.optString("studentId")));
        switch (name) {
            case "mobile_otp.php": return sendOtp(request.getString("mobile"));
            case "parent_login_session_token.php": return login(student, request);
            case "exam_timetable.php": return timetable(request.getString("class_id"));
            case "transport_info.php": return transport(student);
            case "daycare_view.php": return daycare(student);
            case "digital_content.php": return digitalContent(student);
            case "digital_content_chapters.php": return chapters(request.getString("master_class_subject_id"));
            case "updateStudentgcmId.php": return keep(gcmIds, student, request.getString("new_gcm_id"));
            case "parent_logout.php": return logout(student);
            case "validateDebugPassword.php":
                // Compared with debug_password in the data file; any other value gives failed.
                return status(request.getString("password").equals(data.getString("debug_password")) ? "success" : "failed");
            // An unknown student gets failed; otherwise the whole survey object from the data file
            // is sent.
            case "survey_view.php": return student == null ? status("failed") : status("success").put("survey", data.getJSONObject("survey"));
            case "survey_submit.php": return keep(surveyAnswers, student, request.getJSONArray("answers"));
            case "survey_results.php": return surveyResults(student);
            default: return null;
        }
    }

    private static JSONObject status(String status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    /** The student with this id, with the school's and the class's fields, or null. */
    private JSONObject student(String id) throws JSONException {
        // Returns the first student whose id matches; the copy gets school_id, school_name and,
        // when the class is found, class_type.
        JSONArray students = data.getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            if (students.getJSONObject(i).getString("student_id").equals(id)) {
                JSONObject student = new JSONObject(students.getJSONObject(i).toString());
                JSONObject school = data.getJSONObject("school");
                student.put("school_id", school.getString("school_id")).put("school_name", school.getString("school_name"));
                JSONArray classes = school.getJSONArray("classes");
                for (int c = 0; c < classes.length(); c++) {
                    if (classes.getJSONObject(c).getString("class_id").equals(student.getString("class_id"))) {
                        student.put("class_type", classes.getJSONObject(c).getString("class_type"));
                    }
                }
                return student;
            }
        }
        return null;
    }

    private JSONObject sendOtp(String mobile) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray students = data.getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            // Every student sharing the number is collected, so two siblings on one mobile give
            // count 2.
            if (students.getJSONObject(i).getString("mobile").equals(mobile)) {
                found.put(student(students.getJSONObject(i).getString("student_id")));
            }
        }
        if (found.length() == 0) {
            return status("failed");
        }
        // Always five digits, 10000 to 99999; a new request for the same number replaces the OTP
        // kept for it.
        int otp = 10000 + random.nextInt(90000);
        otps.put(mobile, otp);
        return status("success").put("otp", otp).put("count", found.length()).put("student_details", found);
    }

    private JSONObject login(JSONObject student, JSONObject request) throws JSONException {
        if (student == null) {
            // An unknown student gets failed with an empty token_id, so the reply keeps the same
            // keys.
            return status("failed").put("token_id", "");
        }
        // %016x prints the random long as 16 hex digits, padded with zeros, negative values in
        // two's complement, so the token is always 16 characters.
        String token = String.format("%016x", random.nextLong());
        // A new login replaces the student's previous session token; gcm_id is kept as empty text
        // when the request omits it.
        sessions.put(student.getString("student_id"), token);
        gcmIds.put(student.getString("student_id"), request.optString("gcm_id"));
        return status("success").put("token_id", token).put("student_details", new JSONArray().put(student));
    }

    private JSONObject logout(JSONObject student) throws JSONException {
        if (student == null) {
            // An unknown student gets this text as status, not failed.
            return status("Student not found");
        }
        sessions.remove(student.getString("student_id"));
        return status("success");
    }

    /** Keeps a value of a known student's: the messaging token, the survey answers. */
    private <T> JSONObject keep(Map<String, T> kept, JSONObject student, T value) throws JSONException {
        if (student == null) {
            return status("failed");
        }
        kept.put(student.getString("student_id"), value);
        return status("success");
    }

    private JSONObject timetable(String classId) throws JSONException {
        // An unknown class id gives an empty table and count 0.
        JSONObject table = data.getJSONObject("timetable").optJSONObject(classId);
        table = table == null ? new JSONObject() : table;
        int count = 0;
        // count is the total of entries over all keys, e.g. arrays of 3 and 2 give 5.
        for (Iterator<String> keys = table.keys(); keys.hasNext(); ) {
            count += table.getJSONArray(keys.next()).length();
        }
        return status("success").put("count", count).put("time_table", table);
    }

    /** The next of the vehicle's positions, in a loop. */
    private JSONArray step(String vehicleId) throws JSONException {
        JSONArray positions = data.getJSONObject("vehicles").getJSONObject(vehicleId).getJSONArray("positions");
        int step = vehicleSteps.getOrDefault(vehicleId, 0);
        vehicleSteps.put(vehicleId, step + 1);
        return positions.getJSONArray(step % positions.length());
    }

    private JSONObject transport(JSONObject student) throws JSONException {
        // Status 2 covers both an unknown student and one without a vehicle.
        if (student == null || student.optString("vehicle").isEmpty()) {
            return status("2");
        }
        String vehicleId = student.getString("vehicle");
        JSONObject vehicle = data.getJSONObject("vehicles").getJSONObject(vehicleId);
        JSONObject reply = status("1").put("vehicle_type", vehicle.getInt("vehicle_type"));
        // For vehicle_type 2 only the tracking credentials are sent and step() is not called, so
        // the position comes from VehicleLiveInfo.
        if (vehicle.getInt("vehicle_type") == 2) {
            for (String key : new String[]{"transport_account_id", "vehicleNumber", "user", "password"}) {
                reply.put(key, vehicle.getString(key));
            }
            return reply;
        }
        JSONArray position = step(vehicleId);
        return reply.put("latitude", position.getString(0)).put("longitude", position.getString(1));
    }

    /** The tracking service: the position of the vehicle whose account, number and login match. */
    private JSONObject track(Map<String, String> form) throws JSONException {
        JSONObject vehicles = data.getJSONObject("vehicles");
        for (Iterator<String> ids = vehicles.keys(); ids.hasNext(); ) {
            String id = ids.next();
            JSONObject vehicle = vehicles.getJSONObject(id);
            if (vehicle.optString("transport_account_id").equals(form.get("accountID"))
                    && vehicle.optString("vehicleNumber").equals(form.get("deviceID"))
                    && vehicle.optString("user").equals(form.get("user"))
                    && vehicle.optString("password").equals(form.get("password"))) {
                JSONArray position = step(id);
                return new JSONObject().put("latitude", position.getString(0)).put("longitude", position.getString(1));
            }
        }
        return status("Invalid account");
    }

    private JSONObject daycare(JSONObject student) throws JSONException {
        // No student, or no daycare entry for the id, gives Data Not Found.
        JSONObject day = student == null ? null : data.getJSONObject("daycare").optJSONObject(student.getString("student_id"));
        if (day == null) {
            return status("Data Not Found");
        }
        JSONObject comments = new JSONObject();
        // Each comment object is wrapped in a one-element array under its key; with no comments an
        // empty array is sent instead of an object.
        for (Iterator<String> keys = day.getJSONObject("comments").keys(); keys.hasNext(); ) {
            String key = keys.next();
            comments.put(key, new JSONArray().put(day.getJSONObject("comments").getJSONObject(key)));
        }
        return status("success").put("file_path", portalUrl() + "uploads/daycare")
                .put("student_activities", day.getJSONObject("activities"))
                .put("images_comments", comments.length() == 0 ? new JSONArray() : comments);
    }

    private JSONObject content(String classId) throws JSONException {
        JSONObject content = data.getJSONObject("digital_content").optJSONObject(classId);
        // A class without content gets empty defaults, so digitalContent and chapters can read
        // every key.
        return content != null ? content : new JSONObject().put("vimeo_url", "").put("subjects", new JSONArray())
                .put("items", new JSONArray()).put("chapters", new JSONObject());
    }

    private JSONObject digitalContent(JSONObject student) throws JSONException {
        if (student == null) {
            return status("failed");
        }
        JSONObject content = content(student.getString("class_id"));
        JSONArray items = new JSONArray();
        for (int i = 0; i < content.getJSONArray("items").length(); i++) {
            // Each item is copied and given student_query and teacher_reply, as empty text where
            // the data lacks them.
            JSONObject item = new JSONObject(content.getJSONArray("items").getJSONObject(i).toString());
            items.put(item.put("student_query", item.optString("student_query")).put("teacher_reply", item.optString("teacher_reply")));
        }
        // token_id is the student's current session token, or empty text when the student is not
        // logged in.
        String token = sessions.getOrDefault(student.getString("student_id"), "");
        return status("success").put("vimeo_url", content.getString("vimeo_url")).put("class_id", student.getString("class_id"))
                .put("token_data", new JSONObject().put("token_id", token))
                .put("digital_content", items).put("subjects", content.getJSONArray("subjects"));
    }

    private JSONObject chapters(String subjectId) throws JSONException {
        JSONArray chapters = new JSONArray();
        JSONObject classes = data.getJSONObject("digital_content");
        for (Iterator<String> ids = classes.keys(); ids.hasNext(); ) {
            // Every class is searched, so a subject id found in several classes gives all their
            // chapters, in key order.
            JSONArray found = classes.getJSONObject(ids.next()).getJSONObject("chapters").optJSONArray(subjectId);
            for (int i = 0; found != null && i < found.length(); i++) {
                chapters.put(found.getJSONObject(i));
            }
        }
        return status("success").put("chapters", chapters);
    }

    private JSONObject surveyResults(JSONObject student) throws JSONException {
        JSONArray results = new JSONArray();
        // Results follow the order of the answers; an answer whose question_id matches no question
        // is dropped, and no answers give an empty list.
        JSONArray answers = student == null ? null : surveyAnswers.get(student.getString("student_id"));
        JSONArray questions = data.getJSONObject("survey").getJSONArray("questions");
        for (int i = 0; answers != null && i < answers.length(); i++) {
            JSONObject answer = answers.getJSONObject(i);
            for (int q = 0; q < questions.length(); q++) {
                if (questions.getJSONObject(q).getString("question_id").equals(answer.getString("question_id"))) {
                    results.put(new JSONObject().put("question", questions.getJSONObject(q).getString("question"))
                            .put("answer", answer.getString("answer")));
                }
            }
        }
        return status("success").put("results", results);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        // Pairs without '=' are skipped, the limit of 2 keeps any further '=' in the value, and a
        // repeated key keeps its last value.
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** A voice message: one second of a 440 Hz tone, as 8 kHz 16-bit mono WAV. */
    private static byte[] tone() {
        int samples = 8000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] header = {0x46464952, 36 + samples * 2, 0x45564157, 0x20746d66, 16, 0x00010001, 8000, 16000, 0x00100002, 0x61746164, samples * 2};
        for (int word : header) {
            // Each header int is written low byte first; ByteArrayOutputStream.write keeps only
            // the low 8 bits of each shifted value.
            for (int b = 0; b < 4; b++) out.write(word >> (8 * b));
        }
        // 8000 samples make one second at the header's rate; with the 44-byte header of eleven
        // ints the reply is 16044 bytes.
        for (int i = 0; i < samples; i++) {
            // Amplitude 8000 keeps each sample well inside 16 bits, e.g. i = 0 gives 0; each
            // sample goes out low byte, then high byte.
            int sample = (int) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
            out.write(sample);
            out.write(sample >> 8);
        }
        return out.toByteArray();
    }
}
