/*
 * A stand-in for the job portal's REST backend, for local runs and tests. It answers every
 * endpoint the app calls under <site root>/api with the JSON envelope the app parses, keeps all
 * data in memory (seeded at start from stubs/backend/seed.json, or the file named by the system
 * property "backend.data") and serves the seed images and uploaded files under
 * <site root>/storage/. It listens on the loopback address only.
 *
 * Run: java -cp <classes>:gson-2.10.1.jar backend.BackendServer [port]   (default port 8080)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Answers each request on a pooled daemon thread: paths under /storage/ go to serveFile, paths
 * under /api/ go to api while holding the store's lock, so API calls run one at a time, and
 * anything else gets a 404 envelope. The api method turns a bearer token into an account key of
 * the form "seeker:<id>" or "company:<id>" and folds id-ending paths into one "{id}" route before
 * it dispatches. Failures travel as a Fail exception that carries the finished envelope, whose
 * status_code holds the error code even when the HTTP status is 200.
 */
public final class BackendServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String LIST = "Success";
    /** Paths that end in a record id. */
    private static final String[] ID_ROUTES = {"/country-job/", "/category-job/", "/update-education/",
            "/education-delete/", "/update-experience/", "/work-experience-delete/", "/update-training/",
            "/training-delete/", "/update-language/", "/update-skills/", "/update-job/", "/job-delete/", "/apply-job/"};

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;

    /** A failure answered with the envelope in the body (HTTP 200, except for the password resets). */
    private static final class Fail extends RuntimeException {
        final int httpStatus;
        final JsonObject body;

        Fail(int httpStatus, JsonObject body) {
            super(null, null, false, false);
            this.httpStatus = httpStatus;
            this.body = body;
        }
    }

    /** One API call: its fields, the account its token names ("seeker:<id>", "company:<id>" or null), and the path id. */
    private static final class Call {
        final Form form;
        final String account;
        final int id;

        Call(Form form, String account, int id) {
            this.form = form;
            this.account = account;
            this.id = id;
        }
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try {
            store = new Store(Paths.get(System.getProperty("backend.data", "stubs/backend/seed.json")), siteRoot());
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            throw e;
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:<port>", without a trailing slash. */
    public String siteRoot() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.siteRoot());
        Thread.currentThread().join();
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith("/storage/")) {
                serveFile(exchange, path.substring("/storage/".length()));
                return;
            }
            int status = 200;
            JsonObject reply;
            if (path.startsWith("/api/")) {
                try {
                    synchronized (store) {
                        reply = api(exchange.getRequestMethod(), path.substring(4),
                                exchange.getRequestHeaders().getFirst("Authorization"),
                                Form.parse(exchange.getRequestHeaders().getFirst("Content-Type"), body));
                    }
                } catch (Fail fail) {
                    status = fail.httpStatus;
                    reply = fail.body;
                }
            } else {
                status = 404;
                reply = envelope(true, 404, "Not found.", new JsonObject());
            }
            send(exchange, status, JSON, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, JSON, gson.toJson(envelope(true, 500, "Server error.", new JsonObject()))
                    .getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equalsIgnoreCase("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) exchange.getResponseBody().write(bytes);
    }

    /** Serves storage/<folder>/<file>: uploads from memory, everything else from the seed images folder. */
    private void serveFile(HttpExchange exchange, String rest) throws IOException {
        byte[] bytes = null;
        int slash = rest.indexOf('/');
        String name = slash < 0 ? "" : rest.substring(slash + 1);
        if (slash > 0 && name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*")) {
            String folder = rest.substring(0, slash);
            if (folder.equals("uploads")) {
                synchronized (store) {
                    bytes = store.uploads.get(name);
                }
            } else if (folder.matches("[a-z]+")) {
                Path file = store.imagesDir.resolve(folder).resolve(name);
                bytes = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            }
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type;
        switch (ext) {
            case "png": type = "image/png"; break;
            case "jpg": case "jpeg": type = "image/jpeg"; break;
            case "gif": type = "image/gif"; break;
            case "webp": type = "image/webp"; break;
            case "bmp": type = "image/bmp"; break;
            default: type = "application/octet-stream";
        }
        send(exchange, 200, type, bytes);
    }

    // ---- envelopes

    private static JsonObject envelope(boolean error, int code, String message, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("error", error);
        out.addProperty("status_code", code);
        out.addProperty("message", message);
        out.add("data", data);
        return out;
    }

    private static JsonObject ok(String message, JsonElement data) {
        return envelope(false, 200, message, data);
    }

    private static Fail fail(int code, String message) {
        return new Fail(200, envelope(true, code, message, new JsonObject()));
    }

    private static JsonObject errors(Form form) {
        JsonObject data = new JsonObject();
        form.errors.forEach(data::addProperty);
        return data;
    }

    /** Throws the 422 envelope when the form has field errors; message is the first of them. */
    private static void check(Form form) {
        if (!form.errors.isEmpty()) {
            throw new Fail(200, envelope(true, 422, form.errors.values().iterator().next(), errors(form)));
        }
    }

    /** The registrations' 422 envelope: message is the object of field errors as well. */
    private static void checkRegistration(Form form) {
        if (!form.errors.isEmpty()) {
            JsonObject body = envelope(true, 422, "", errors(form));
            body.add("message", errors(form));
            throw new Fail(200, body);
        }
    }

    // ---- accounts

    private JsonObject seeker(Call c) {
        return account(c, "seeker", store.seekers, "Only job seekers can do this.");
    }

    private JsonObject company(Call c) {
        return account(c, "company", store.companies, "Only employers can do this.");
    }

    private JsonObject account(Call c, String kind, Store.Table table, String wrongKind) {
        if (c.account == null) throw fail(401, "Unauthenticated.");
        if (!c.account.startsWith(kind + ":")) throw fail(403, wrongKind);
        return table.find(Integer.parseInt(c.account.substring(kind.length() + 1)));
    }

    /** The job seeker a public call is made for, or 0 when anonymous or a company. */
    private static int viewer(Call c) {
        return c.account != null && c.account.startsWith("seeker:") ? Integer.parseInt(c.account.substring(7)) : 0;
    }

    private static int parseId(String s) {
        return s.matches("\\d{1,9}") ? Integer.parseInt(s) : -1;
    }

    private static int id(JsonObject row) {
        return Store.num(row, "id");
    }

    /** A record of the job seeker's own, or 404. */
    private static JsonObject own(Store.Table table, int id, JsonObject seeker) {
        JsonObject row = table.find(id);
        if (row == null || Store.num(row, "jobseeker_id") != id(seeker)) throw fail(404, "Record not found.");
        return row;
    }

    private static void exists(Form form, String field, Store.Table table) {
        if (form.open(field) && !form.get(field).isEmpty() && table.find(parseId(form.get(field))) == null) {
            form.error(field, "The selected " + field.replace('_', ' ') + " is invalid.");
        }
    }

    private static void copy(Form form, JsonObject row, String... fields) {
        for (String field : fields) row.addProperty(field, form.get(field));
    }

    // ---- routing

    private JsonObject api(String method, String path, String authorization, Form form) {
        String account = null;
        if (authorization != null && authorization.trim().toLowerCase(Locale.ROOT).startsWith("bearer")) {
            account = store.tokens.get(authorization.trim().substring(6).trim());
        }
        String route = path;
        int id = -1;
        for (String prefix : ID_ROUTES) {
            if (path.startsWith(prefix) && path.length() > prefix.length() && path.indexOf('/', prefix.length()) < 0) {
                route = prefix + "{id}";
                id = parseId(path.substring(prefix.length()));
                break;
            }
        }
        Call c = new Call(form, account, id);
        switch (method + " " + route) {
            // public lists and content
            case "GET /sliderads": return ok(LIST, store.sliderAds());
            case "GET /countries": return ok(LIST, store.lookups(store.countries, "country_id"));
            case "GET /categories": return ok(LIST, store.lookups(store.categories, "category_id"));
            case "GET /education-level": return ok(LIST, store.lookups(store.levels, null));
            case "GET /job-position": return ok(LIST, store.lookups(store.positions, null));
            case "GET /latest-jobs": return jobs(c, j -> true);
            case "GET /premium-jobs": return jobs(c, j -> Store.num(j, "job_posting_id") == Store.PREMIUM_POSTING);
            case "GET /country-job/{id}": return jobs(c, j -> Store.num(j, "country_id") == c.id);
            case "GET /category-job/{id}": return jobs(c, j -> Store.num(j, "category_id") == c.id);
            case "GET /nepal-jobs-list": return jobs(c, j -> Store.str(
                    store.lookup(store.countries, Store.num(j, "country_id"), "name"), "name").equalsIgnoreCase("Nepal"));
            case "POST /search-job": return search(c);
            case "GET /contact": return ok(LIST, store.contact.deepCopy());
            case "GET /about": return page("about");
            case "GET /services": return page("services");
            case "GET /privacy/policy": return page("privacy_policy");
            case "GET /terms/of/use": return page("terms_of_use");
            case "POST /feedback": return feedback(form);
            // job seeker account
            case "POST /jobseeker-register": return register(form, store.seekers, "min:10", "address", "description",
                    "gender", "nationality", "permanent_address", "marital_status", "id_no", "provider", "provider_id",
                    "profile_pic", "social_profile_pic");
            case "POST /jobseeker-login": return login(form, store.seekers, "seeker");
            case "POST /login-api/facebook/callback": return socialLogin(form);
            case "POST /password/email/jobseeker": return resetPassword(form, store.seekers, "jobseeker");
            case "POST /jobseeker-change-password": return changePassword(seeker(c), form);
            case "GET /jobseeker/jobseeker-profile": return ok(LIST, store.seekerProfile(seeker(c)));
            case "POST /jobseeker-update-profile": return updateSeeker(seeker(c), form);
            case "GET /jobseeker-details": return seekerDetails(seeker(c));
            // job seeker profile sections
            case "GET /education": return ok(LIST, store.records(store.educations, id(seeker(c)), "graduate_date"));
            case "POST /create-education": return saveEducation(c, false);
            case "POST /update-education/{id}": return saveEducation(c, true);
            case "POST /education-delete/{id}": return delete(store.educations, c, "Education deleted successfully.");
            case "GET /experience": return ok(LIST, store.records(store.experiences, id(seeker(c)), "start_date"));
            case "POST /create-experience": return saveExperience(c, false);
            case "POST /update-experience/{id}": return saveExperience(c, true);
            case "POST /work-experience-delete/{id}":
                return delete(store.experiences, c, "Work experience deleted successfully.");
            case "GET /training": return ok(LIST, store.records(store.trainings, id(seeker(c)), "completion_date"));
            case "POST /create-training": return saveTraining(c, false);
            case "POST /update-training/{id}": return saveTraining(c, true);
            case "POST /training-delete/{id}": return delete(store.trainings, c, "Training deleted successfully.");
            case "GET /language": return ok(LIST, store.single(store.languages, id(seeker(c))));
            case "POST /create-language": return saveSingle(c, store.languages, "language", "Language", false);
            case "POST /update-language/{id}": return saveSingle(c, store.languages, "language", "Language", true);
            case "GET /skills": return ok(LIST, store.single(store.skills, id(seeker(c))));
            case "POST /create-skills": return saveSingle(c, store.skills, "skill", "Skills", false);
            case "POST /update-skills/{id}": return saveSingle(c, store.skills, "skill", "Skills", true);
            // employer
            case "POST /company-register": return register(form, store.companies, "required|min:10", "location",
                    "about", "company_type", "website", "registration_no", "profile_pic");
            case "POST /company-login": return login(form, store.companies, "company");
            case "POST /password/email/company": return resetPassword(form, store.companies, "company");
            case "POST /company-change-password": return changePassword(company(c), form);
            case "GET /company/company-profile": return companyDetails(company(c));
            case "POST /update-profile": return updateCompany(company(c), form);
            case "GET /job": return ok(LIST, store.jobList(ownJobs(company(c)), 0));
            case "POST /create-job": return saveJob(c, false);
            case "POST /update-job/{id}": return saveJob(c, true);
            case "POST /job-delete/{id}": return deleteJob(ownJob(company(c), c.id));
            // applications
            case "POST /apply-job/{id}": return apply(seeker(c), c.id);
            case "GET /applied-job": return appliedJobs(seeker(c));
            default:
                throw new Fail(404, envelope(true, 404, "Not found.", new JsonObject()));
        }
    }

    // ---- public lists and content

    private JsonObject jobs(Call c, Predicate<JsonObject> filter) {
        return ok(LIST, store.jobList(store.openJobs(filter), viewer(c)));
    }

    private JsonObject search(Call c) {
        String title = c.form.get("title").toLowerCase(Locale.ROOT);
        String category = c.form.get("category");
        String country = c.form.get("country");
        return jobs(c, j -> (title.isEmpty()
                        || Store.str(j, "title").toLowerCase(Locale.ROOT).contains(title)
                        || Store.str(j, "job_company").toLowerCase(Locale.ROOT).contains(title)
                        || Store.str(j, "skills").toLowerCase(Locale.ROOT).contains(title))
                && (category.isEmpty() || parseId(category) == Store.num(j, "category_id"))
                && (country.isEmpty() || parseId(country) == Store.num(j, "country_id")));
    }

    private JsonObject page(String key) {
        JsonObject data = new JsonObject();
        data.addProperty(key.equals("services") ? "service" : key, Store.str(store.pages, key));
        return ok(LIST, data);
    }

    private JsonObject feedback(Form f) {
        f.rules("name", "required");
        f.rules("email", "required|email");
        f.rules("subject", "required");
        f.rules("phone_number", "required|min:10");
        f.rules("message", "required");
        check(f);
        JsonObject row = new JsonObject();
        copy(f, row, "name", "email", "subject", "phone_number", "message");
        row.addProperty("created_at", Store.now());
        return ok("Thank you for your feedback.", store.feedback.add(row).deepCopy());
    }

    // ---- accounts

    /** A new job seeker or company: its text fields start blank, as the profiles expect. */
    private JsonObject register(Form f, Store.Table table, String phoneRules, String... blank) {
        f.rules("name", "required");
        f.rules("email", "required|email");
        if (f.open("email") && Store.byEmail(table, f.get("email")) != null) {
            f.error("email", "The email has already been taken.");
        }
        passwordRules(f);
        f.rules("phone", phoneRules);
        checkRegistration(f);
        JsonObject account = new JsonObject();
        for (String key : blank) {
            account.addProperty(key, "");
        }
        copy(f, account, "name", "email", "password", "phone");
        table.add(account);
        return ok("User registered successfully.", brief(account));
    }

    private static void passwordRules(Form f) {
        f.rules("password", "required|min:6");
        if (f.open("password") && !f.get("password").equals(f.get("password_confirmation"))) {
            f.error("password", "The password confirmation does not match.");
        }
    }

    private static JsonObject brief(JsonObject account) {
        JsonObject out = new JsonObject();
        out.addProperty("id", id(account));
        out.addProperty("name", Store.str(account, "name"));
        out.addProperty("email", Store.str(account, "email"));
        return out;
    }

    private JsonObject login(Form f, Store.Table table, String kind) {
        for (JsonObject account : table.rows) {
            if (account.has("password") && !f.get("email").isEmpty()
                    && Store.str(account, "email").equalsIgnoreCase(f.get("email"))
                    && Store.str(account, "password").equals(f.get("password"))) {
                JsonObject data = new JsonObject();
                data.addProperty("token", store.issueToken(kind + ":" + id(account)));
                data.addProperty("profile_pic", store.url(Store.str(account, "profile_pic")));
                return ok("Login successful.", data);
            }
        }
        throw fail(401, "Invalid email or password.");
    }

    private JsonObject socialLogin(Form f) {
        f.rules("provider_id", "required");
        check(f);
        JsonObject seeker = null;
        for (JsonObject s : store.seekers.rows) {
            if (Store.str(s, "provider").equalsIgnoreCase(f.get("provider"))
                    && Store.str(s, "provider_id").equals(f.get("provider_id"))) {
                seeker = s;
            }
        }
        if (seeker == null) {
            seeker = new JsonObject();
            for (String key : new String[] {"phone", "address", "description", "gender", "nationality",
                    "permanent_address", "marital_status", "id_no", "profile_pic"}) {
                seeker.addProperty(key, "");
            }
            copy(f, seeker, "name", "email", "provider", "provider_id");
            seeker.addProperty("social_profile_pic", f.get("image"));
            store.seekers.add(seeker);
        } else if (!f.get("image").isEmpty()) {
            seeker.addProperty("social_profile_pic", f.get("image"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", store.issueToken("seeker:" + id(seeker)));
        data.addProperty("social_profile_pic", Store.str(seeker, "social_profile_pic"));
        return ok("Login successful.", data);
    }

    private JsonObject resetPassword(Form f, Store.Table table, String kind) {
        f.rules("email", "required|email");
        if (f.open("email") && Store.byEmail(table, f.get("email")) == null) {
            f.error("email", "We can't find a user with that e-mail address.");
        }
        if (!f.errors.isEmpty()) {
            throw new Fail(422, envelope(true, 422, f.errors.get("email"), errors(f)));
        }
        JsonObject request = new JsonObject();
        request.addProperty("email", f.get("email"));
        request.addProperty("kind", kind);
        request.addProperty("token", store.randomToken());
        request.addProperty("created_at", Store.now());
        store.resets.add(request);
        System.out.println("Password reset link for " + f.get("email") + ": " + store.root + "/password/reset/"
                + Store.str(request, "token"));
        return ok("We have e-mailed your password reset link!", new JsonObject());
    }

    private JsonObject changePassword(JsonObject account, Form f) {
        f.rules("old_password", "required");
        if (f.open("old_password")
                && (!account.has("password") || !Store.str(account, "password").equals(f.get("old_password")))) {
            f.error("old_password", "The old password is incorrect.");
        }
        f.rules("new_password", "required|min:6");
        if (!f.get("confirm_password").equals(f.get("new_password"))) {
            f.error("confirm_password", "The confirm password and new password must match.");
        }
        check(f);
        account.addProperty("password", f.get("new_password"));
        return ok("Password changed successfully.", new JsonObject());
    }

    // ---- job seeker profile

    private JsonObject updateSeeker(JsonObject s, Form f) {
        f.rules("name", "required");
        f.rules("email", "email");
        if (f.open("email") && !f.get("email").isEmpty()) {
            JsonObject other = Store.byEmail(store.seekers, f.get("email"));
            if (other != null && other != s) f.error("email", "The email has already been taken.");
        }
        f.rules("phone", "required|min:10");
        f.rules("address", "required");
        f.rules("permanent_address", "required");
        f.rules("description", "required|min:2");
        f.rules("nationality", "required");
        f.rules("id_no", "required");
        f.rules("gender", "in:male,female,other");
        f.rules("marital_status", "in:married,unmarried");
        check(f);
        copy(f, s, "name", "phone", "address", "permanent_address", "description", "nationality", "id_no",
                "gender", "marital_status");
        if (!f.get("email").isEmpty()) s.addProperty("email", f.get("email"));
        if (f.file("profile_pic") != null) s.addProperty("profile_pic", store.saveUpload(f.file("profile_pic")));
        return ok("Profile updated successfully.", store.seekerProfile(s));
    }

    private JsonObject seekerDetails(JsonObject s) {
        JsonObject data = store.seekerProfile(s);
        data.add("educations", store.records(store.educations, id(s), "graduate_date"));
        data.add("work_experiences", store.records(store.experiences, id(s), "start_date"));
        data.add("skill", store.single(store.skills, id(s)));
        data.add("language", store.single(store.languages, id(s)));
        return ok(LIST, data);
    }

    private JsonObject saveEducation(Call c, boolean update) {
        JsonObject s = seeker(c);
        Form f = c.form;
        f.rules("education_level_id", "required");
        exists(f, "education_level_id", store.levels);
        f.rules("institude_name", "required");
        f.rules("faculty", "required");
        f.rules("location", "required");
        f.rules("board", "required");
        f.rules("graduate_date", "required|date");
        f.rules("percentage", "required");
        check(f);
        JsonObject rec = update ? own(store.educations, c.id, s) : new JsonObject();
        rec.addProperty("jobseeker_id", id(s));
        rec.addProperty("education_level_id", parseId(f.get("education_level_id")));
        copy(f, rec, "institude_name", "faculty", "board", "location", "percentage");
        rec.addProperty("graduate_date", Form.date(f.get("graduate_date")).toString());
        if (!update) store.educations.add(rec);
        return ok(update ? "Education updated successfully." : "Education saved successfully.", store.record(rec));
    }

    private JsonObject saveExperience(Call c, boolean update) {
        JsonObject s = seeker(c);
        Form f = c.form;
        boolean current = f.get("currently_working").equals("yes");
        f.rules("start_date", "required|date");
        if (!current) {
            f.rules("end_date", "required|date");
            LocalDate start = Form.date(f.get("start_date"));
            LocalDate end = Form.date(f.get("end_date"));
            if (f.open("end_date") && start != null && end != null && end.isBefore(start)) {
                f.error("end_date", "The end date must be a date after or equal to start date.");
            }
        }
        f.rules("duties_responsibilities", "required|min:10");
        for (String field : new String[] {"company_name", "company_location", "company_type", "job_title"}) {
            f.rules(field, "required|min:2|max:40");
        }
        f.rules("currently_working", "required|in:yes,no");
        f.rules("category_id", "required");
        exists(f, "category_id", store.categories);
        f.rules("job_position_id", "required");
        exists(f, "job_position_id", store.positions);
        check(f);
        JsonObject rec = update ? own(store.experiences, c.id, s) : new JsonObject();
        rec.addProperty("jobseeker_id", id(s));
        copy(f, rec, "company_name", "company_location", "company_type", "job_title", "currently_working",
                "duties_responsibilities");
        rec.addProperty("start_date", Form.date(f.get("start_date")).toString());
        rec.addProperty("end_date", current ? "" : Form.date(f.get("end_date")).toString());
        rec.addProperty("category_id", parseId(f.get("category_id")));
        rec.addProperty("job_position_id", parseId(f.get("job_position_id")));
        if (!update) store.experiences.add(rec);
        return ok(update ? "Work experience updated successfully." : "Work experience saved successfully.",
                store.record(rec));
    }

    private JsonObject saveTraining(Call c, boolean update) {
        JsonObject s = seeker(c);
        Form f = c.form;
        f.rules("training_name", "required");
        f.rules("institude_name", "required");
        f.rules("duration", "required");
        f.rules("duration_extension", "required|in:Day,Week,Month,Year");
        f.rules("completion_date", "required|date");
        check(f);
        JsonObject rec = update ? own(store.trainings, c.id, s) : new JsonObject();
        rec.addProperty("jobseeker_id", id(s));
        copy(f, rec, "training_name", "institude_name", "duration", "duration_extension");
        rec.addProperty("completion_date", Form.date(f.get("completion_date")).toString());
        if (!update) store.trainings.add(rec);
        return ok(update ? "Training updated successfully." : "Training saved successfully.", store.record(rec));
    }

    /** Language and skills: one record per job seeker; create on an existing record updates it. */
    private JsonObject saveSingle(Call c, Store.Table table, String field, String what, boolean update) {
        JsonObject s = seeker(c);
        c.form.rules(field, "required");
        check(c.form);
        JsonObject rec = update ? own(table, c.id, s) : null;
        if (!update && !table.where("jobseeker_id", id(s)).isEmpty()) rec = table.where("jobseeker_id", id(s)).get(0);
        boolean created = rec == null;
        if (created) {
            rec = new JsonObject();
            rec.addProperty("jobseeker_id", id(s));
            table.add(rec);
        }
        copy(c.form, rec, field);
        return ok(what + (created ? " saved successfully." : " updated successfully."), store.record(rec));
    }

    private JsonObject delete(Store.Table table, Call c, String message) {
        table.rows.remove(own(table, c.id, seeker(c)));
        return ok(message, new JsonObject());
    }

    // ---- employer

    private JsonObject companyDetails(JsonObject co) {
        JsonObject data = store.companyProfile(co);
        data.add("jobs", store.jobList(ownJobs(co), 0));
        return ok(LIST, data);
    }

    private JsonObject updateCompany(JsonObject co, Form f) {
        f.rules("name", "required");
        f.rules("phone", "required|min:10");
        f.rules("location", "required|min:2");
        f.rules("company_type", "required|min:2");
        f.rules("website", "required|url");
        f.rules("about", "required|min:5|max:200");
        f.rules("registration_no", "required");
        check(f);
        copy(f, co, "name", "phone", "location", "company_type", "website", "about", "registration_no");
        if (f.file("profile_pic") != null) co.addProperty("profile_pic", store.saveUpload(f.file("profile_pic")));
        return ok("Profile updated successfully.", store.companyProfile(co));
    }

    private List<JsonObject> ownJobs(JsonObject co) {
        List<JsonObject> list = store.jobs.where("company_id", id(co));
        list.sort(Store.NEWEST);
        return list;
    }

    private JsonObject ownJob(JsonObject co, int jobId) {
        JsonObject job = store.jobs.find(jobId);
        if (job == null || Store.num(job, "company_id") != id(co)) throw fail(404, "Job not found.");
        return job;
    }

    private JsonObject saveJob(Call c, boolean update) {
        JsonObject co = company(c);
        Form f = c.form;
        f.rules("title", "required");
        f.rules("skills", "required");
        f.rules("job_position_id", "required");
        exists(f, "job_position_id", store.positions);
        f.rules("experience", "required");
        f.rules("job_posting_id", "required");
        exists(f, "job_posting_id", store.postings);
        f.rules("job_company", "required");
        f.rules("education_level_id", "required");
        exists(f, "education_level_id", store.levels);
        f.rules("salary", "required");
        f.rules("deadline", "required|date");
        f.rules("required_no_of_employees", "required|integer|min:1");
        f.rules("country_id", "required");
        exists(f, "country_id", store.countries);
        f.rules("location", "required");
        f.rules("category_id", "required");
        exists(f, "category_id", store.categories);
        check(f);
        String now = Store.now();
        JsonObject job = update ? ownJob(co, c.id) : new JsonObject();
        job.addProperty("company_id", id(co));
        for (String key : new String[] {"category_id", "job_position_id", "education_level_id", "country_id",
                "job_posting_id", "required_no_of_employees"}) {
            job.addProperty(key, Integer.parseInt(f.get(key)));
        }
        copy(f, job, "title", "job_company", "location", "salary", "skills", "experience", "description");
        job.addProperty("expired_at", Form.date(f.get("deadline")) + " 23:59:59");
        job.addProperty("updated_at", now);
        if (f.file("job_pic") != null) {
            job.addProperty("job_pic", store.saveUpload(f.file("job_pic")));
        }
        if (!update) {
            if (!job.has("job_pic")) job.addProperty("job_pic", "");
            job.addProperty("views", 0);
            job.addProperty("created_at", now);
            store.jobs.add(job);
        }
        return ok(update ? "Job updated successfully." : "Job posted successfully.", store.job(job, 0));
    }

    private JsonObject deleteJob(JsonObject job) {
        store.jobs.rows.remove(job);
        store.applications.rows.removeIf(a -> Store.num(a, "job_id") == id(job));
        return ok("Job deleted successfully.", new JsonObject());
    }

    // ---- applications

    private JsonObject apply(JsonObject s, int jobId) {
        JsonObject job = store.jobs.find(jobId);
        if (job == null) throw fail(404, "Job not found.");
        for (JsonObject a : store.applications.where("job_id", jobId)) {
            if (Store.num(a, "jobseeker_id") == id(s)) throw fail(409, "You have already applied this job");
        }
        JsonObject application = new JsonObject();
        application.addProperty("job_id", jobId);
        application.addProperty("jobseeker_id", id(s));
        application.addProperty("created_at", Store.now());
        return ok("Job applied successfully.", store.applications.add(application).deepCopy());
    }

    private JsonObject appliedJobs(JsonObject s) {
        JsonArray data = new JsonArray();
        List<JsonObject> mine = store.applications.where("jobseeker_id", id(s));
        mine.sort(Store.NEWEST);
        for (JsonObject a : mine) {
            JsonObject row = new JsonObject();
            row.addProperty("id", id(a));
            row.addProperty("job_id", Store.num(a, "job_id"));
            row.addProperty("created_at", Store.str(a, "created_at"));
            row.add("job", store.job(store.jobs.find(Store.num(a, "job_id")), id(s)));
            data.add(row);
        }
        return ok(LIST, data);
    }
}
