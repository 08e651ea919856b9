/*
 * Part of the stand-in for the job portal's REST backend (see BackendServer): the data it holds in
 * memory, loaded from the seed data file at start, and the JSON shapes the app reads.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {

    /** Rows of one kind, each a JSON object with an int "id"; ids are never reused. */
    static final class Table {
        final List<JsonObject> rows = new ArrayList<>();
        private int nextId = 1;

        Table(JsonElement seed) {
            if (seed != null) {
                for (JsonElement e : seed.getAsJsonArray()) {
                    rows.add(e.getAsJsonObject());
                    nextId = Math.max(nextId, num(e.getAsJsonObject(), "id") + 1);
                }
            }
        }

        JsonObject find(int id) {
            for (JsonObject row : rows) {
                if (num(row, "id") == id) return row;
            }
            return null;
        }

        JsonObject add(JsonObject row) {
            JsonObject fields = row.deepCopy();
            fields.keySet().forEach(row::remove);
            row.addProperty("id", nextId++);
            fields.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
            rows.add(row);
            return row;
        }

        List<JsonObject> where(String key, int value) {
            return rows.stream().filter(r -> num(r, key) == value).collect(Collectors.toList());
        }
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int PREMIUM_POSTING = 1;
    private static final String TOKEN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    final String root;
    final Path imagesDir;
    final Table countries, categories, levels, positions, postings, ads;
    final Table companies, seekers, jobs, applications, educations, experiences, trainings, languages, skills;
    final Table feedback = new Table(null), resets = new Table(null);
    final JsonObject pages, contact;
    /** Token to account: "seeker:<id>" or "company:<id>". */
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(Path dataFile, String root) throws IOException {
        this.root = root;
        this.imagesDir = dataFile.toAbsolutePath().getParent().resolve("images");
        JsonObject seed = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        countries = new Table(seed.get("countries"));
        categories = new Table(seed.get("categories"));
        levels = new Table(seed.get("education_levels"));
        positions = new Table(seed.get("job_positions"));
        postings = new Table(seed.get("job_postings"));
        ads = new Table(seed.get("slider_ads"));
        companies = new Table(seed.get("companies"));
        seekers = new Table(seed.get("jobseekers"));
        jobs = new Table(seed.get("jobs"));
        applications = new Table(seed.get("applications"));
        educations = new Table(seed.get("educations"));
        experiences = new Table(seed.get("experiences"));
        trainings = new Table(seed.get("trainings"));
        languages = new Table(seed.get("languages"));
        skills = new Table(seed.get("skills"));
        contact = seed.getAsJsonObject("contact");
        pages = new JsonObject();
        for (String page : new String[] {"about", "services", "privacy_policy", "terms_of_use"}) {
            pages.addProperty(page, str(seed, page));
        }
        // Seed dates are relative to the start, so the open lists never run dry.
        LocalDateTime start = LocalDateTime.now().withNano(0);
        for (JsonObject job : jobs.rows) {
            String created = start.minusDays(num(job, "created_days_ago")).format(TIME);
            job.addProperty("created_at", created);
            job.addProperty("updated_at", created);
            job.addProperty("expired_at", LocalDate.now().plusDays(num(job, "deadline_days")) + " 23:59:59");
            job.remove("created_days_ago");
            job.remove("deadline_days");
        }
        for (JsonObject application : applications.rows) {
            application.addProperty("created_at", start.minusDays(num(application, "created_days_ago")).format(TIME));
            application.remove("created_days_ago");
        }
    }

    // ---- helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** The absolute URL of a path served by this server; "" gives the site root with a slash. */
    String url(String path) {
        return path.startsWith("http://") || path.startsWith("https://") ? path : root + "/" + path;
    }

    String randomToken() {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            token.append(TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
        }
        return token.toString();
    }

    String issueToken(String account) {
        String token = randomToken();
        tokens.put(token, account);
        return token;
    }

    /** Keeps an uploaded file and returns its path, e.g. storage/uploads/1f0c....jpg. */
    String saveUpload(Form.Upload upload) {
        String name = upload.fileName;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String file = UUID.randomUUID().toString().replace("-", "") + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "jpg");
        uploads.put(file, upload.bytes);
        return "storage/uploads/" + file;
    }

    static JsonObject byEmail(Table table, String email) {
        for (JsonObject row : table.rows) {
            if (!email.isEmpty() && str(row, "email").equalsIgnoreCase(email)) return row;
        }
        return null;
    }

    // ---- shapes

    JsonObject lookup(Table table, int id, String key) {
        JsonObject row = table.find(id);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty(key, row == null ? "" : str(row, key));
        if (table == countries) out.addProperty("flag", row == null ? url("") : url(str(row, "flag")));
        return out;
    }

    /** Lookup rows as they are stored, ordered by id; "jobsKey" adds the open jobs that use each. */
    JsonArray lookups(Table table, String jobsKey) {
        JsonArray out = new JsonArray();
        for (JsonObject row : table.rows) {
            JsonObject item = row.deepCopy();
            if (table == countries) item.addProperty("flag", url(str(row, "flag")));
            if (jobsKey != null) {
                JsonArray list = new JsonArray();
                for (JsonObject job : openJobs(j -> num(j, jobsKey) == num(row, "id"))) {
                    JsonObject brief = new JsonObject();
                    brief.addProperty("id", num(job, "id"));
                    brief.addProperty("title", str(job, "title"));
                    list.add(brief);
                }
                item.add("jobs", list);
            }
            out.add(item);
        }
        return out;
    }

    JsonArray sliderAds() {
        JsonArray out = new JsonArray();
        for (JsonObject ad : ads.rows) {
            JsonObject item = new JsonObject();
            item.addProperty("id", num(ad, "id"));
            item.addProperty("ad_pic", url(str(ad, "ad_pic")));
            item.addProperty("ad_link", url(str(ad, "ad_link")));
            out.add(item);
        }
        return out;
    }

    static final Comparator<JsonObject> NEWEST = Comparator
            .comparing((JsonObject o) -> str(o, "created_at")).thenComparing(o -> num(o, "id")).reversed();

    /** Open jobs (deadline not passed) that match, newest first. */
    List<JsonObject> openJobs(Predicate<JsonObject> filter) {
        String now = now();
        return jobs.rows.stream().filter(j -> str(j, "expired_at").compareTo(now) >= 0).filter(filter)
                .sorted(NEWEST).collect(Collectors.toList());
    }

    JsonArray jobList(List<JsonObject> list, int seekerId) {
        JsonArray out = new JsonArray();
        for (JsonObject job : list) out.add(job(job, seekerId));
        return out;
    }

    /** The full job object; "appliedjob" holds the given job seeker's application (0 for none). */
    JsonObject job(JsonObject job, int seekerId) {
        JsonObject out = job.deepCopy();
        out.addProperty("job_pic", url(str(job, "job_pic")));
        out.add("category", lookup(categories, num(job, "category_id"), "name"));
        out.add("job_position", lookup(positions, num(job, "job_position_id"), "position"));
        out.add("education_level", lookup(levels, num(job, "education_level_id"), "level"));
        out.add("country", lookup(countries, num(job, "country_id"), "name"));
        out.add("job_posting", lookup(postings, num(job, "job_posting_id"), "posting"));
        JsonObject company = companies.find(num(job, "company_id"));
        JsonObject c = new JsonObject();
        c.addProperty("id", num(job, "company_id"));
        for (String key : new String[] {"name", "email", "phone", "location", "website"}) {
            c.addProperty(key, company == null ? "" : str(company, key));
        }
        c.addProperty("profile_pic", url(company == null ? "" : str(company, "profile_pic")));
        out.add("company", c);
        JsonArray applied = new JsonArray();
        for (JsonObject application : applications.where("job_id", num(job, "id"))) {
            if (seekerId != 0 && num(application, "jobseeker_id") == seekerId) applied.add(application.deepCopy());
        }
        out.add("appliedjob", applied);
        return out;
    }

    JsonObject seekerProfile(JsonObject s) {
        JsonObject out = new JsonObject();
        out.addProperty("id", num(s, "id"));
        for (String key : new String[] {"name", "email", "social_profile_pic", "phone", "address", "description",
                "gender", "nationality", "permanent_address", "marital_status", "id_no", "provider"}) {
            out.addProperty(key, str(s, key));
        }
        out.addProperty("profile_pic", url(str(s, "profile_pic")));
        return out;
    }

    JsonObject companyProfile(JsonObject c) {
        JsonObject out = new JsonObject();
        out.addProperty("id", num(c, "id"));
        for (String key : new String[] {"name", "email", "phone", "location", "about", "company_type", "website",
                "registration_no"}) {
            out.addProperty(key, str(c, key));
        }
        out.addProperty("profile_pic", url(str(c, "profile_pic")));
        return out;
    }

    /** A job seeker's own record as the app reads it, with its lookup objects. */
    JsonObject record(JsonObject row) {
        JsonObject out = row.deepCopy();
        out.remove("jobseeker_id");
        if (row.has("education_level_id")) {
            out.add("education_level", lookup(levels, num(row, "education_level_id"), "level"));
        }
        if (row.has("category_id")) {
            out.add("category", lookup(categories, num(row, "category_id"), "name"));
            out.add("job_position", lookup(positions, num(row, "job_position_id"), "position"));
        }
        return out;
    }

    /** The job seeker's records of a table, newest first by the given date key (then id). */
    JsonArray records(Table table, int seekerId, String dateKey) {
        JsonArray out = new JsonArray();
        table.where("jobseeker_id", seekerId).stream()
                .sorted(Comparator.comparing((JsonObject o) -> str(o, dateKey)).thenComparing(o -> num(o, "id")).reversed())
                .forEach(row -> out.add(record(row)));
        return out;
    }

    /** The single language or skill record of a job seeker, or JSON null. */
    JsonElement single(Table table, int seekerId) {
        List<JsonObject> rows = table.where("jobseeker_id", seekerId);
        return rows.isEmpty() ? JsonNull.INSTANCE : record(rows.get(0));
    }
}
