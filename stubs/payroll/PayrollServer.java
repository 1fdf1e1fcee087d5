// A local stand-in of the app's payroll web service for development and tests. It serves, over TLS on its own
// loopback address, the JSON RPC of the mobile manager (signed-in URL webservices/iam/json/IopMobileManager and
// legacy URL webservices/json/MobileManager), the REST employee edit, the paycheck and tax form PDFs, the auto-tax
// GraphQL query, the push registration endpoints and the usage analytics collector (/trinity/v1/<topic>, gzipped
// batches of events: one console line per batch, ANALYTICS <topic> <count> events: <names>), working on its own
// data: seed.json beside this file, loaded at start and changed in memory by the calls.
//
// Start from the project root:  java --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED stubs/payroll/PayrollServer.java
// Overrides (system properties): payroll.bind (127.0.0.6), payroll.port (443), payroll.keystore
// (stubs/tls/server.p12), payroll.storepass (changeit), payroll.seed (stubs/payroll/seed.json), payroll.identity
// (https://127.0.0.5: the identity stand-in, asked whether a signed-in call's bearer token is one it issued),
// payroll.truststore (stubs/tls/truststore.p12).

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Every request passes through handle, which holds one global lock while route dispatches by path
 * to the RPC, REST edit, PDF, GraphQL and push handlers, or sends it to analytics. Each handler
 * answers with a {status, type, body, note} array. All data sits in static maps that load fills
 * from the seed and the calls change in place, so a restart resets it. Dates come from today(),
 * which a session's fake date overrides through a thread-local that Req sets for each request. Pay
 * periods and pay days are recomputed from the schedules on every call, while paychecks of all
 * companies live as Check objects in one map.
 */
public class PayrollServer {

    // ---------------------------------------------------------------- JSON (own small reader and writer)

    static Object parse(String s) {
        Reader r = new Reader(s);
        Object v = r.value();
        r.ws();
        // Only whitespace may follow the first value, so "{} x" fails here rather than being read
        // as an empty object.
        if (r.i != s.length()) throw new IllegalArgumentException("Trailing characters at " + r.i);
        return v;
    }

    static final class Reader {
        final String s; int i;
        Reader(String s) { this.s = s; }
        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
        char next() { if (i >= s.length()) throw new IllegalArgumentException("Unexpected end of JSON"); return s.charAt(i++); }
        void expect(char c) { if (next() != c) throw new IllegalArgumentException("Expected '" + c + "' at " + (i - 1)); }
        Object value() {
            ws();
            if (i >= s.length()) throw new IllegalArgumentException("Unexpected end of JSON");
            char c = s.charAt(i);
            if (c == '{') {
                i++; Map<String, Object> m = new LinkedHashMap<>(); ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) { ws(); String k = string(); ws(); expect(':'); m.put(k, value()); ws(); char d = next(); if (d == '}') return m; if (d != ',') throw new IllegalArgumentException("Expected ',' at " + (i - 1)); }
            }
            if (c == '[') {
                i++; List<Object> l = new ArrayList<>(); ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) { l.add(value()); ws(); char d = next(); if (d == ']') return l; if (d != ',') throw new IllegalArgumentException("Expected ',' at " + (i - 1)); }
            }
            if (c == '"') return string();
            for (String w : new String[]{"true", "false", "null"}) if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(st, i);
            if (n.isEmpty()) throw new IllegalArgumentException("Unexpected character at " + st);
            // Integers of up to 18 digits become Long so that ids keep their exact value; longer
            // integers, fractions and exponents become Double, so "12.50" gives 12.5.
            if (n.matches("-?\\d{1,18}")) return Long.parseLong(n);
            return Double.parseDouble(n);
        }
        String string() {
            expect('"'); StringBuilder b = new StringBuilder();
            while (true) {
                char c = next();
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = next();
                switch (e) {
                    case 'n' -> b.append('\n'); case 't' -> b.append('\t'); case 'r' -> b.append('\r');
                    case 'b' -> b.append('\b'); case 'f' -> b.append('\f');
                    // Four hex digits give one char; a character outside the BMP arrives as two
                    // escapes, which together form its surrogate pair.
                    case 'u' -> { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                    default -> b.append(e);
                }
            }
        }
    }

    static String json(Object o) { StringBuilder b = new StringBuilder(); write(b, o); return b.toString(); }

    static void write(StringBuilder b, Object o) {
        if (o == null) b.append("null");
        else if (o instanceof String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        } else if (o instanceof Map<?, ?> m) {
            b.append('{'); boolean first = true;
            for (Map.Entry<?, ?> e : m.entrySet()) { if (!first) b.append(','); first = false; write(b, String.valueOf(e.getKey())); b.append(':'); write(b, e.getValue()); }
            b.append('}');
        } else if (o instanceof Collection<?> l) {
            b.append('['); boolean first = true;
            for (Object e : l) { if (!first) b.append(','); first = false; write(b, e); }
            b.append(']');
        } else if (o instanceof Double d) b.append(d.isNaN() || d.isInfinite() ? "0" : BigDecimal.valueOf(d).toPlainString());
        else b.append(o);
    }

    /** An ordered map from key/value pairs; pairs whose value is null are left out, as org.json does. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * The empty fallback is a fresh object, so anything put into it is lost rather than stored in
     * the parent.
     */
    @SuppressWarnings("unchecked") static Map<String, Object> mp(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }
    @SuppressWarnings("unchecked") static List<Object> ls(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<>(); }
    static String s(Map<String, Object> m, String k) { Object o = m.get(k); return o == null ? null : String.valueOf(o); }
    static String s(Map<String, Object> m, String k, String def) { String v = s(m, k); return v == null ? def : v; }
    static double d(Map<String, Object> m, String k) {
        Object o = m.get(k);
        if (o instanceof Number n) return n.doubleValue();
        // A missing or blank value counts as 0, and a non-numeric string becomes a 400
        // InvalidNumber fault.
        try { return o == null || o.toString().isBlank() ? 0 : Double.parseDouble(o.toString()); }
        catch (NumberFormatException e) { throw new Fault(400, "InvalidNumber", "The value of " + k + " is not a number."); }
    }
    /**
     * Rounds half up, so "2.5" gives 3.
     */
    static long l(Map<String, Object> m, String k) { return Math.round(d(m, k)); }
    static long l(Map<String, Object> m, String k, long def) { return m.containsKey(k) ? l(m, k) : def; }
    /**
     * True only for a Boolean true or the string "true" in any case; a missing key gives false.
     */
    static boolean b(Map<String, Object> m, String k) { Object o = m.get(k); return o instanceof Boolean bo ? bo : "true".equalsIgnoreCase(String.valueOf(o)); }
    static List<Long> ids(Map<String, Object> p, String k) {
        if (!(p.get(k) instanceof List)) throw new Fault(400, "MissingParameter", "The request needs the list " + k + ".");
        List<Long> r = new ArrayList<>();
        for (Object o : ls(p.get(k))) {
            // Strings go through parseId, which returns -1 for anything non-numeric, so both junk
            // strings and negative numbers end in InvalidId.
            long id = o instanceof Number n ? n.longValue() : parseId(String.valueOf(o));
            if (id < 0) throw new Fault(400, "InvalidId", "The list " + k + " holds " + o + ", which isn't an id.");
            r.add(id);
        }
        return r;
    }
    /**
     * Rounds to the cent, so 12.3456 gives 12.35.
     */
    static double round(double v) { return Math.round(v * 100.0) / 100.0; }
    static String money(double v) { return String.format(Locale.US, "$%,.2f", v); }

    /** A web service fault; answered as the envelope Fault that FaultConvertor reads (or, for REST, an errors list). */
    static final class Fault extends RuntimeException {
        final int status; final String code;
        Fault(int status, String code, String message) { super(message); this.status = status; this.code = code; }
    }

    static Fault bad(String code, String message) { return new Fault(400, code, message); }

    static Map<String, Object> faultBody(Fault f) {
        // Status 500 and above is reported as a server fault; every lower status is reported as a
        // client fault.
        return m("Fault", m("faultcode", f.status >= 500 ? "soap:Server" : "soap:Client", "faultstring", f.getMessage(),
                "detail", m("PayrollWebServiceException", m("code", f.code, "message", f.getMessage()))));
    }

    // ---------------------------------------------------------------- dates

    static final ZoneId ZONE = ZoneId.systemDefault(), PACIFIC = ZoneId.of("America/Los_Angeles");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    /**
     * Weekly and every-other-week periods are counted in whole lengths from this day.
     */
    static final LocalDate ANCHOR = LocalDate.of(2024, 1, 1); // a Monday: weekly periods run Monday to Sunday
    static final ThreadLocal<LocalDate> FAKE_TODAY = new ThreadLocal<>();

    /**
     * FAKE_TODAY holds the fake date of the request's session, so each session can run on its own
     * calendar.
     */
    static LocalDate today() { LocalDate f = FAKE_TODAY.get(); return f != null ? f : LocalDate.now(ZONE); }
    /** Pay and period dates travel as noon of the day, so the calendar day survives any client time zone. */
    static String iso(LocalDate d) { return d.atTime(12, 0).atZone(ZONE).format(ISO); }
    static String isoPacific(LocalDate d, int hour) { return d.atTime(hour, 0).atZone(PACIFIC).format(ISO); }
    static Map<String, Object> dm(LocalDate d) { return m("year", d.getYear(), "month", d.getMonthValue(), "day", d.getDayOfMonth()); }

    static LocalDate date(Object o, String name) {
        try {
            // Accepts a {year, month, day} map, any string that starts with yyyy-MM-dd, or
            // MM/dd/yyyy and MM-dd-yyyy; anything else, including a parse failure, ends in a 400
            // InvalidDate.
            if (o instanceof Map) { Map<String, Object> m = mp(o); return LocalDate.of((int) l(m, "year"), (int) l(m, "month"), (int) l(m, "day")); }
            String s = String.valueOf(o);
            if (s.matches("\\d{4}-\\d{2}-\\d{2}.*")) return LocalDate.parse(s.substring(0, 10));
            if (s.matches("\\d{2}[/-]\\d{2}[/-]\\d{4}")) return LocalDate.parse(s.replace('-', '/'), MDY);
        } catch (RuntimeException e) { /* reported below */ }
        throw bad("InvalidDate", "The date " + name + " is missing or not valid.");
    }

    static Map<String, Object> dateTime(LocalDate d, int hour, int minute) {
        // Uses a 12-hour clock: hour 17 gives 5 PM and hour 12 gives 0 PM.
        return m("year", d.getYear(), "month", d.getMonthValue(), "day", d.getDayOfMonth(), "hour", hour % 12, "minute", minute, "second", 0, "ampm", hour >= 12 ? "PM" : "AM");
    }

    // ---------------------------------------------------------------- data

    static final class Company {
        long id; String realm = "", state; double sitRate, suiRate; boolean sample, autoTax; LocalDate signup;
        Map<String, Object> model;
        List<Object> users; // the identity stand-in's user names that see the company
        final List<Sched> scheds = new ArrayList<>();
        final List<Map<String, Object>> emps = new ArrayList<>(), ctrs = new ArrayList<>(), taxItems = new ArrayList<>();
        final Map<String, Map<String, Object>> devices = new LinkedHashMap<>(); // notification settings by registration id
    }

    static final class Sched { long id; String desc, freq; int delay; }

    record Period(LocalDate start, LocalDate end, LocalDate pay) {}

    static final class Check {
        long id, person, sched; Company co; boolean ctr, approved; LocalDate start, end, date;
        double gross, net, wh, er, sickHours, vacationHours; String memo, dd;
        final List<Map<String, Object>> wages = new ArrayList<>(), taxes = new ArrayList<>();
        final Map<String, Double> byType = new LinkedHashMap<>();
    }

    /**
     * iam separates sessions of the signed-in endpoint from those of the legacy endpoint; Req only
     * takes up a cookie session of its own kind.
     */
    static final class Session { final String id; final boolean iam; Long company; LocalDate fakeToday; Session(String id, boolean iam) { this.id = id; this.iam = iam; } }

    static Map<String, Object> seed, settings, wageItems, counties;
    static final Map<Long, Company> companies = new LinkedHashMap<>();
    static final Map<Long, Check> checks = new LinkedHashMap<>();
    static final Map<String, Session> sessions = new HashMap<>();
    static final Map<String, Map<String, Object>> pushDevices = new LinkedHashMap<>();
    static final List<Map<String, Object>> pushEvents = new ArrayList<>();
    static final Map<Integer, Set<LocalDate>> holidayCache = new HashMap<>();
    /**
     * Ids of generated checks count up from nextId; sampleCount sets the id offset of each sample
     * company.
     */
    static long nextId = 900001, sampleCount = 0;
    static final SecureRandom RANDOM = new SecureRandom();

    static void load(Path file) throws Exception {
        seed = mp(parse(Files.readString(file)));
        settings = mp(seed.get("settings"));
        wageItems = mp(seed.get("wageItems"));
        counties = mp(seed.get("counties"));
        for (Object c : ls(seed.get("companies"))) addCompany(mp(c), false);
    }

    static Company addCompany(Map<String, Object> def, boolean sample) {
        Company co = new Company();
        co.id = l(def, "id"); co.realm = s(def, "realmId", ""); co.state = s(def, "state", "CA"); co.sample = sample;
        co.sitRate = d(def, "stateIncomeTaxRate"); co.suiRate = d(def, "stateUnemploymentRate"); co.autoTax = b(def, "isAutoTaxEnabled");
        // The signup date and hire dates are held as days before today, so the data stays recent
        // whatever day the server starts.
        co.model = mp(def.get("model")); co.users = ls(def.get("users")); co.signup = today().minusDays(l(def, "signedUpDaysAgo"));
        for (Object o : ls(def.get("schedules"))) {
            Map<String, Object> m = mp(o); Sched s = new Sched();
            s.id = l(m, "id"); s.desc = s(m, "description"); s.freq = s(m, "payFrequency"); s.delay = (int) l(m, "payDelayDays");
            co.scheds.add(s);
        }
        for (Object o : ls(def.get("employees"))) { Map<String, Object> e = mp(o); e.putIfAbsent("apiId", "E" + l(e, "id")); e.putIfAbsent("version", 1L); co.emps.add(e); }
        for (Object o : ls(def.get("contractors"))) co.ctrs.add(mp(o));
        for (Object o : ls(def.get("taxItems"))) {
            Map<String, Object> t = mp(o); LocalDate now = today();
            // A quarterly item covers the quarter before the current one: today in month 5 gives
            // (5-1)/3*3+1 = month 4, minus 3 months, so months 1 to 3. A monthly item covers the
            // previous month.
            LocalDate start = "quarter".equals(s(t, "period")) ? now.withDayOfMonth(1).withMonth((now.getMonthValue() - 1) / 3 * 3 + 1).minusMonths(3) : now.withDayOfMonth(1).minusMonths(1);
            t.put("start", start);
            t.put("end", start.plusMonths("quarter".equals(s(t, "period")) ? 3 : 1).minusDays(1));
            t.put("due", now.plusDays(l(t, "dueInDays")));
            co.taxItems.add(t);
        }
        companies.put(co.id, co);
        generateHistory(co);
        return co;
    }

    /** A year of paid history from the seed's standing pay, plus the drafts the seed asks for. */
    static void generateHistory(Company co) {
        LocalDate now = today();
        for (Sched s : co.scheds) {
            // Starting 380 days back makes sure the first period that is paid within the year is
            // reached; pay days more than 365 days ago are skipped, and the loop stops before
            // today.
            for (Period p = period(s, now.minusDays(380)); p.pay().isBefore(now); p = next(s, p)) {
                if (p.pay().isBefore(now.minusDays(365))) continue;
                for (Map<String, Object> e : empsOn(co, s.id))
                    if (!hired(e).isAfter(p.start())) store(compute(co, e, s, p.start(), p.end(), p.pay(), standingPay(e, p)), true);
            }
            Period cur = current(co, s, false);
            for (Map<String, Object> e : empsOn(co, s.id))
                if (b(e, "draftInCurrentPeriod")) store(compute(co, e, s, cur.start(), cur.end(), cur.pay(), standingPay(e, cur)), false);
        }
        for (Map<String, Object> c : co.ctrs) {
            if (d(c, "monthlyAmount") <= 0) continue;
            for (int i = 12; i >= 1; i--) {
                // Pays a contractor on the last banking day of each of the twelve previous months.
                LocalDate day = prevBusinessDay(now.minusMonths(i).with(TemporalAdjusters.lastDayOfMonth()));
                if (day.isBefore(now)) store(contractorPayment(co, c, day, d(c, "monthlyAmount"), 0, "Monthly services"), true);
            }
        }
    }

    /**
     * Gives every stored check a new id, even one that carried an id before.
     */
    static Check store(Check c, boolean approved) { c.id = nextId++; c.approved = approved; checks.put(c.id, c); return c; }
    static LocalDate hired(Map<String, Object> e) { return today().minusDays(l(e, "hiredDaysAgo")); }
    static boolean active(Map<String, Object> e) { String st = s(e, "status", "Active"); return st.equals("Active") || st.equals("PaidLeave"); }
    static List<Map<String, Object>> empsOn(Company co, long sched) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> e : co.emps) if (l(e, "scheduleId") == sched && active(e)) r.add(e);
        return r;
    }
    static Sched sched(Company co, long id) {
        for (Sched s : co.scheds) if (s.id == id) return s;
        throw bad("PayScheduleNotFound", "The pay schedule " + id + " doesn't belong to this company.");
    }
    static Map<String, Object> emp(Company co, long id) {
        for (Map<String, Object> e : co.emps) if (l(e, "id") == id) return e;
        throw bad("EmployeeNotFound", "The employee " + id + " doesn't belong to this company.");
    }
    static Map<String, Object> ctr(Company co, long id) {
        for (Map<String, Object> c : co.ctrs) if (l(c, "id") == id) return c;
        throw bad("ContractorNotFound", "The contractor " + id + " doesn't belong to this company.");
    }
    static Check check(Company co, long id, boolean contractor) {
        Check c = checks.get(id);
        if (c == null || c.co != co || c.ctr != contractor) throw bad(contractor ? "PaymentNotFound" : "PaycheckNotFound", (contractor ? "The payment " : "The paycheck ") + id + " doesn't belong to this company.");
        return c;
    }
    static List<Check> checksOf(Company co, boolean contractor, long person) {
        List<Check> r = new ArrayList<>();
        for (Check c : checks.values()) if (c.co == co && c.ctr == contractor && (person < 0 || c.person == person)) r.add(c);
        return r;
    }

    // ---------------------------------------------------------------- calendar: banking days and pay periods

    static Set<LocalDate> holidays(int year) {
        return holidayCache.computeIfAbsent(year, y -> {
            Set<LocalDate> set = new TreeSet<>();
            for (Object o : ls(seed.get("bankingHolidays"))) {
                String rule = String.valueOf(o);
                // A rule such as "MON#3/01" means the third Monday of month 01 and "#-1" means the
                // last such weekday; any other rule is read as a fixed MM/dd date.
                Matcher m = Pattern.compile("([A-Z]{3})#(-?\\d)/(\\d{2})").matcher(rule);
                if (m.matches()) {
                    DayOfWeek dow = Arrays.stream(DayOfWeek.values()).filter(w -> w.name().startsWith(m.group(1))).findFirst().orElseThrow();
                    int n = Integer.parseInt(m.group(2));
                    LocalDate first = LocalDate.of(y, Integer.parseInt(m.group(3)), 1);
                    set.add(n < 0 ? first.with(TemporalAdjusters.lastInMonth(dow)) : first.with(TemporalAdjusters.dayOfWeekInMonth(n, dow)));
                } else {
                    LocalDate d = LocalDate.of(y, Integer.parseInt(rule.substring(0, 2)), Integer.parseInt(rule.substring(3, 5)));
                    // A Saturday holiday stays on Saturday, where businessDay already excludes it.
                    set.add(d.getDayOfWeek() == DayOfWeek.SUNDAY ? d.plusDays(1) : d); // a Sunday holiday is observed on Monday
                }
            }
            return set;
        });
    }

    static boolean businessDay(LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY && !holidays(d.getYear()).contains(d);
    }
    static LocalDate prevBusinessDay(LocalDate d) { while (!businessDay(d)) d = d.minusDays(1); return d; }
    static LocalDate nextBusinessDay(LocalDate d) { while (!businessDay(d)) d = d.plusDays(1); return d; }
    /**
     * Steps back n banking days: with n = 1, a Monday pay day after a plain weekend gives the
     * Friday before.
     */
    static LocalDate businessDaysBefore(LocalDate d, int n) { for (int i = 0; i < n; i++) d = prevBusinessDay(d.minusDays(1)); return d; }

    /** The pay period of a schedule that holds a day; the pay day is payDelayDays after its end, moved back to a banking day. */
    static Period period(Sched s, LocalDate d) {
        LocalDate st, en;
        switch (s.freq) {
            case "Weekly", "EveryOtherWeek" -> {
                int len = s.freq.equals("Weekly") ? 7 : 14;
                // floorDiv keeps days before ANCHOR in the right period: 3 days before it in a
                // weekly schedule gives floorDiv(-3, 7) = -1, so the period starts 7 days before
                // ANCHOR.
                st = ANCHOR.plusDays(Math.floorDiv(ChronoUnit.DAYS.between(ANCHOR, d), len) * len); en = st.plusDays(len - 1);
            }
            case "TwiceAMonth" -> {
                if (d.getDayOfMonth() <= 15) { st = d.withDayOfMonth(1); en = d.withDayOfMonth(15); }
                else { st = d.withDayOfMonth(16); en = d.with(TemporalAdjusters.lastDayOfMonth()); }
            }
            default -> { st = d.withDayOfMonth(1); en = d.with(TemporalAdjusters.lastDayOfMonth()); }
        }
        // For example, a period ending on a Friday with a delay of 1 has its pay day on Saturday,
        // which moves back to that Friday.
        return new Period(st, en, prevBusinessDay(en.plusDays(s.delay)));
    }
    static Period next(Sched s, Period p) { return period(s, p.end().plusDays(1)); }
    static Period prev(Sched s, Period p) { return period(s, p.start().minusDays(1)); }
    static double periodsPerYear(String freq) {
        // An unknown frequency counts as one period a year, which is how a "Year" salary frequency
        // works in salaryPerPeriod.
        return switch (freq) { case "Weekly" -> 52; case "EveryOtherWeek" -> 26; case "TwiceAMonth" -> 24; case "Monthly" -> 12; case "Hour" -> 2080; case "Day" -> 260; default -> 1; };
    }

    static boolean paidIn(Company co, Map<String, Object> e, Period p) {
        for (Check c : checksOf(co, false, l(e, "id"))) if (c.approved && c.start.equals(p.start())) return true;
        return false;
    }

    /**
     * The period a pay run is for: the first one paid today or later in which not every active employee has an
     * approved paycheck; an earlier period (of the five before it) that still holds unapproved checks comes first
     * when the caller asks for periods with unapproved checks.
     */
    static Period current(Company co, Sched s, boolean withUnapproved) {
        LocalDate now = today();
        Period p = period(s, now);
        while (!prev(s, p).pay().isBefore(now)) p = prev(s, p);
        while (p.pay().isBefore(now)) p = next(s, p);
        List<Map<String, Object>> emps = empsOn(co, s.id);
        // Skips at most 24 fully paid periods; a schedule with no active employees never skips.
        for (int i = 0; i < 24 && !emps.isEmpty(); i++) {
            final Period q = p;
            if (!emps.stream().allMatch(e -> paidIn(co, e, q))) break;
            p = next(s, p);
        }
        // Looks back over five earlier periods; since q moves backwards and each match overwrites
        // p, the earliest period that still holds unapproved checks wins.
        if (withUnapproved) {
            Period q = p;
            for (int i = 0; i < 5; i++) {
                q = prev(s, q);
                for (Check c : checksOf(co, false, -1)) if (!c.approved && c.sched == s.id && c.start.equals(q.start())) p = q;
            }
        }
        return p;
    }

    // ---------------------------------------------------------------- pay: gross, withholding, net

    static Map<String, Object> wage(Map<String, Object> person, long id, String item) {
        for (Object o : ls(person.get("wages"))) { Map<String, Object> w = mp(o); if (l(w, "id") == id) return w; }
        for (Object o : ls(person.get("wages"))) { Map<String, Object> w = mp(o); if (item != null && item.equals(s(w, "item"))) return w; }
        return null;
    }

    /** Salary for one period: salaryRate per salaryFrequency, annualised and spread over the schedule's periods. */
    static double salaryPerPeriod(Map<String, Object> e, Sched s) { return round(d(e, "salaryRate") * periodsPerYear(s(e, "salaryFrequency", "Year")) / periodsPerYear(s.freq)); }

    static double hourlyRate(Map<String, Object> e, Map<String, Object> w, Sched s) {
        // Takes the wage's own rate first, then salary per period divided by the standing salary
        // hours, then the HOURLY_PAY rate, and otherwise 0.
        if (d(w, "rate") > 0) return d(w, "rate");
        Map<String, Object> salary = wage(e, -1, "SALARY");
        if (salary != null && d(salary, "qty") > 0) return salaryPerPeriod(e, s) / d(salary, "qty");
        Map<String, Object> hourly = wage(e, -1, "HOURLY_PAY");
        return hourly == null ? 0 : d(hourly, "rate");
    }

    /** What the employee is paid without edits: each wage's standing quantity, hours from timesheets when tracked. */
    static List<Object> standingPay(Map<String, Object> e, Period p) {
        List<Object> r = new ArrayList<>();
        for (Object o : ls(e.get("wages"))) {
            Map<String, Object> w = mp(o);
            double qty = d(w, "qty");
            if ("HOURLY_PAY".equals(s(w, "item")) && b(e, "timeTracking")) qty = timesheetHours(e, p.start(), p.end());
            if (qty <= 0) continue;
            boolean byHours = b(mp(wageItems.get(s(w, "item"))), "byHours");
            r.add(m("employeeWageItemId", l(w, "id"), "wageItemId", s(w, "item"), "hours", byHours ? qty : 0.0, "wageAmount", byHours ? 0.0 : qty));
        }
        return r;
    }

    static int timesheetHours(Map<String, Object> e, LocalDate start, LocalDate end) {
        List<Object> week = ls(e.get("timesheet"));
        double h = 0;
        // The timesheet holds seven daily hours from Monday to Sunday, summed for each day of the
        // range and cut to whole hours; a list of any other length gives 0.
        if (week.size() == 7) for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) h += ((Number) week.get(d.getDayOfWeek().getValue() - 1)).doubleValue();
        return (int) h;
    }

    // Withholding rule of this stand-in: flat rates on the taxable gross pay (every wage but reimbursements), each
    // rounded to the cent. Employee: federal income tax 10%, social security 6.2%, medicare 1.45%, state income tax at
    // the company's stateIncomeTaxRate. Employer: social security 6.2%, medicare 1.45%, federal unemployment 0.6%,
    // state unemployment at stateUnemploymentRate. Net pay = gross pay - employee taxes. Contractors: no withholding.
    static final Object[][] TAXES = {
            {"FIT", "Federal Income Tax", 0.10, false}, {"SS", "Social Security", 0.062, false}, {"MED", "Medicare", 0.0145, false},
            {"SIT", "State Income Tax", -1.0, false}, {"SS_ER", "Social Security (employer)", 0.062, true},
            {"MED_ER", "Medicare (employer)", 0.0145, true}, {"FUTA", "Federal Unemployment", 0.006, true}, {"SUI", "State Unemployment", -2.0, true}};

    static String taxName(String type) { for (Object[] t : TAXES) if (t[0].equals(type)) return (String) t[1]; return type; }

    static Check compute(Company co, Map<String, Object> e, Sched s, LocalDate start, LocalDate end, LocalDate payDay, List<Object> values) {
        if (end.isBefore(start)) throw bad("InvalidPeriod", "The pay period ends before it starts.");
        if (!active(e)) throw bad("EmployeeNotActive", s(e, "firstName") + " " + s(e, "lastName") + " isn't active and can't be paid.");
        Check c = new Check();
        c.co = co; c.person = l(e, "id"); c.sched = s.id; c.start = start; c.end = end; c.date = payDay;
        double taxable = 0;
        for (Object o : values) {
            Map<String, Object> v = mp(o);
            Map<String, Object> w = wage(e, l(v, "employeeWageItemId"), s(v, "wageItemId"));
            if (w == null) throw bad("WageItemNotFound", "The pay type " + s(v, "wageItemId") + " isn't set up for " + s(e, "firstName") + " " + s(e, "lastName") + ".");
            double hours = d(v, "hours"), amount = d(v, "wageAmount"), rate = d(v, "rate");
            if (hours < 0 || amount < 0 || rate < 0) throw bad("NegativeAmount", "Hours, rates and amounts can't be negative.");
            String item = s(w, "item");
            Map<String, Object> wi = mp(wageItems.get(item));
            double line;
            if (item.equals("SALARY")) {
                double std = d(w, "qty"), per = salaryPerPeriod(e, s);
                rate = std > 0 ? per / std : 0;
                // With hours, salary is paid pro rata: 2000 a period with 80 standing hours and 40
                // hours entered gives 1000. Without hours, the entered amount is paid.
                line = hours > 0 ? round(std > 0 ? per * hours / std : per) : amount;
            } else if (b(wi, "byHours")) {
                if (rate <= 0) rate = hourlyRate(e, w, s);
                line = hours > 0 ? round(hours * rate) : amount;
            } else { line = round(amount); hours = 0; rate = 0; }
            // Lines of zero are left off the check and leave gross and taxable unchanged.
            if (line == 0) continue;
            if (item.equals("SICK_PAY")) c.sickHours += hours;
            if (item.equals("VACATION_PAY")) c.vacationHours += hours;
            c.gross = round(c.gross + line);
            if (!item.equals("REIMBURSEMENT")) taxable += line;
            c.wages.add(m("wageItemId", item, "wageName", s(wi, "name"), "description", s(wi, "name"), "hours", hours, "rate", round(rate), "wageAmount", line, "employeeWageItemId", l(w, "id")));
        }
        for (Object[] t : TAXES) {
            // The rates -1 and -2 in TAXES stand for the company's state income tax and state
            // unemployment rates.
            double rate = (double) t[2] == -1.0 ? co.sitRate : (double) t[2] == -2.0 ? co.suiRate : (double) t[2];
            // Taxable pay of 2000 gives 200 federal income tax, 124 social security and 29
            // medicare withheld.
            double tax = round(taxable * rate);
            if (tax == 0) continue;
            c.byType.put((String) t[0], tax);
            if ((boolean) t[3]) c.er = round(c.er + tax);
            else {
                c.wh = round(c.wh + tax);
                c.taxes.add(m("description", t[1], "taxType", t[0], "taxAmount", tax, "incomeSubjectToTax", round(taxable), "isEmployer", false));
            }
        }
        c.net = round(c.gross - c.wh);
        c.dd = "DirectDeposit".equals(s(e, "payMethod")) ? "DirectDeposit" : "NONE";
        List<String> warnings = new ArrayList<>();
        if (c.sickHours > d(e, "sickBalance") || c.vacationHours > d(e, "vacationBalance")) warnings.add("pto_warning");
        // ACHLate is flagged when today is past the funding day, one banking day before the pay
        // day, and the pay day hasn't gone by.
        if (c.dd.equals("DirectDeposit") && today().isAfter(businessDaysBefore(payDay, 1)) && !payDay.isBefore(today())) warnings.add("ACHLate"); // funding day passed
        if (!warnings.isEmpty()) c.memo = String.join(";", warnings);
        return c;
    }

    static Check contractorPayment(Company co, Map<String, Object> k, LocalDate day, double amount, double reimbursement, String memo) {
        if (amount < 0 || reimbursement < 0) throw bad("NegativeAmount", "Payments and reimbursements can't be negative.");
        if (amount + reimbursement <= 0) throw bad("NoAmount", "Enter an amount to pay " + name(k) + ".");
        Check c = new Check();
        c.co = co; c.ctr = true; c.person = l(k, "id"); c.start = day; c.end = day; c.date = day; c.memo = memo;
        for (String item : new String[]{"CONTRACTOR_PAYMENTS", "REIMBURSEMENT"}) {
            double v = round(item.equals("REIMBURSEMENT") ? reimbursement : amount);
            Map<String, Object> w = wage(k, -1, item);
            if (v > 0) c.wages.add(m("wageItemId", item, "wageName", s(mp(wageItems.get(item)), "name"), "description", s(mp(wageItems.get(item)), "name"), "hours", 0.0, "rate", 0.0, "wageAmount", v, "employeeWageItemId", w == null ? 0L : l(w, "id")));
        }
        // Contractors have nothing withheld, so net equals gross, and gross includes the
        // reimbursement.
        c.gross = c.net = round(amount + reimbursement);
        c.dd = "DirectDeposit".equals(s(k, "payMethod")) ? "DirectDeposit" : "NONE";
        return c;
    }

    static String name(Map<String, Object> person) {
        if ("Business".equals(s(person, "contractorType"))) return s(person, "businessName");
        return s(person, "firstName") + " " + s(person, "lastName");
    }

    static void checkPayDay(LocalDate day) {
        if (day.isBefore(today())) throw bad("PayDateInPast", "The pay date " + day.format(MDY) + " is in the past. Choose today or a later banking day.");
        if (!businessDay(day)) throw bad("PayDateNotBankingDay", "The pay date " + day.format(MDY) + " isn't a banking day. Choose a weekday that isn't a bank holiday.");
    }

    // ---------------------------------------------------------------- response shapes read by the app's convertors

    static Map<String, Object> companyModel(Company co) {
        Map<String, Object> m = new LinkedHashMap<>(co.model);
        m.put("id", String.valueOf(co.id));
        m.put("realmId", co.realm);
        m.put("companyExternalId", "ext-" + co.id); // the push service's user id of the company
        m.put("isSample", co.sample);
        m.put("hasActiveContractors", co.ctrs.stream().anyMatch(PayrollServer::active));
        m.put("hasEmployeesReadyForPayroll", co.emps.stream().anyMatch(PayrollServer::active));
        m.put("signupDate", iso(co.signup));
        m.put("businessAddress", m("state", co.state));
        m.put("workLocations", List.of(m("state", co.state)));
        return m;
    }

    static Map<String, Object> periodJson(Period p) { return m("periodStartDate", dm(p.start()), "periodEndDate", dm(p.end()), "payDate", iso(p.pay())); }

    /** The current period first (the app takes index 0 as current), then the prior ones, then the future ones. */
    static List<Object> periods(Company co, Sched s, long prior, long future) {
        Period cur = current(co, s, true);
        List<Object> r = new ArrayList<>(List.of(periodJson(cur)));
        Period p = cur;
        for (int i = 0; i < prior; i++) r.add(periodJson(p = prev(s, p)));
        p = cur;
        for (int i = 0; i < future; i++) r.add(periodJson(p = next(s, p)));
        return r;
    }

    static Map<String, Object> scheduleJson(Company co, Sched s, boolean withUnapproved) {
        Period cur = current(co, s, withUnapproved);
        List<Map<String, Object>> emps = empsOn(co, s.id);
        // The count of employees that have an approved check for the current period.
        long paid = emps.stream().filter(e -> paidIn(co, e, cur)).count();
        return m("id", s.id, "description", s.desc, "payFrequency", s.freq, "periodStartDate", dm(cur.start()), "periodEndDate", dm(cur.end()),
                "nextPayDay", dm(cur.pay()), "numberOfActiveEmployees", emps.size(), "numberOfEmployeesPaidInCurrentPeriod", paid);
    }

    static List<Object> wagesJson(Map<String, Object> person, Sched s) {
        List<Object> r = new ArrayList<>();
        for (Object o : ls(person.get("wages"))) {
            Map<String, Object> w = mp(o), wi = mp(wageItems.get(s(w, "item")));
            boolean salary = "SALARY".equals(s(w, "item"));
            double rate = salary && s != null ? round(hourlyRate(person, w, s)) : d(w, "rate");
            r.add(m("id", l(w, "id"), "rate", rate, "recurringAmount", salary ? 0.0 : d(w, "qty"),
                    "companyWageItem", m("displayOrder", l(wi, "order"), "wageItemId", s(w, "item"), "name", s(wi, "name"),
                            "isPaidByHours", b(wi, "byHours"), "rate", salary ? d(w, "qty") : d(w, "rate"))));
        }
        return r;
    }

    /** An employee with the paychecks (approved and not) of the period that starts on periodStart. */
    static Map<String, Object> employeeJson(Company co, Map<String, Object> e, LocalDate periodStart) {
        Sched s = sched(co, l(e, "scheduleId"));
        if (periodStart == null) periodStart = current(co, s, true).start();
        List<Object> pcs = new ArrayList<>();
        for (Check c : checksOf(co, false, l(e, "id"))) if (c.start.equals(periodStart)) pcs.add(checkJson(c));
        Map<String, Object> a = mp(e.get("address"));
        return m("id", l(e, "id"), "apiId", s(e, "apiId"), "version", String.valueOf(l(e, "version")), "payMethod", s(e, "payMethod"),
                "firstName", s(e, "firstName"), "middleInitial", s(e, "middleInitial"), "lastName", s(e, "lastName"),
                "employmentStatus", s(e, "status", "Active"), "payRateType", s(e, "payRateType"), "isSetupForPayroll", true,
                "homeAddress", m("address1", s(a, "address1", ""), "address2", s(a, "address2", ""), "city", s(a, "city", ""), "state", s(a, "state", ""), "zip", s(a, "zip", ""), "county", s(a, "county", "")),
                "sickBalance", d(e, "sickBalance"), "vacationBalance", d(e, "vacationBalance"),
                "salaryRate", d(e, "salaryRate"), "salaryFrequency", s(e, "salaryFrequency", ""), "hireDate", dm(hired(e)),
                "timeSheetsTrackingEnabled", b(e, "timeTracking"), // an empty list would break Person.getEmail/getPhone, so none is left out
                "emails", ls(e.get("emails")).isEmpty() ? null : e.get("emails"), "phones", ls(e.get("phones")).isEmpty() ? null : e.get("phones"),
                "allWages", wagesJson(e, s), "paychecks", pcs);
    }

    /** A contractor with the payments not yet approved. */
    static Map<String, Object> contractorJson(Company co, Map<String, Object> k) {
        List<Object> pays = new ArrayList<>();
        for (Check c : checksOf(co, true, l(k, "id"))) if (!c.approved) pays.add(checkJson(c));
        Map<String, Object> a = mp(k.get("address"));
        Map<String, Object> phone = mp(k.get("phone"));
        return m("id", l(k, "id"), "payMethod", s(k, "payMethod"), "contractorType", s(k, "contractorType"), "businessName", s(k, "businessName"),
                "addressModel", m("address1", s(a, "address1", ""), "address2", s(a, "address2", ""), "city", s(a, "city", ""), "state", s(a, "state", ""), "zip", s(a, "zip", "")),
                "contact", m("firstName", s(k, "firstName", ""), "lastName", s(k, "lastName", ""), "emailAddress", s(k, "email", ""), "phones", phone.isEmpty() ? null : List.of(phone)),
                "allWages", wagesJson(k, null), "payments", pays);
    }

    static Map<String, Object> checkJson(Check c) {
        Map<String, Object> j = m("id", c.id, "apiId", "P" + c.id, c.ctr ? "contractor" : "employee", m("id", c.person),
                "checkDate", iso(c.date), "periodStartDate", iso(c.start), "periodEndDate", iso(c.end),
                "netCheckAmount", c.net, "grossAmount", c.gross, "isApproved", c.approved, "isHistory", c.approved,
                "ddType", c.dd, "ddAmount", c.dd.equals("DirectDeposit") ? String.valueOf(c.net) : "0", "ddAmount2", "0",
                "taxesWH", -c.wh, "taxesEmployer", -c.er, "deductionsWH", 0.0, "wageDetails", c.wages, "taxDetails", c.taxes);
        if (c.memo != null) j.put("memo", c.memo);
        if (!c.ctr) {
            Map<String, Object> e = emp(c.co, c.person);
            // A draft's sick and vacation hours come off the balance shown, since approval is what
            // deducts them from the stored balance.
            j.put("sickAvailable", round(d(e, "sickBalance") - (c.approved ? 0 : c.sickHours)));
            j.put("vacationAvailable", round(d(e, "vacationBalance") - (c.approved ? 0 : c.vacationHours)));
        }
        return j;
    }

    static Map<String, Object> container(Company co, Map<String, Object> p) {
        List<Object> entries = new ArrayList<>(), scheds = new ArrayList<>(), byS = new ArrayList<>(), ctrs = new ArrayList<>();
        for (Sched s : co.scheds) {
            List<Map<String, Object>> emps = empsOn(co, s.id);
            if (emps.isEmpty()) continue;
            scheds.add(scheduleJson(co, s, true));
            // Sends 5 prior and 3 future periods unless the request gives other numbers.
            entries.add(m("key", s.id, "value", m("item", periods(co, s, l(p, "numPriorPayPeriodsForEditPayPeriod", 5), l(p, "numFuturePayPeriodsForEditPayPeriod", 3)))));
            List<Object> list = new ArrayList<>();
            LocalDate start = current(co, s, true).start();
            for (Map<String, Object> e : emps) list.add(employeeJson(co, e, start));
            byS.add(m("payScheduleId", s.id, "employees", list));
        }
        for (Map<String, Object> k : co.ctrs) if (active(k)) ctrs.add(contractorJson(co, k));
        String blocker = s(co.model, "payrollMobileBlockers", "");
        return m("companyModel", companyModel(co), "payrollMobileBlockers", blocker.isEmpty() ? null : blocker,
                "isAutoTaxEnabled", co.autoTax, "isAutoTaxEnabledProvisioned", co.autoTax,
                "pastAndFuturePayPeriods", m("entry", entries), "paySchedules", scheds, "employeesByPayschedule", byS,
                "contractors", ctrs, "isFirm", false);
    }

    // ---------------------------------------------------------------- taxes and forms

    static boolean taxDone(Map<String, Object> t) { return t.containsKey("doneOn"); }
    static Map<String, Object> taxItem(Company co, long id, String kind) {
        for (Map<String, Object> t : co.taxItems) if (l(t, "id") == id && kind.equals(s(t, "kind"))) return t;
        throw bad("TaxItemNotFound", "The " + (kind.equals("form") ? "form filing " : "tax payment ") + id + " isn't due for this company.");
    }
    static Map<String, Object> taxItem(Company co, long id) {
        for (Map<String, Object> t : co.taxItems) if (l(t, "id") == id) return t;
        return null;
    }

    /** Taxes of the approved paychecks paid in the item's period, by tax type. */
    static Map<String, Double> liabilities(Company co, LocalDate start, LocalDate end) {
        Map<String, Double> r = new LinkedHashMap<>();
        for (Check c : checksOf(co, false, -1))
            if (c.approved && !c.date.isBefore(start) && !c.date.isAfter(end)) c.byType.forEach((k, v) -> r.merge(k, v, (a, b) -> round(a + b)));
        return r;
    }

    static Map<String, Object> taxJson(Company co, Map<String, Object> t) {
        LocalDate due = (LocalDate) t.get("due"), start = (LocalDate) t.get("start"), end = (LocalDate) t.get("end");
        boolean payment = "payment".equals(s(t, "kind"));
        // A payment names its form in "form" and a form names its payment in "payment"; with no
        // link, -1 finds nothing.
        Map<String, Object> other = taxItem(co, l(t, payment ? "form" : "payment", -1));
        List<Object> deps = other == null || taxDone(other) ? List.of()
                : List.of(m("dependencyType", "FORM_PAYMENT_TOGETHER", "taxItemDueId", l(other, "id"), "isTaxPayment", !payment));
        Map<String, Object> j = m("taxItemDueId", l(t, "id"), "jurisdiction", s(t, "jurisdiction"), "companyId", co.id,
                "taxDueDate", isoPacific(due, 0), "agencyDelinquentDate", isoPacific(due, 0),
                "periodStartDate", isoPacific(start, 12), "periodEndDate", isoPacific(end, 12), "createStatus", 0,
                "canCreateManually", true, "dependencies", deps, "isJITRequired", false);
        if (!payment) {
            String blocker = s(t, "eFileBlocker"); // why the form can't be e-filed; none for a form that can
            j.putAll(m("formId", l(t, "id"), "formDisplayName", s(t, "name"), "createElectronicallyStatus", blocker == null ? 0 : 3,
                    "createElectronicallyStatusMessage", blocker, "isJITDataSaved", false));
            return j;
        }
        Map<String, Double> owed = liabilities(co, start, end);
        List<Object> details = new ArrayList<>();
        double total = 0;
        int i = 0;
        for (Object o : ls(t.get("taxes"))) {
            double v = owed.getOrDefault(String.valueOf(o), 0.0);
            total = round(total + v);
            details.add(m("id", l(t, "id") * 100 + (++i), "taxItemId", (long) i, "description", taxName(String.valueOf(o)), "version", 1, "taxAmount", v));
        }
        // Payments can be dated from the next banking day after today up to the last banking day
        // before the due day; an empty window marks the item as late.
        LocalDate earliest = nextBusinessDay(today().plusDays(1)), latest = prevBusinessDay(due.minusDays(1));
        boolean late = latest.isBefore(earliest);
        LocalDate paidOn = t.get("doneOn") instanceof LocalDate d0 ? d0 : latest;
        j.putAll(m("taxPaymentDueId", l(t, "id"), "taxPaymentGroupName", s(t, "name"), "taxPaymentGroupId", l(t, "id"), "isTaxPayment", true,
                "netCheckAmount", total, "taxPaymentDetailModels", details, "earliestPaymentDate", isoPacific(earliest, 12),
                "latestPaymentDate", isoPacific(late ? earliest : latest, 12), "paymentDate", isoPacific(paidOn, 12),
                "overdue", due.isBefore(today()), "useBackupEServices", false, "createElectronicallyStatus", late ? 3 : 0,
                "createElectronicallyStatusMessage", "", "createStatusMessage", late ? "It's too late to e-pay this tax; pay it to the agency directly." : null));
        return j;
    }

    static Map<String, Object> taxItemsDue(Company co, LocalDate begin) {
        List<Object> taxes = new ArrayList<>(), forms = new ArrayList<>();
        List<Map<String, Object>> open = new ArrayList<>();
        for (Map<String, Object> t : co.taxItems) if (!taxDone(t) && !((LocalDate) t.get("due")).isBefore(begin)) open.add(t);
        open.sort(Comparator.comparing(t -> (LocalDate) t.get("due")));
        for (Map<String, Object> t : open) ("payment".equals(s(t, "kind")) ? taxes : forms).add(taxJson(co, t));
        return m("taxPaymentsDue", taxes, "formFilingsDue", forms);
    }

    // ---------------------------------------------------------------- the RPC operations

    static final Object EMPTY = new Object(); // answered as {"<op>Response": ""}

    static Object call(String op, Map<String, Object> p, Req r) {
        switch (op) {
            case "getLatestVersionInfo":
                // version names (the app compares them with its versionName); the OS entry is the lowest OS release supported
                return m("latestClientVersion", s(settings, "latestClientVersion"), "latestClientOSVersion", s(settings, "latestClientOSVersion"), "lastSupportedVersion", s(settings, "lastSupportedVersion"));
            case "getCompanyContainers": {
                if (!r.iam) throw bad("NotSignedIn", "Unknown user name or password. Sign in with your user ID to see your companies.");
                checkClientVersion(r);
                List<Object> list = new ArrayList<>();
                Long first = null;
                // The first company found becomes the company of the new session.
                for (Company co : companies.values()) if (!co.sample && co.users.contains(r.user)) { list.add(container(co, p)); if (first == null) first = co.id; }
                // newSession ends any existing session first, which removes a sample company that
                // the session created.
                r.newSession().company = first;
                return list.isEmpty() ? EMPTY : list;
            }
            case "selectCompanyContainer", "selectCompany": {
                Company co = companies.get(parseId(s(p, "companyId")));
                if (co == null || co.sample || !r.iam || !co.users.contains(r.user)) throw bad("CompanyNotFound", "The company " + s(p, "companyId") + " isn't available to this user.");
                (r.session != null ? r.session : r.newSession()).company = co.id;
                return op.equals("selectCompany") ? companyModel(co) : container(co, p);
            }
            case "createSample": {
                checkClientVersion(r);
                String state = s(p, "state", "CA");
                if (!state.matches("[A-Z]{2}")) throw bad("InvalidState", "The state " + state + " isn't a two-letter state code.");
                // A JSON round trip makes a deep copy, so shifting ids leaves the seed's template
                // untouched.
                Map<String, Object> def = mp(parse(json(seed.get("sampleCompany"))));
                // The first sample gets ids shifted by 1,001,000, the second by 1,002,000.
                long offset = 1_000_000 + (++sampleCount) * 1000;
                shiftIds(def, offset);
                def.put("state", state);
                Company co = addCompany(def, true);
                r.newSession().company = co.id;
                return companyModel(co);
            }
            case "logout": {
                if (r.session != null) { endSession(r.session); r.endSession = true; }
                return EMPTY;
            }
            case "setFakeDate": {
                (r.session != null ? r.session : r.newSession()).fakeToday = date(p.get("fakeDate"), "fakeDate");
                return true;
            }
            default:
                return companyCall(op, p, r, r.company());
        }
    }

    static Object companyCall(String op, Map<String, Object> p, Req r, Company co) {
        switch (op) {
            case "getPaySchedulesLite": {
                List<Object> list = new ArrayList<>();
                for (Sched s : co.scheds) if (!empsOn(co, s.id).isEmpty()) list.add(scheduleJson(co, s, b(p, "includePeriodWithUnapprovedChecks")));
                return list.isEmpty() ? EMPTY : list;
            }
            case "getPayPeriodsBySchedule":
                return periods(co, sched(co, l(p, "payScheduleId")), l(p, "numPriorPeriods", 5), l(p, "numFuturePeriods", 3));
            case "getEmployeeModelsLite": {
                Sched s = sched(co, l(p, "payScheduleId"));
                LocalDate st = date(p.get("periodStartDate"), "periodStartDate"), en = date(p.get("periodEndDate"), "periodEndDate");
                if (en.isBefore(st)) throw bad("InvalidPeriod", "The pay period ends before it starts.");
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> e : empsOn(co, s.id)) list.add(employeeJson(co, e, period(s, st).start()));
                return list;
            }
            case "getEmployeeModelsLiteByIds": {
                List<Object> list = new ArrayList<>();
                for (long id : ids(p, "employeeIds")) list.add(employeeJson(co, emp(co, id), null));
                return list;
            }
            case "getContractorModelsLite": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> k : co.ctrs) if (active(k)) list.add(contractorJson(co, k));
                return list;
            }
            case "getTimesheetTrackingHours": {
                if (!b(co.model, "haveTimeTracking")) throw bad("TimeTrackingOff", "Time tracking isn't turned on for this company.");
                LocalDate st = date(p.get("periodStartDate"), "periodStartDate"), en = date(p.get("periodEndDate"), "periodEndDate");
                List<Object> list = new ArrayList<>();
                for (long id : ids(p, "employeeIds")) {
                    Map<String, Object> e = emp(co, id);
                    if (b(e, "timeTracking")) list.add(m("employeeId", id, "totalTTHours", timesheetHours(e, st, en)));
                }
                return list;
            }
            case "calculateNetPay": {
                Map<String, Object> info = mp(p.get("employeePayInfo"));
                Map<String, Object> e = emp(co, l(info, "employeeId"));
                Sched s = sched(co, l(e, "scheduleId"));
                return compute(co, e, s, date(p.get("periodStartDate"), "periodStartDate"), date(p.get("periodEndDate"), "periodEndDate"),
                        date(p.get("checkDate"), "checkDate"), ls(info.get("payDayValues"))).net;
            }
            case "createDraftPaychecks": {
                LocalDate st = date(p.get("periodStartDate"), "periodStartDate"), en = date(p.get("periodEndDate"), "periodEndDate"), day = date(p.get("checkDate"), "checkDate");
                checkPayDay(day);
                List<Check> made = new ArrayList<>();
                for (Object o : ls(p.get("employeePayInfo"))) {
                    Map<String, Object> info = mp(o), e = emp(co, l(info, "employeeId"));
                    Check c = compute(co, e, sched(co, l(e, "scheduleId")), st, en, day, ls(info.get("payDayValues")));
                    // All checks are computed and checked before any is stored, so a fault on one
                    // employee stores none of them.
                    if (!b(p, "allowMultipleChecks") && paidIn(co, e, new Period(st, en, day)))
                        throw bad("AlreadyPaid", name(e) + " already has an approved paycheck for this pay period.");
                    made.add(c);
                }
                List<Object> out = new ArrayList<>();
                for (Check c : made) {
                    // A new draft replaces unapproved drafts of the same employee and period.
                    checks.values().removeIf(x -> x.co == co && !x.ctr && !x.approved && x.person == c.person && x.start.equals(c.start));
                    out.add(checkJson(store(c, false)));
                }
                return out;
            }
            case "approvePaychecksAndNotify", "approveContractorPaymentsAndNotify": {
                boolean ctr = op.startsWith("approveContractor");
                List<Check> list = new ArrayList<>();
                for (long id : ids(p, ctr ? "paymentIds" : "paycheckIds")) {
                    Check c = check(co, id, ctr);
                    // Every id is checked before any check is approved, so a fault leaves all of
                    // them unapproved.
                    if (c.approved) throw bad("AlreadyApproved", (ctr ? "The payment " : "The paycheck ") + id + " is already approved.");
                    if (c.date.isBefore(today())) throw bad("PayDateInPast", "The pay date of " + (ctr ? "payment " : "paycheck ") + id + " has passed. Change the pay date and preview again.");
                    list.add(c);
                }
                List<Object> out = new ArrayList<>();
                for (Check c : list) {
                    c.approved = true;
                    if (!ctr) {
                        Map<String, Object> e = emp(co, c.person);
                        e.put("sickBalance", round(d(e, "sickBalance") - c.sickHours));
                        e.put("vacationBalance", round(d(e, "vacationBalance") - c.vacationHours));
                    }
                    out.add(String.valueOf(c.id));
                }
                System.out.println("  approved " + out + (b(p, "notifyAdminByEmail") ? ", admin notified" : "")
                        + (b(p, ctr ? "notifyContractorsByEmail" : "notifyEmployeesByEmail") ? ", payees notified" : ""));
                return out;
            }
            case "deletePaycheck", "deleteChecks": {
                // deleteChecks works on contractor payments unless areChecks is true.
                boolean ctr = op.equals("deleteChecks") && !b(p, "areChecks");
                List<Check> list = new ArrayList<>();
                if (op.equals("deletePaycheck")) {
                    Check c = check(co, l(p, "paycheckId"), false);
                    if (c.person != l(p, "empId")) throw bad("PaycheckNotFound", "The paycheck " + c.id + " isn't a paycheck of employee " + l(p, "empId") + ".");
                    list.add(c);
                } else for (long id : ids(p, "checkIds")) list.add(check(co, id, ctr));
                for (Check c : list) if (c.approved) throw bad("CheckApproved", "The " + (c.ctr ? "payment " : "paycheck ") + c.id + " is approved and can't be deleted.");
                for (Check c : list) checks.remove(c.id);
                return true;
            }
            case "createDraftContractorPayments": {
                LocalDate day = date(p.get("checkDate"), "checkDate");
                checkPayDay(day);
                List<Map<String, Object>> actives = co.ctrs.stream().filter(PayrollServer::active).toList();
                List<Check> made = new ArrayList<>();
                for (Object o : ls(p.get("contractorPayInfo"))) {
                    Map<String, Object> info = mp(o);
                    Map<String, Object> k;
                    if (info.get("contractorId") != null) k = ctr(co, l(info, "contractorId"));
                    else if (l(info, "contractorIndex") >= 0 && l(info, "contractorIndex") < actives.size()) k = actives.get((int) l(info, "contractorIndex"));
                    else throw bad("ContractorNotFound", "The payment names no contractor of this company.");
                    if (l(info, "paymentId") > 0 && check(co, l(info, "paymentId"), true).approved) throw bad("CheckApproved", "The payment " + l(info, "paymentId") + " is approved and can't be changed.");
                    Check c = contractorPayment(co, k, day, d(info, "amount"), d(info, "reimbursement"), s(info, "memo"));
                    // The old paymentId is kept only to remove the old payment; store then assigns
                    // a new id.
                    c.id = l(info, "paymentId");
                    made.add(c);
                }
                List<Object> out = new ArrayList<>();
                for (Check c : made) { if (c.id > 0) checks.remove(c.id); out.add(checkJson(store(c, false))); }
                return out;
            }
            case "getPaidPeriodsBySchedule": {
                Sched s = sched(co, l(p, "payScheduleId"));
                LocalDate begin = date(p.get("beginDate"), "beginDate");
                TreeMap<LocalDate, Period> paid = new TreeMap<>(); // oldest first: the app reverses the list
                for (Check c : checksOf(co, false, -1))
                    if (c.approved && c.sched == s.id && !c.date.isBefore(begin))
                        paid.merge(c.start, new Period(c.start, c.end, c.date), (a, x) -> a.pay().isAfter(x.pay()) ? a : x);
                if (paid.isEmpty()) return EMPTY;
                List<Object> list = new ArrayList<>();
                for (Period per : paid.values()) list.add(periodJson(per));
                return list;
            }
            case "getPayrollSummaryByPeriod", "getLastPayrollSummary": {
                Sched s = sched(co, l(p, "payScheduleId"));
                LocalDate st;
                if (op.equals("getPayrollSummaryByPeriod")) st = date(p.get("periodStartDate"), "periodStartDate");
                else {
                    TreeSet<LocalDate> starts = new TreeSet<>(Comparator.reverseOrder());
                    for (Check c : checksOf(co, false, -1)) if (c.approved && c.sched == s.id) starts.add(c.start);
                    List<LocalDate> all = new ArrayList<>(starts);
                    // prevPeriod picks the second newest paid period, and the newest is taken
                    // otherwise.
                    int idx = b(p, "prevPeriod") ? 1 : 0;
                    if (all.size() <= idx) return new ArrayList<>();
                    st = all.get(idx);
                }
                List<Object> list = new ArrayList<>();
                for (Check c : checksOf(co, false, -1)) if (c.approved && c.sched == s.id && c.start.equals(st)) list.add(checkJson(c));
                return list;
            }
            case "getPaychecksByIds", "getContractorChecksByIds": {
                boolean ctr = op.startsWith("getContractor");
                List<Object> list = new ArrayList<>();
                for (long id : ids(p, ctr ? "paymentIds" : "paycheckIds")) list.add(checkJson(check(co, id, ctr)));
                return list;
            }
            case "getPaidDatesByEmployee", "getPaidDatesForContractor": {
                boolean ctr = op.endsWith("Contractor");
                long person = ctr ? l(ctr(co, l(p, "contractorId")), "id") : l(emp(co, l(p, "employeeId")), "id");
                LocalDate begin = date(p.get("beginDate"), "beginDate");
                List<Check> paid = new ArrayList<>();
                for (Check c : checksOf(co, ctr, person)) if (c.approved && !c.date.isBefore(begin)) paid.add(c);
                paid.sort(Comparator.comparing((Check c) -> c.date).reversed());
                List<Object> list = new ArrayList<>();
                for (Check c : paid) list.add(m("id", c.id, "checkDate", iso(c.date)));
                return ctr && list.isEmpty() ? EMPTY : list;
            }
            case "getBankingHolidays": {
                LocalDate begin = p.get("beginDate") == null ? today().withDayOfYear(1) : date(p.get("beginDate"), "beginDate");
                List<Object> list = new ArrayList<>();
                for (int y = begin.getYear(); y <= today().getYear() + 1; y++)
                    for (LocalDate h : holidays(y)) if (!h.isBefore(begin)) list.add(iso(h));
                return list;
            }
            case "getPreComputedTaxItemsDue":
                return taxItemsDue(co, p.get("beginDate") == null ? today().minusYears(1) : date(p.get("beginDate"), "beginDate"));
            case "createElectronicTaxPayments": {
                List<Object> out = new ArrayList<>();
                for (Object o : ls(p.get("taxPaymentDueModels"))) {
                    Map<String, Object> req = mp(o), t = taxItem(co, l(req, "taxItemDueId"), "payment");
                    if (taxDone(t)) throw bad("TaxItemDone", "The tax payment " + l(t, "id") + " was already made.");
                    LocalDate day = date(req.get("paymentDate"), "paymentDate");
                    LocalDate earliest = nextBusinessDay(today().plusDays(1)), latest = prevBusinessDay(((LocalDate) t.get("due")).minusDays(1));
                    Map<String, Object> j = taxJson(co, t);
                    if (day.isBefore(earliest) || day.isAfter(latest) || !businessDay(day)) {
                        j.put("creationStatus", "FAILED");
                        j.put("message", "Choose a banking day from " + earliest.format(MDY) + " to " + latest.format(MDY) + " to e-pay this tax.");
                    } else {
                        t.put("doneOn", day);
                        Map<String, Object> form = taxItem(co, l(t, "form", -1));
                        // A form that belongs to a payment is filed on the day the payment is
                        // made.
                        if (form != null && !taxDone(form)) form.put("doneOn", today()); // filed together with its payment
                        j = taxJson(co, t);
                    }
                    out.add(j);
                }
                return out;
            }
            case "createElectronicFormFilings": {
                List<Object> out = new ArrayList<>();
                for (Object o : ls(p.get("formFilingDueModels"))) {
                    Map<String, Object> req = mp(o), t = taxItem(co, l(req, "taxItemDueId"), "form");
                    if (taxDone(t)) throw bad("TaxItemDone", "The form " + s(t, "name") + " was already filed.");
                    if (!t.get("start").equals(date(req.get("periodStartDate"), "periodStartDate")) || !t.get("end").equals(date(req.get("periodEndDate"), "periodEndDate")))
                        throw bad("PeriodMismatch", "The form " + s(t, "name") + " is due for " + ((LocalDate) t.get("start")).format(MDY) + " to " + ((LocalDate) t.get("end")).format(MDY) + ".");
                    Map<String, Object> pay = taxItem(co, l(t, "payment", -1));
                    Map<String, Object> j = taxJson(co, t);
                    // The form's own eFileBlocker comes first; without one, filing is refused
                    // while its linked payment is still open.
                    String why = s(t, "eFileBlocker", pay != null && !taxDone(pay) ? "Pay " + s(pay, "name") + " first; the form is filed with that payment." : null);
                    if (why != null) {
                        j.put("creationStatus", "FAILED");
                        j.put("message", why);
                    } else { t.put("doneOn", today()); j = taxJson(co, t); }
                    out.add(j);
                }
                return out;
            }
            case "getSubmissionDeadlineDate": {
                Period cur = current(co, sched(co, l(p, "payScheduleId")), true);
                return dateTime(businessDaysBefore(cur.pay(), 2), 17, 0); // two banking days before pay day, 5 PM Pacific
            }
            case "getDirectDepositFundingDate": {
                LocalDate day = date(p.get("checkDate"), "checkDate"), approval = date(p.get("approvalDate"), "approvalDate");
                LocalDate funding = businessDaysBefore(day, 1);
                if (approval.isAfter(funding)) throw bad("ACHLate", "Direct deposits for " + day.format(MDY) + " had to be approved by " + funding.format(MDY) + ".");
                return dateTime(funding, 17, 0);
            }
            case "sendRegistrationIdV3": {
                String reg = s(p, "registrationId", "");
                if (reg.isBlank()) throw bad("MissingRegistrationId", "The device registration id is missing.");
                Map<String, Object> dev = co.devices.computeIfAbsent(reg, k -> m("isSendTax", true, "isSendPayday", true, "isSendForms", true));
                dev.put("deviceType", s(p, "deviceType", ""));
                dev.put("appId", s(p, "appId", ""));
                return m("isSendTax", dev.get("isSendTax"), "isSendPayday", dev.get("isSendPayday"), "isSendForms", dev.get("isSendForms"));
            }
            case "changeNotificationSettings": {
                String reg = s(p, "registrationId", "");
                if (reg.isBlank()) throw bad("MissingRegistrationId", "The device registration id is missing.");
                // The answer is always true, whether or not the device was registered.
                if (b(p, "isUnregister")) return co.devices.remove(reg) != null || true;
                Map<String, Object> dev = co.devices.get(reg);
                if (dev == null) throw bad("DeviceNotRegistered", "This device isn't registered for notifications.");
                Map<String, Object> model = mp(p.get("model"));
                for (String k : new String[]{"isSendTax", "isSendPayday", "isSendForms"}) dev.put(k, b(model, k));
                return true;
            }
            case "getPayrollMobileBlockers": {
                String blocker = s(co.model, "payrollMobileBlockers", "");
                return blocker.isEmpty() ? EMPTY : blocker;
            }
            default:
                throw bad("UnknownOperation", "The operation " + op + " isn't offered by this service.");
        }
    }

    /** Ends a session; a sample company lives only as long as the session that created it. */
    static void endSession(Session ses) {
        sessions.remove(ses.id);
        Company co = ses.company == null ? null : companies.get(ses.company);
        if (co != null && co.sample) { companies.remove(co.id); checks.values().removeIf(c -> c.co == co); }
    }

    /**
     * Gives -1 for null or any non-numeric text, which matches no id.
     */
    static long parseId(String s) { try { return Long.parseLong(s); } catch (Exception e) { return -1; } }

    static void shiftIds(Object o, long offset) {
        if (o instanceof Map) {
            for (Map.Entry<String, Object> e : mp(o).entrySet()) {
                // Shifts only Long values under these keys, so the links between schedules,
                // employees, forms and payments stay consistent.
                if (Set.of("id", "scheduleId", "form", "payment").contains(e.getKey()) && e.getValue() instanceof Long v) e.setValue(v + offset);
                else shiftIds(e.getValue(), offset);
            }
        } else for (Object x : ls(o)) shiftIds(x, offset);
    }

    /** Refuses clients older than the last supported version (read from the User-Agent "…/android <sdk>/V<code>/…"). */
    static void checkClientVersion(Req r) {
        // A User-Agent holding "android 33/V1234" gives OS level 33 and version code 1234; without
        // that pattern, no check is made.
        Matcher m = Pattern.compile("android (\\d+)/V(\\d+)").matcher(r.header("User-Agent", ""));
        if (!m.find()) return;
        if (Long.parseLong(m.group(2)) < l(settings, "lastSupportedVersionCode")) {
            boolean oldOs = Long.parseLong(m.group(1)) < l(settings, "lowestSupportedOSVersion");
            throw bad(oldOs ? "ClientVersionAndOsAreNoLongerSupported" : "ClientVersionIsNoLongerSupported",
                    "This version of the app is no longer supported." + (oldOs ? " Update your device's system and the app to continue." : " Update the app to continue."));
        }
    }

    // ---------------------------------------------------------------- requests, sessions and auth

    static final class Req {
        final HttpExchange x; final boolean iam; Session session; boolean newSession, endSession; String user;
        Req(HttpExchange x, boolean iam) {
            this.x = x; this.iam = iam;
            for (String c : x.getRequestHeaders().getOrDefault("Cookie", List.of()))
                for (String part : c.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    // Quotes are stripped from the cookie value, and only a live session of this
                    // request's kind is used.
                    Session s = kv.length == 2 && kv[0].equals("PAYROLL_SESSION") ? sessions.get(kv[1].replace("\"", "")) : null;
                    if (s != null && s.iam == iam) session = s;
                }
            // Set on each request and cleared in handle's finally block, so a pooled thread never
            // keeps another session's date.
            FAKE_TODAY.set(session == null ? null : session.fakeToday);
        }
        String header(String name, String def) { String v = x.getRequestHeaders().getFirst(name); return v == null ? def : v; }
        Session newSession() {
            if (session != null) endSession(session);
            byte[] b = new byte[18]; RANDOM.nextBytes(b);
            session = new Session(Base64.getUrlEncoder().withoutPadding().encodeToString(b), iam);
            sessions.put(session.id, session);
            newSession = true;
            return session;
        }
        /** The bearer token that the sign-in library adds to signed-in calls, live at the identity stand-in that issued it (its user kept), or 401. */
        void requireAuthorization() {
            Matcher bearer = Pattern.compile("(?i)Bearer\\s+(\\S+)").matcher(header("Authorization", ""));
            if (!bearer.matches() || (user = tokenUser(bearer.group(1))) == null) {
                x.getResponseHeaders().add("WWW-Authenticate", "Bearer realm=\"payroll\", error=\"invalid_token\"");
                throw new Fault(401, "Unauthorized", "You're not signed in or your sign-in has expired. Please sign in again.");
            }
        }
        /** The company of the session (or, for signed-in calls without one, of the realm header), checked against the realm header. */
        Company company() {
            Company co = session != null && session.company != null ? companies.get(session.company) : null;
            List<String> realms = x.getRequestHeaders().getOrDefault("Intuit-realmid", List.of());
            // With no session company, the last non-sample company whose realm appears in the
            // header is used.
            if (co == null && iam) for (Company c : companies.values()) if (!c.sample && !c.realm.isEmpty() && realms.contains(c.realm)) co = c;
            if (co == null) throw bad("SessionExpired", "Your session has expired. Please sign in again.");
            if (iam) checkRealm(co, realms);
            return co;
        }
    }

    /**
     * Adds a response header named as servers name it (Set-Cookie, Content-Type). The JDK server writes header names
     * as "Set-cookie" and "Content-type", and the app looks headers up by their exact names (Android's header map
     * ignores case, the JVM's doesn't); so the name goes straight into the header map, which needs
     * --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED.
     * Cookies are not HttpOnly: once a cookie handler is installed, the JVM's connection hides HttpOnly cookies from
     * the headers it returns, and the app would parse the empty value that is left.
     */
    @SuppressWarnings("unchecked")
    static void header(HttpExchange x, String name, String value) {
        try {
            java.lang.reflect.Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(x.getResponseHeaders())).computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            x.getResponseHeaders().add(name, value);
        }
    }

    /** Asks the identity stand-in (payroll.identity) whether it issued the token and the token is still live (RFC 7662 introspection): the user it names, or null. */
    static String tokenUser(String token) {
        try {
            HttpsURLConnection c = (HttpsURLConnection) new URL(IDENTITY + "/oauth2/v1/tokens/introspect").openConnection();
            c.setSSLSocketFactory(identityTls);
            c.setHostnameVerifier((host, session) -> true); // its loopback address; the certificate is checked against the local authority
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(("token=" + URLEncoder.encode(token, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            Map<String, Object> answer = c.getResponseCode() == 200 ? mp(parse(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))) : Map.of();
            return Boolean.TRUE.equals(answer.get("active")) ? s(answer, "username") : null;
        } catch (java.io.IOException e) {
            System.out.println("token introspection failed: " + e);
            return null;
        }
    }

    static void checkRealm(Company co, List<String> realms) {
        String want = co.realm.isEmpty() ? "*" : co.realm;
        // A company without a realm needs no realm header, while one with a realm needs it listed
        // in the header.
        if (realms.isEmpty() ? !want.equals("*") : !realms.contains(want))
            throw new Fault(403, "RealmMismatch", "The realm " + (realms.isEmpty() ? "(none)" : realms) + " doesn't match the company " + co.id + ".");
    }

    // ---------------------------------------------------------------- HTTP

    static final Object LOCK = new Object();

    static final String IDENTITY = System.getProperty("payroll.identity", "https://127.0.0.5");
    static SSLSocketFactory identityTls;

    public static void main(String[] args) throws Exception {
        String bind = System.getProperty("payroll.bind", "127.0.0.6");
        int port = Integer.getInteger("payroll.port", 443);
        String keystore = System.getProperty("payroll.keystore", "stubs/tls/server.p12");
        char[] pass = System.getProperty("payroll.storepass", "changeit").toCharArray();
        load(Path.of(System.getProperty("payroll.seed", "stubs/payroll/seed.json")));

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("payroll.truststore", "stubs/tls/truststore.p12"))) { trust.load(in, pass); }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        identityTls = client.getSocketFactory();

        HttpsServer server = HttpsServer.create(new InetSocketAddress(bind, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // The pool reads request bodies in parallel, but LOCK makes route and analytics run one at
        // a time.
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", PayrollServer::handle);
        server.start();
        System.out.println("PayrollServer listening on https://" + bind + ":" + port);
    }

    static void handle(HttpExchange x) {
        String path = x.getRequestURI().getPath();
        int status = 200;
        String note = "";
        try (x) {
            byte[] body = x.getRequestBody().readAllBytes();
            Object[] res;
            synchronized (LOCK) {
                try { res = path.contains("/trinity/v1/") ? analytics(x, path, body) : route(x, path, new String(body, StandardCharsets.UTF_8)); }
                catch (RuntimeException e) { // a fault of this stand-in itself: answered as a server fault
                    e.printStackTrace();
                    // A RuntimeException that no handler turned into a fault is answered as a 500
                    // InternalError fault.
                    res = new Object[]{500, JSON, json(faultBody(new Fault(500, "InternalError", String.valueOf(e)))), "error"};
                } finally { FAKE_TODAY.remove(); }
            }
            status = (int) res[0];
            note = res.length > 3 ? String.valueOf(res[3]) : "";
            byte[] out = res[2] instanceof byte[] bytes ? bytes : String.valueOf(res[2]).getBytes(StandardCharsets.UTF_8);
            header(x, "Content-Type", (String) res[1]);
            // Length -1 tells the JDK server that there is no response body.
            x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) x.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("Host") + path + " " + note + " -> " + status);
    }

    static final String JSON = "application/json;charset=utf-8";
    static final Pattern EDIT = Pattern.compile(".*/v2/employees/([^/]+)/?"), PAYSLIP = Pattern.compile(".*/v2/payslips/([^/]+)/ViewPdf/?");

    /** Returns {status, content type, body (String or byte[]), note for the log}. */
    static Object[] route(HttpExchange x, String path, String body) {
        String method = x.getRequestMethod();
        Matcher edit = EDIT.matcher(path), slip = PAYSLIP.matcher(path);
        if (path.endsWith("webservices/iam/json/IopMobileManager") || path.endsWith("webservices/json/MobileManager"))
            return rpc(x, path.contains("/iam/"), body);
        if (edit.matches() && method.equals("POST")) return editEmployee(x, URLDecoder.decode(edit.group(1), StandardCharsets.UTF_8), body);
        if (slip.matches() && method.equals("GET")) return payslip(x, URLDecoder.decode(slip.group(1), StandardCharsets.UTF_8));
        if (path.endsWith("servlet/ViewPdfForm") && method.equals("GET")) return formPdf(x);
        if (path.endsWith("/graphql") && method.equals("POST")) return graphql(x, body);
        if (path.contains("/png/") && method.equals("POST")) return push(x, path, body);
        return new Object[]{404, "text/plain;charset=utf-8", "Not found: " + path};
    }

    static Object[] rpc(HttpExchange x, boolean iam, String body) {
        Req r = new Req(x, iam);
        String op = "?";
        try {
            Map<String, Object> root;
            try { root = mp(parse(body)); } catch (RuntimeException e) { throw bad("MalformedRequest", "The request isn't valid JSON: " + e.getMessage()); }
            if (root.size() != 1) throw bad("MalformedRequest", "The request must hold exactly one operation.");
            op = root.keySet().iterator().next();
            if (iam) r.requireAuthorization();
            Object value = call(op, mp(root.get(op)), r);
            // The cookie carries no HttpOnly flag, for the reason given on header.
            if (r.newSession) header(x, "Set-Cookie", "PAYROLL_SESSION=" + r.session.id + "; Path=/; Secure");
            if (r.endSession) header(x, "Set-Cookie", "PAYROLL_SESSION=; Path=/; Max-Age=0; Secure");
            // An EMPTY result becomes {"<op>Response": ""}; any other result goes under "return".
            return new Object[]{200, JSON, json(m(op + "Response", value == EMPTY ? "" : m("return", value))), op};
        } catch (Fault f) {
            return new Object[]{f.status, JSON, json(faultBody(f)), op + " fault " + f.code};
        }
    }

    // ---------------------------------------------------------------- REST: employee edit

    static Object[] restError(int status, String code, String detail, String moreInfo) {
        return new Object[]{status, JSON, json(m("errors", List.of(m("code", code, "detail", detail, "moreInfo", moreInfo)))), "edit " + code};
    }

    static Object[] editEmployee(HttpExchange x, String apiId, String body) {
        Req r = new Req(x, true);
        Company co = null;
        Map<String, Object> e = null;
        // Searches every company; if two employees share an apiId, the last one found is edited.
        for (Company c : companies.values()) for (Map<String, Object> emp : c.emps) if (apiId.equals(s(emp, "apiId"))) { co = c; e = emp; }
        try {
            r.requireAuthorization();
            if (e == null) return restError(404, "PAY-000404", "There's no employee " + apiId + ".", null);
            checkRealm(co, x.getRequestHeaders().getOrDefault("Intuit-realmid", List.of()));
        } catch (Fault f) { return restError(f.status, "PAY-000" + f.status, f.getMessage(), null); }
        Map<String, Object> in;
        try { in = mp(parse(body)); } catch (RuntimeException ex) { return restError(400, "PAY-000001", "The request isn't valid JSON.", null); }
        Map<String, Object> home = mp(in.get("homeAddress"));
        if (!apiId.equals(s(in, "id"))) return restError(400, "PAY-000001", "The employee id in the body doesn't match the address.", null);
        // entityVersion must equal the stored version, which goes up by one on each successful
        // edit.
        if (l(in, "entityVersion") != l(e, "version")) return restError(400, "PAY-000002", "The employee was changed by someone else. Reload and try again.", null);
        if (s(in, "firstName", "").isBlank() || s(in, "lastName", "").isBlank()) return restError(400, "PAY-000001", "Enter a first and a last name.", null);
        if (s(home, "streetAddress", "").isBlank() || s(home, "city", "").isBlank()) return restError(400, "PAY-000001", "Enter the street address and the city.", null);
        String state = s(home, "region", "").toUpperCase(Locale.US);
        if (!state.matches("[A-Z]{2}")) return restError(400, "PAY-000001", "The state must be a two-letter code.", null);
        if (!s(home, "postalCode", "").matches("\\d{5}(-\\d{4})?")) return restError(400, "PAY-000001", "The ZIP code must have five digits.", null);
        List<Object> known = ls(counties.get(state));
        String county = s(home, "county", "").trim().toUpperCase(Locale.US);
        if (!known.isEmpty() && !known.contains(county)) return restError(400, "PAY-000003", "Choose the county of the home address.", String.join(",", known.stream().map(String::valueOf).toList()));
        Map<String, String> phoneKeys = Map.of("Work", "businessPhone", "Home", "homePhone", "Mobile", "mobilePhone");
        List<Object> phones = new ArrayList<>();
        for (String type : List.of("Work", "Home", "Mobile")) {
            // Spaces, parentheses, dots and dashes are stripped, so "(555) 123-4567 x89" becomes
            // 5551234567 with extension 89.
            String v = s(in, phoneKeys.get(type), "").replaceAll("[\\s().-]", "");
            if (v.isEmpty()) continue;
            Matcher pm = Pattern.compile("(\\d{10})(?:x(\\d{1,6}))?").matcher(v);
            if (!pm.matches()) return restError(400, "PAY-000001", "The " + type.toLowerCase(Locale.US) + " phone must have ten digits.", null);
            String n = pm.group(1);
            phones.add(m("phoneNumber", n.substring(0, 3) + "-" + n.substring(3, 6) + "-" + n.substring(6), "phoneType", type, "extension", pm.group(2)));
        }
        List<Object> emails = new ArrayList<>();
        for (String[] k : new String[][]{{"businessEmail", "Work"}, {"homeEmail", "Home"}}) {
            String v = s(in, k[0], "").trim();
            if (v.isEmpty()) continue;
            if (!v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return restError(400, "PAY-000001", "The email address " + v + " isn't valid.", null);
            emails.add(m("email", v, "emailType", k[1]));
        }
        e.put("firstName", s(in, "firstName").trim()); e.put("lastName", s(in, "lastName").trim());
        String mi = s(in, "middleName", "").trim();
        // Only the first letter of the middle name is kept, upper-cased.
        if (mi.isEmpty()) e.remove("middleInitial"); else e.put("middleInitial", mi.substring(0, 1).toUpperCase(Locale.US));
        e.put("address", m("address1", s(home, "streetAddress").trim(), "address2", "", "city", s(home, "city").trim(), "state", state, "zip", s(home, "postalCode"), "county", county));
        e.put("phones", phones); e.put("emails", emails);
        e.put("version", l(e, "version") + 1);
        Map<String, Object> out = m("id", apiId, "entityVersion", String.valueOf(l(e, "version")), "firstName", s(e, "firstName"), "middleName", s(e, "middleInitial"), "lastName", s(e, "lastName"));
        for (Object o : phones) { Map<String, Object> ph = mp(o); out.put(phoneKeys.get(s(ph, "phoneType")), s(ph, "phoneNumber").replace("-", "") + (ph.get("extension") == null ? "" : "x" + s(ph, "extension"))); }
        for (Object o : emails) { Map<String, Object> em = mp(o); out.put("Work".equals(s(em, "emailType")) ? "businessEmail" : "homeEmail", s(em, "email")); }
        Map<String, Object> a = mp(e.get("address"));
        out.put("homeAddress", m("streetAddress", s(a, "address1"), "city", s(a, "city"), "region", s(a, "state"), "postalCode", s(a, "zip"), "county", s(a, "county")));
        return new Object[]{200, JSON, json(out), "edit " + apiId};
    }

    // ---------------------------------------------------------------- PDFs

    static Object[] payslip(HttpExchange x, String apiId) {
        Req r = new Req(x, true);
        // A payslip id is "P" followed by the check id, matching the apiId in checkJson.
        Check c = apiId.startsWith("P") ? checks.get(parseId(apiId.substring(1))) : null;
        try {
            r.requireAuthorization();
            if (c == null || !c.approved) return new Object[]{404, "text/plain;charset=utf-8", "There's no paid paycheck " + apiId + "."};
            checkRealm(c.co, x.getRequestHeaders().getOrDefault("Intuit-realmid", List.of()));
        } catch (Fault f) { return new Object[]{f.status, "text/plain;charset=utf-8", f.getMessage()}; }
        Map<String, Object> person = c.ctr ? ctr(c.co, c.person) : emp(c.co, c.person);
        List<String> lines = new ArrayList<>(List.of(s(c.co.model, "businessName"), "Pay stub for " + name(person),
                "Check number " + c.id + "    Pay date " + c.date.format(MDY),
                "Pay period " + c.start.format(MDY) + " - " + c.end.format(MDY), "", "Earnings"));
        for (Map<String, Object> w : c.wages)
            lines.add(String.format(Locale.US, "  %-22s %8s %10s %12s", s(w, "wageName"), d(w, "hours") > 0 ? d(w, "hours") + " h" : "",
                    d(w, "rate") > 0 ? money(d(w, "rate")) : "", money(d(w, "wageAmount"))));
        lines.add(String.format(Locale.US, "  %-42s %12s", "Gross pay", money(c.gross)));
        lines.add("");
        lines.add("Taxes withheld");
        for (Map<String, Object> t : c.taxes) lines.add(String.format(Locale.US, "  %-42s %12s", s(t, "description"), "-" + money(d(t, "taxAmount"))));
        lines.add(String.format(Locale.US, "  %-42s %12s", "Total taxes", "-" + money(c.wh)));
        lines.add("");
        lines.add(String.format(Locale.US, "%-44s %12s", "Net pay", money(c.net)));
        lines.add("Paid by " + (c.dd.equals("DirectDeposit") ? "direct deposit" : "paper check"));
        return new Object[]{200, "application/pdf", pdf(lines), "payslip " + apiId};
    }

    static Object[] formPdf(HttpExchange x) {
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        boolean signedIn = x.getRequestHeaders().containsKey("Authorization");
        Req r = new Req(x, signedIn);
        Company co;
        Map<String, Object> t;
        LocalDate st, en;
        try {
            if (signedIn) r.requireAuthorization();
            co = r.company();
            t = taxItem(co, parseId(q.get("formId")), "form");
            st = date(q.get("periodStart"), "periodStart"); en = date(q.get("periodEnd"), "periodEnd");
        } catch (Fault f) {
            // An expired session is answered with status 200 and an HTML page instead of the
            // fault's status.
            return new Object[]{f.code.equals("SessionExpired") ? 200 : f.status, "text/html;charset=utf-8",
                    "<html><body><p>" + (f.code.equals("SessionExpired") ? "Your session has timed out." : f.getMessage()) + "</p></body></html>"};
        }
        Map<String, Double> owed = liabilities(co, st, en);
        long people = checksOf(co, false, -1).stream().filter(c -> c.approved && !c.date.isBefore(st) && !c.date.isAfter(en)).map(c -> c.person).distinct().count();
        double wages = checksOf(co, false, -1).stream().filter(c -> c.approved && !c.date.isBefore(st) && !c.date.isAfter(en)).mapToDouble(c -> c.gross).sum();
        List<String> lines = new ArrayList<>(List.of("Form " + s(t, "name") + ("true".equals(q.get("isEFile")) ? " (e-file copy)" : " (paper copy)"),
                s(co.model, "businessName") + "    jurisdiction " + s(t, "jurisdiction"),
                "Period " + st.format(MDY) + " - " + en.format(MDY) + "    due " + ((LocalDate) t.get("due")).format(MDY),
                taxDone(t) ? "Filed" : "Not filed yet", "",
                String.format(Locale.US, "%-44s %12d", "Employees paid", people),
                String.format(Locale.US, "%-44s %12s", "Wages, tips and other pay", money(round(wages)))));
        for (Map.Entry<String, Double> o : owed.entrySet()) lines.add(String.format(Locale.US, "%-44s %12s", taxName(o.getKey()), money(o.getValue())));
        lines.add(String.format(Locale.US, "%-44s %12s", "Total taxes", money(round(owed.values().stream().mapToDouble(Double::doubleValue).sum()))));
        return new Object[]{200, "application/pdf", pdf(lines), "form " + s(t, "name")};
    }

    /** A one-page PDF 1.4 with one Helvetica text line per entry (the first as a title), xref offsets counted. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 15 Tf 17 TL 50 750 Td\n");
        for (int i = 0; i < lines.size() && i < 42; i++) {
            // Keeps at most 42 lines, turns non-ASCII characters into '?', and escapes backslashes
            // and parentheses for the PDF string.
            String t = lines.get(i).replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            // The title uses F1 at 15 points; from the second line on, text switches to F2 at 10
            // points.
            text.append(i == 1 ? "/F2 10 Tf 14 TL\n" : "").append('(').append(t).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 5 0 R /F2 6 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Courier >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        // The offsets are byte positions, which hold because the text is ASCII and is encoded as
        // ISO-8859-1.
        for (int i = 0; i < objects.length; i++) { offsets[i] = out.length(); out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n"); }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        // Each xref entry is exactly 20 bytes, ending in a space and a newline.
        for (int o : offsets) out.append(String.format("%010d 00000 n \n", o));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- GraphQL (auto-tax preferences) and push

    static Object[] graphql(HttpExchange x, String body) {
        Req r = new Req(x, true);
        try {
            r.requireAuthorization();
            Company co = r.company();
            String query = s(mp(parse(body)), "query", "");
            if (!query.contains("autoTaxPreferences")) return new Object[]{200, JSON, json(m("errors", List.of(m("message", "Only the company auto-tax query is offered.")))), "graphql"};
            return new Object[]{200, JSON, json(m("data", m("company", m("id", String.valueOf(co.id), "preferences", m("employerPreferences", m("taxPreferences",
                    m("autoTaxPreferences", m("autoTaxEnabled", co.autoTax, "effectiveDate", co.autoTax ? co.signup.toString() : null)))))))), "graphql"};
        } catch (Fault f) {
            return new Object[]{f.status, JSON, json(m("errors", List.of(m("message", f.getMessage())))), "graphql " + f.code};
        } catch (RuntimeException e) {
            return new Object[]{400, JSON, json(m("errors", List.of(m("message", "The request isn't valid JSON.")))), "graphql"};
        }
    }

    static Object[] push(HttpExchange x, String path, String body) {
        Map<String, Object> in;
        try { in = mp(parse(body)); } catch (RuntimeException e) { in = null; }
        String error = null;
        if (in == null) error = "The request isn't valid JSON.";
        else if (path.endsWith("/png/v3/register")) {
            String token = s(in, "gcmRegistrationId", "");
            if (token.isBlank()) error = "gcmRegistrationId is missing.";
            else { in.put("registeredAt", System.currentTimeMillis()); pushDevices.put(token, in); }
        } else if (path.endsWith("/png/v3/tokenrefresh")) {
            String old = s(in, "oldDeviceToken", ""), neu = s(in, "newDeviceToken", "");
            if (neu.isBlank()) error = "newDeviceToken is missing.";
            else { Map<String, Object> dev = pushDevices.remove(old); pushDevices.put(neu, dev == null ? in : dev); }
        } else if (path.endsWith("/png/v3/unregister")) {
            List<Object> tokens = ls(in.get("gcmRegistrationIds")), users = ls(in.get("users"));
            // Removes devices that match either a listed token or a listed userId.
            pushDevices.entrySet().removeIf(en -> tokens.contains(en.getKey()) || users.contains(en.getValue().get("userId")));
        } else if (path.endsWith("/png/v3/removeusers")) {
            List<Object> users = ls(in.get("users"));
            for (Map<String, Object> dev : pushDevices.values()) if (users.contains(dev.get("userId"))) ls(dev.get("groups")).remove(in.get("destinationGroup"));
        } else if (path.endsWith("/png/campaign/notificationstatus")) pushEvents.add(in);
        else return new Object[]{404, JSON, json(m("result", m("success", false, "error", m("message", "Unknown push call."))))};
        if (error != null) return new Object[]{400, JSON, json(m("result", m("success", false, "error", m("message", error)))), "push"};
        return new Object[]{200, JSON, json(m("result", m("success", true))), "push " + pushDevices.size() + " devices"};
    }

    // ---------------------------------------------------------------- usage analytics collector

    /** A batch of the analytics library: [{"application":{..},"data":[{"events":[{"event_name":..},..]}]}], gzipped when it says so. */
    static Object[] analytics(HttpExchange x, String path, byte[] body) {
        List<Object> batch;
        try {
            if ("gzip".equalsIgnoreCase(x.getRequestHeaders().getFirst("Content-Encoding")))
                body = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body)).readAllBytes();
            batch = ls(parse(new String(body, StandardCharsets.UTF_8)));
        } catch (Exception e) { batch = List.of(); }
        // A failed gunzip, a failed parse and an empty array all give 400.
        if (batch.isEmpty()) return new Object[]{400, JSON, json(m("error", "The batch isn't a JSON array.")), "analytics"};
        List<String> names = new ArrayList<>();
        for (Object root : batch) for (Object data : ls(mp(root).get("data"))) for (Object ev : ls(mp(data).get("events"))) names.add(s(mp(ev), "event_name"));
        String topic = path.substring(path.indexOf("/trinity/v1/") + "/trinity/v1/".length());
        System.out.println("ANALYTICS " + topic + " " + names.size() + " events: " + String.join(", ", names));
        return new Object[]{200, JSON, json(m("accepted", names.size())), "analytics"};
    }
}
