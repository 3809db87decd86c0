/*
 * Part of the stand-in for the app's REST API server and its two web pages, for runs and tests on
 * this machine: the in-memory state (loaded from seed.json at every start) and every API method of
 * zw.zw.utils.Network.api.Api, each answer computed from the request and that state. Every entry
 * point is synchronized on the Store: one lock for the whole state.
 */
package zw.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class Store {

    static final int PAGE_SIZE = 10, ADMIN_ID = -1;
    static final String SIGN_IN_AGAIN = "Please sign in again", ADMIN_NAME = "Administration";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Fields of zw.zw.models.User copied as they are from a member's record. */
    private static final String[] USER_FIELDS = {"id", "name", "fullName", "email", "mobile", "gender", "age",
            "ageCode", "countryCode", "cityCode", "residenceCountryCode", "residenceCityCode", "length", "weight",
            "skinColor", "hairColor", "hairType", "eyeColor", "education", "smoking", "healthy", "children", "income",
            "incomeType", "job", "anotherDta", "wantedData", "webProfile", "internationalId"};
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneOffset.UTC);
    private static final Comparator<Member> BY_REG = Comparator.comparing((Member m) -> m.regDate).thenComparingInt(m -> m.id).reversed();
    private static final Comparator<Member> BY_LOGIN = Comparator.comparing((Member m) -> m.lastLogin).thenComparingInt(m -> m.id).reversed();

    /** A member as the server stores it; the field names are the seed's keys. */
    static final class Member {
        int id, gender, age, ageCode, countryCode, cityCode, residenceCountryCode, residenceCityCode, maritalStatusId,
                zwagTypeId, handicapped, acceptMulti, memberShip = 1, msgsBalance, activated, showEmail, showMobile,
                length, weight, photoStatus = 1; // 1 active, 0 uploaded and waiting for activation, -1 no photo
        String apiKey = "", googleId = "", name = "", fullName = "", email = "", mobile = "", regDate = "", lastLogin = "",
                internationalId = "", activationCode = "", skinColor = "", hairColor = "", hairType = "", eyeColor = "",
                education = "", smoking = "", healthy = "", children = "", income = "", incomeType = "", job = "",
                anotherDta = "", wantedData = "", webProfile = "", deleteNote, deviceToken;
        boolean deleted;
        List<Integer> likes = new ArrayList<>(), blocks = new ArrayList<>(), visitors = new ArrayList<>(); // most recent last
        transient byte[] photo; // uploaded bytes, null while the generated avatar is served
    }

    static final class Message {
        int id, sender, receiver, isRead;
        String msgContent, msgDate;
    }

    /** The decoded request: form fields and query parameters, and the multipart "photo" part if any. */
    static final class Params {
        final Map<String, String> fields = new HashMap<>();
        byte[] photo;

        String str(String name) {
            return fields.getOrDefault(name, "").trim();
        }

        int num(String name, int fallback) {
            try {
                return Integer.parseInt(str(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** Thrown by a call to answer {error: true, message}. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String message) {
            super(message, null, false, false);
        }
    }

    private final String webBaseUrl;
    private final JsonObject seed;
    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>(), orders = new ArrayList<>(), failedOrders = new ArrayList<>();
    private final Map<String, Function<Params, JsonObject>> calls = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(String seedPath, String webBaseUrl) throws IOException {
        this.webBaseUrl = webBaseUrl;
        try (Reader in = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("members")) {
            Member m = GSON.fromJson(e, Member.class);
            if (m.ageCode == 0 && m.age > 0) m.ageCode = m.age - 17;
            members.put(m.id, m);
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) messages.add(GSON.fromJson(e, Message.class));
        registerCalls();
    }

    // ---- entry points (all under the Store's lock) ----

    /** Runs an API method; null when there is no such method. */
    synchronized JsonObject call(String method, Params p) {
        Function<Params, JsonObject> f = calls.get(method);
        if (f == null) return null;
        try {
            return f.apply(p);
        } catch (Refused r) {
            return answer(true, r.getMessage());
        }
    }

    /** What /photos/ID.png shows: the uploaded bytes, else null for a generated avatar. */
    record Photo(int gender, String name, byte[] uploaded) {
    }

    /** The photo of a member, or null when there is none to show (unknown, deleted, no photo). */
    synchronized Photo photo(int id) {
        Member m = members.get(id);
        return m == null || m.deleted || m.photoStatus < 0 ? null : new Photo(m.gender, m.name, m.photo);
    }

    synchronized List<JsonObject> reports() {
        return copies(reports);
    }

    synchronized List<JsonObject> orders() {
        return copies(orders);
    }

    synchronized List<JsonObject> failedOrders() {
        return copies(failedOrders);
    }

    synchronized Map<Integer, String> deviceTokens() {
        return members.values().stream().filter(m -> m.deviceToken != null)
                .collect(Collectors.toMap(m -> m.id, m -> m.deviceToken, (a, b) -> a, LinkedHashMap::new));
    }

    /** The stored record of a member as JSON (seed keys plus likes, blocks, visitors, deleted...), or null. */
    synchronized JsonObject record(int id) {
        Member m = members.get(id);
        if (m == null) return null;
        JsonObject o = GSON.toJsonTree(m).getAsJsonObject();
        o.addProperty("hasUploadedPhoto", m.photo != null);
        return o;
    }

    // ---- the API methods ----

    private void registerCalls() {
        // member lists, paged
        calls.put("getLatestRegMales", p -> usersPage(p, byGender(1).sorted(order(p, BY_REG))));
        calls.put("getLatestRegFemales", p -> usersPage(p, byGender(2).sorted(order(p, BY_REG))));
        calls.put("getLatestLogMales", p -> usersPage(p, byGender(1).sorted(order(p, BY_LOGIN))));
        calls.put("getLatestLogFemales", p -> usersPage(p, byGender(2).sorted(order(p, BY_LOGIN))));
        calls.put("getFemalesAcceptMulti", p -> usersPage(p, byGender(2).filter(m -> m.acceptMulti == 1).sorted(BY_LOGIN)));
        calls.put("getDivorcedFemales", p -> usersPage(p, byGender(2).filter(m -> "Divorced".equals(title("martials", m.maritalStatusId))).sorted(BY_LOGIN)));
        calls.put("getFemalesHandicapped", p -> usersPage(p, byGender(2).filter(m -> m.handicapped == 1).sorted(BY_LOGIN)));
        calls.put("getMalesHandicapped", p -> usersPage(p, byGender(1).filter(m -> m.handicapped == 1).sorted(BY_LOGIN)));
        calls.put("getByMemberShip", p -> usersPage(p, active().filter(m -> m.memberShip == p.num("memberShip", -1)).sorted(BY_LOGIN)));
        calls.put("getLikesList", p -> usersPage(p, latestFirst(auth(p).likes)));
        calls.put("getBlocksList", p -> usersPage(p, latestFirst(auth(p).blocks)));
        calls.put("getWhoVisitMe", p -> usersPage(p, latestFirst(auth(p).visitors)));
        calls.put("quickSearch", this::quickSearch);
        // lookups
        calls.put("getCountries", p -> withList("countries", countries()));
        calls.put("getCities", p -> {
            int country = p.num("countryCode", 0);
            if (country != 0 && title("countries", country).isEmpty()) throw new Refused("This country was not found");
            return withList("cities", cities(country));
        });
        calls.put("getMartials", p -> withList("martials", lookup("martials", null)));
        calls.put("getZwagTypes", p -> withList("zwagTypes", lookup("zwagTypes", null)));
        calls.put("getMembershipPackages", p -> withList("packages", lookup("packages", o -> o.get("pkActive").getAsInt() == 1)));
        calls.put("getSuccessStories", p -> withList("stories", lookup("stories", null)));
        calls.put("getPaymentMethods", p -> {
            auth(p);
            return withList("paymentMethods", lookup("paymentMethods", null));
        });
        calls.put("getUpgradeHelpStatus", p -> {
            auth(p);
            JsonObject o = answer(false, "");
            o.add("upgradeHelpStatus", seed.get("upgradeHelpStatus"));
            return o;
        });
        // members
        calls.put("searchByInternationalId", this::searchByInternationalId);
        calls.put("getMemberById", this::getMemberById);
        calls.put("saveLike", p -> addToList(p, m -> m.likes, "This member is already in your likes", "Added to your likes"));
        calls.put("saveToBlackList", p -> addToList(p, m -> m.blocks, "This member is already in your block list", "Added to your block list"));
        calls.put("reportUser", this::reportUser);
        // messages
        calls.put("sendPrvMessage", this::sendPrvMessage);
        calls.put("getUserInbox", p -> {
            int me = auth(p).id;
            return messagesAnswer(x -> x.receiver == me);
        });
        calls.put("getUserOutbox", p -> {
            int me = auth(p).id;
            return messagesAnswer(x -> x.sender == me);
        });
        calls.put("getReceivedMsgDetails", this::getReceivedMsgDetails);
        // my account
        calls.put("getMemberTypeDetailsByUserId", this::getMemberTypeDetails);
        calls.put("getBasicUserValidation", this::getBasicUserValidation);
        calls.put("getCustomUserBaicData", p -> withUser(answer(false, ""), auth(p), true));
        calls.put("updateCustomUser", this::updateCustomUser);
        calls.put("updatePrivacy", p -> {
            Member me = auth(p);
            me.showEmail = p.num("showEmail", 0) == 1 ? 1 : 0;
            me.showMobile = p.num("showMobile", 0) == 1 ? 1 : 0;
            return answer(false, "Your privacy settings were saved");
        });
        calls.put("activateAccount", this::activateAccount);
        calls.put("deleteAccount", p -> {
            Member me = auth(p);
            me.deleted = true;
            me.deleteNote = p.str("note");
            return answer(false, "Your account was deleted");
        });
        calls.put("saveDeviceToken", p -> {
            Member me = auth(p);
            if (p.str("token").isEmpty()) throw new Refused("The device token is missing");
            me.deviceToken = p.str("token");
            return answer(false, "The device token was saved");
        });
        calls.put("getUserPhoto", p -> photoAnswer(auth(p), ""));
        calls.put("uploadUserPhoto", this::uploadUserPhoto);
        calls.put("createSocialUser", this::createSocialUser);
        // membership and payment
        calls.put("saveOrder", p -> saveOrder(p, orders, "Your order was saved"));
        calls.put("saveFailedOrder", p -> saveOrder(p, failedOrders, "The failed order was saved"));
    }

    private JsonObject quickSearch(Params p) {
        int gender = p.num("gender", 0), from = p.num("ageFrom", 0), to = p.num("ageTo", 0);
        if (gender != 1 && gender != 2) throw new Refused("Please choose the gender");
        // ageFrom/ageTo are ids of the app's quick-search age list: age = id + 21
        int minAge = from > 0 ? from + 21 : 0, maxAge = to > 0 ? to + 21 : Integer.MAX_VALUE;
        return usersPage(p, byGender(gender)
                .filter(m -> m.age >= Math.min(minAge, maxAge) && m.age <= Math.max(minAge, maxAge))
                .filter(m -> matches(p.num("nationality", 0), m.countryCode))
                .filter(m -> matches(p.num("residenceCountry", 0), m.residenceCountryCode))
                .filter(m -> matches(p.num("zwajType", 0), m.zwagTypeId))
                .filter(m -> matches(p.num("martialType", 0), m.maritalStatusId))
                .sorted(BY_LOGIN));
    }

    private JsonObject searchByInternationalId(Params p) {
        String wanted = p.str("internationalId");
        List<Member> found = active().filter(m -> !wanted.isEmpty() && m.internationalId.equalsIgnoreCase(wanted))
                .collect(Collectors.toList());
        if (found.isEmpty()) throw new Refused("No member has this ID");
        return usersPage(p, found.stream());
    }

    private JsonObject getMemberById(Params p) {
        Member m = existing(p.num("memberId", 0));
        Member viewer = members.get(p.num("id", 0));
        if (viewer != null && !viewer.deleted && viewer.id != m.id) {
            m.visitors.remove(Integer.valueOf(viewer.id));
            m.visitors.add(viewer.id);
        }
        return withUser(answer(false, ""), m, false);
    }

    /** saveLike / saveToBlackList: adds memberId to one of the caller's lists. */
    private JsonObject addToList(Params p, Function<Member, List<Integer>> list, String already, String done) {
        Member me = auth(p), other = other(me, p.num("memberId", 0));
        List<Integer> ids = list.apply(me);
        if (ids.contains(other.id)) throw new Refused(already);
        ids.add(other.id);
        return answer(false, done);
    }

    private JsonObject reportUser(Params p) {
        Member me = auth(p), other = other(me, p.num("memberId", 0));
        if (p.str("reason").isEmpty()) throw new Refused("Please write the reason of the report");
        JsonObject r = new JsonObject();
        r.addProperty("reporter", me.id);
        r.addProperty("memberId", other.id);
        r.addProperty("reason", p.str("reason"));
        r.addProperty("time", now());
        reports.add(r);
        return answer(false, "Your report was sent, thank you");
    }

    private JsonObject sendPrvMessage(Params p) {
        Member me = auth(p);
        String content = p.str("msgContent");
        if (content.isEmpty()) throw new Refused("Please write your message");
        Member to = other(me, p.num("receiver", 0));
        if (to.blocks.contains(me.id)) throw new Refused("This member has blocked you, your message cannot be sent");
        if (me.msgsBalance <= 0) throw new Refused("You have no message balance left, please upgrade");
        Message x = new Message();
        x.id = messages.stream().mapToInt(y -> y.id).max().orElse(0) + 1;
        x.sender = me.id;
        x.receiver = to.id;
        x.msgContent = content;
        x.msgDate = now();
        messages.add(x);
        me.msgsBalance--;
        return answer(false, "Your message was sent");
    }

    private JsonObject getReceivedMsgDetails(Params p) {
        Member me = auth(p);
        int msgId = p.num("msgId", 0);
        Message x = messages.stream().filter(y -> y.id == msgId && y.receiver == me.id).findFirst()
                .orElseThrow(() -> new Refused("This message was not found"));
        x.isRead = 1;
        JsonObject o = answer(false, "");
        o.add("internalMessage", messageJson(x));
        return o;
    }

    private JsonObject getMemberTypeDetails(Params p) {
        Member me = auth(p);
        JsonObject t = new JsonObject();
        t.addProperty("memberShipTypeName", lookup("memberTypes", o -> o.get("code").getAsInt() == me.memberShip)
                .stream().map(o -> o.get("title").getAsString()).findFirst().orElse(""));
        t.addProperty("showHideGoogleAds", me.memberShip <= 1 ? 1 : 0);
        t.addProperty("msgsBalance", me.msgsBalance);
        JsonObject o = answer(false, "");
        o.add("memberShipType", t);
        return o;
    }

    private JsonObject getBasicUserValidation(Params p) {
        Member me = auth(p);
        String text = me.activated == 1 ? "Your account is activated"
                : "Your account is not activated yet, please enter your activation code";
        if (me.photoStatus == 0) text += "; your photo waits for activation";
        JsonObject s = new JsonObject();
        s.addProperty("userStatusMessage", text);
        JsonObject o = answer(false, "");
        o.add("userStatus", s);
        return o;
    }

    private JsonObject updateCustomUser(Params p) {
        Member me = auth(p);
        String name = p.str("name"), mobile = p.str("mobile");
        int country = p.num("countryCode", 0), ageCode = p.num("ageCode", 0);
        if (name.length() < 6) throw new Refused("The name must have at least 6 characters");
        if (mobile.length() < 9) throw new Refused("The mobile number must have at least 9 digits");
        if (title("countries", country).isEmpty()) throw new Refused("Please choose your nationality");
        if (ageCode < 1) throw new Refused("Please choose your age");
        me.name = name;
        me.fullName = name;
        me.mobile = mobile;
        me.countryCode = country;
        me.cityCode = p.num("cityCode", 0);
        me.residenceCountryCode = p.num("residenceCountryCode", 0);
        me.residenceCityCode = p.num("residenceCityCode", 0);
        me.ageCode = ageCode;
        me.age = ageCode + 17;
        return withUser(answer(false, "Your data was saved"), me, true);
    }

    private JsonObject activateAccount(Params p) {
        Member me = auth(p);
        String code = p.str("code");
        if (code.isEmpty()) throw new Refused("Please enter the activation code");
        if (me.activated == 1) return answer(false, "Your account is already activated");
        if (!code.equalsIgnoreCase(me.activationCode)) throw new Refused("Wrong activation code");
        me.activated = 1;
        return answer(false, "Your account is activated");
    }

    private JsonObject uploadUserPhoto(Params p) {
        Member me = auth(p);
        if (p.photo == null || p.photo.length == 0) throw new Refused("Please choose a photo");
        me.photo = p.photo;
        me.photoStatus = 0;
        return photoAnswer(me, "Your photo was uploaded and waits for activation");
    }

    private JsonObject createSocialUser(Params p) {
        String uid = p.str("oauthUid"), email = p.str("email");
        JsonObject o = new JsonObject();
        if (uid.isEmpty() && email.isEmpty()) {
            o.addProperty("err", true);
            o.addProperty("msg", "The Google account gave no id and no e-mail");
            return o;
        }
        Member m = active().filter(x -> !uid.isEmpty() && uid.equals(x.googleId)).findFirst()
                .orElseGet(() -> active().filter(x -> !email.isEmpty() && email.equalsIgnoreCase(x.email)).findFirst().orElse(null));
        if (m == null) {
            int gender = p.num("gender", 0);
            if (gender != 1 && gender != 2) {
                o.addProperty("err", true);
                o.addProperty("msg", "Please choose your gender");
                return o;
            }
            m = new Member();
            m.id = members.keySet().stream().mapToInt(i -> i).max().orElse(0) + 1;
            byte[] key = new byte[16];
            random.nextBytes(key);
            m.apiKey = String.format("%032x", new BigInteger(1, key));
            m.name = m.fullName = p.str("name").isEmpty() ? email.replaceAll("@.*", "") : p.str("name");
            m.email = email;
            m.gender = gender;
            m.regDate = now();
            m.msgsBalance = 3;
            m.photoStatus = -1;
            m.internationalId = "KW" + (1000 + m.id);
            m.activationCode = "ACT" + (7000 + m.id);
            members.put(m.id, m);
        }
        if (m.googleId.isEmpty()) m.googleId = uid;
        m.lastLogin = now();
        o.addProperty("err", false);
        o.addProperty("msg", "Welcome ");
        o.add("user", userJson(m, true));
        return o;
    }

    private JsonObject saveOrder(Params p, List<JsonObject> into, String done) {
        Member me = auth(p);
        int packageId = p.num("packageId", 0);
        if (lookup("packages", o -> o.get("id").getAsInt() == packageId).isEmpty()) throw new Refused("Unknown package");
        JsonObject r = new JsonObject();
        r.addProperty("memberId", me.id);
        r.addProperty("packageId", packageId);
        r.addProperty("memberTypeCode", p.num("memberTypeCode", 0));
        r.addProperty("purchasesData", p.str("purchasesData"));
        r.addProperty("versionCode", p.num("versionCode", 0));
        r.addProperty("fromIos", p.num("fromIos", 0));
        r.addProperty("time", now());
        into.add(r);
        return answer(false, done);
    }

    // ---- helpers ----

    /** The caller named by id + apiKey; refused when unknown, deleted or the key is wrong. */
    private Member auth(Params p) {
        Member m = members.get(p.num("id", 0));
        if (m == null || m.deleted || !m.apiKey.equals(p.str("apiKey"))) throw new Refused(SIGN_IN_AGAIN);
        return m;
    }

    private Member existing(int id) {
        Member m = members.get(id);
        if (m == null || m.deleted) throw new Refused("This member was not found");
        return m;
    }

    /** Another existing member than the caller. */
    private Member other(Member me, int id) {
        Member m = existing(id);
        if (m.id == me.id) throw new Refused("You cannot do this with your own profile");
        return m;
    }

    private Stream<Member> active() {
        return members.values().stream().filter(m -> !m.deleted);
    }

    private Stream<Member> byGender(int gender) {
        return active().filter(m -> m.gender == gender);
    }

    /** The flags orderByLastLogin / orderByRegDate ("true") choose the order, else the method's own. */
    private static Comparator<Member> order(Params p, Comparator<Member> fallback) {
        if ("true".equalsIgnoreCase(p.str("orderByLastLogin"))) return BY_LOGIN;
        if ("true".equalsIgnoreCase(p.str("orderByRegDate"))) return BY_REG;
        return fallback;
    }

    private Stream<Member> latestFirst(List<Integer> ids) {
        List<Integer> copy = new ArrayList<>(ids);
        Collections.reverse(copy);
        return copy.stream().map(members::get).filter(m -> m != null && !m.deleted);
    }

    private static boolean matches(int wanted, int actual) {
        return wanted <= 0 || wanted == actual;
    }

    /** One page (10, 1-based) of members as public users: {error, message, users}. */
    private JsonObject usersPage(Params p, Stream<Member> all) {
        int page = Math.max(1, p.num("page", 1));
        JsonArray users = new JsonArray();
        all.filter(m -> !m.deleted).skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE).forEach(m -> users.add(userJson(m, false)));
        JsonObject o = answer(false, "");
        o.add("users", users);
        return o;
    }

    /** A member as zw.zw.models.User; own = the member's own data (api key, privacy flags, email and mobile). */
    private JsonObject userJson(Member m, boolean own) {
        JsonObject all = GSON.toJsonTree(m).getAsJsonObject(), o = new JsonObject();
        for (String f : USER_FIELDS) o.add(f, all.get(f));
        if (own) {
            o.addProperty("apiKey", m.apiKey);
            o.addProperty("showEmail", m.showEmail);
            o.addProperty("showMobile", m.showMobile);
        } else {
            if (m.showEmail != 1) o.addProperty("email", "");
            if (m.showMobile != 1) o.addProperty("mobile", "");
        }
        o.addProperty("genderValue", m.gender == 2 ? "Female" : "Male");
        o.addProperty("country", title("countries", m.countryCode));
        // no residence (a new member): null, as the profile screen expects
        String residenceCountry = title("countries", m.residenceCountryCode);
        o.addProperty("residenceCountry", residenceCountry.isEmpty() ? null : residenceCountry);
        o.addProperty("residenceCity", cities(0).stream().filter(c -> c.get("id").getAsInt() == m.residenceCityCode)
                .map(c -> c.get("title").getAsString()).findFirst().orElse(null));
        o.addProperty("maritalStatus", title("martials", m.maritalStatusId));
        o.addProperty("zwagType", title("zwagTypes", m.zwagTypeId));
        o.addProperty("acceptMultiValue", m.acceptMulti == 1 ? "Yes" : "No");
        o.addProperty("lastActivity", shown(m.lastLogin));
        o.addProperty("photoFullLink", photoLink(m));
        return o;
    }

    private JsonObject withUser(JsonObject o, Member m, boolean own) {
        o.add("user", userJson(m, own));
        return o;
    }

    private String photoLink(Member m) {
        return m.photoStatus < 0 ? "" : webBaseUrl + "photos/" + m.id + ".png";
    }

    private JsonObject photoAnswer(Member m, String message) {
        JsonObject ph = new JsonObject(), o = answer(false, message);
        ph.addProperty("fullLink", photoLink(m));
        ph.addProperty("photoActivateStatus", m.photoStatus);
        o.add("userPhoto", ph);
        return o;
    }

    /** Inbox / outbox: the messages newest first, with unread and read counts. */
    private JsonObject messagesAnswer(Predicate<Message> which) {
        List<Message> list = messages.stream().filter(which)
                .sorted(Comparator.comparing((Message x) -> x.msgDate).thenComparingInt(x -> x.id).reversed())
                .collect(Collectors.toList());
        JsonArray arr = new JsonArray();
        list.forEach(x -> arr.add(messageJson(x)));
        JsonObject o = answer(false, "");
        o.addProperty("newsMsgsCount", list.stream().filter(x -> x.isRead == 0).count());
        o.addProperty("readMsgsCount", list.stream().filter(x -> x.isRead != 0).count());
        o.add("messages", arr);
        return o;
    }

    private JsonObject messageJson(Message x) {
        Member from = members.get(x.sender), to = members.get(x.receiver);
        JsonObject o = new JsonObject();
        o.addProperty("id", x.id);
        o.addProperty("sender", x.sender);
        o.addProperty("senderName", x.sender == ADMIN_ID ? ADMIN_NAME : from == null ? "" : from.name);
        o.addProperty("senderGender", from == null ? 0 : from.gender);
        o.addProperty("senderPhoto", from == null ? "" : photoLink(from));
        o.addProperty("receiver", x.receiver);
        o.addProperty("receiverName", to == null ? "" : to.name);
        o.addProperty("msgContent", x.msgContent);
        o.addProperty("msgDate", shown(x.msgDate));
        o.addProperty("isRead", x.isRead);
        return o;
    }

    /** The entries of a seed lookup list (copies), optionally filtered. */
    private List<JsonObject> lookup(String list, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (keep == null || keep.test(o)) out.add(o.deepCopy());
        }
        return out;
    }

    /** The countries without their cities. */
    private List<JsonObject> countries() {
        List<JsonObject> list = lookup("countries", null);
        list.forEach(c -> c.remove("cities"));
        return list;
    }

    /** The cities of a country, or of all countries for 0. */
    private List<JsonObject> cities(int countryCode) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : lookup("countries", c -> countryCode == 0 || c.get("id").getAsInt() == countryCode)) {
            for (JsonElement city : c.getAsJsonArray("cities")) out.add(city.getAsJsonObject());
        }
        return out;
    }

    private String title(String list, int id) {
        return lookup(list, o -> o.get("id").getAsInt() == id).stream().map(o -> o.get("title").getAsString())
                .findFirst().orElse("");
    }

    private static JsonObject withList(String key, List<JsonObject> items) {
        JsonArray arr = new JsonArray();
        items.forEach(arr::add);
        JsonObject o = answer(false, "");
        o.add(key, arr);
        return o;
    }

    static JsonObject answer(boolean error, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("message", message);
        return o;
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        return list.stream().map(JsonObject::deepCopy).collect(Collectors.toList());
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static String shown(String iso) {
        try {
            return SHOWN.format(Instant.parse(iso));
        } catch (RuntimeException e) {
            return Objects.toString(iso, "");
        }
    }
}
