// Replacement for the app's backend, which can't be had: its in-memory state, seeded from seed.json.
package com.code.youpos.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ServerState {
    static final long SESSION_MILLIS = 30 * 60_000L, SMS_MILLIS = 5 * 60_000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static final class Session {
        public final String id;
        public final Merchant merchant;
        long lastSeen = System.currentTimeMillis();
        final Map<String, String> tokens = new HashMap<>();

        Session(String id, Merchant merchant) {
            this.id = id;
            this.merchant = merchant;
        }
    }

    /** A code sent by SMS: its value and when it lapses. */
    public static final class SmsCode {
        public final String value;
        final long expires = System.currentTimeMillis() + SMS_MILLIS;

        SmsCode(String value) {
            this.value = value;
        }
    }

    /** An uploaded image or file: its owner, its kind ("image1", "file", "portraitLegal" ...) and its bytes. */
    public static final class Upload {
        public final String merchId, kind;
        public final byte[] bytes;

        Upload(String merchId, String kind, byte[] bytes) {
            this.merchId = merchId;
            this.kind = kind;
            this.bytes = bytes;
        }
    }

    /** The seed file as read, for data the endpoints hold (version, pages, banks, limits ...). */
    public final JsonObject seed;
    /** Merchants by mobile. */
    public final Map<String, Merchant> merchants = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    public final Set<String> clientKeys = new HashSet<>();
    /** The last code sent to each mobile, until used or lapsed. */
    public final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** The last payment sequence number (its id and system trace). */
    public int paymentSeq;
    /** Bank cards bound to merchants: the seed's bankCards, then the card screens. */
    public final List<BankCard> bankCards = new ArrayList<>();
    /** Uploads by id. */
    public final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** By merchId: the identity submitted (identityAuth), failed liveness checks. */
    public final Map<String, JsonObject> identities = new HashMap<>();
    public final Map<String, Integer> faceFailures = new HashMap<>();
    /** Magnetic-stripe cards verified (the request, less its SMS code, plus merchId). */
    public final List<JsonObject> verifiedCards = new ArrayList<>();

    ServerState(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("merchants")) {
            Merchant m = PosServer.GSON.fromJson(e, Merchant.class);
            merchants.put(m.mobile, m);
        }
        for (JsonElement e : seed.getAsJsonArray("bankCards")) bankCards.add(PosServer.GSON.fromJson(e, BankCard.class));
    }

    /** Reads the seed from -Dpos.server.seed, else stubs/server/seed.json under the working directory, else the class path. */
    static ServerState load() throws IOException {
        Path file = Paths.get(System.getProperty("pos.server.seed", "stubs/server/seed.json"));
        InputStream in = Files.exists(file) ? Files.newInputStream(file) : ServerState.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed.json not found");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new ServerState(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public String newClientKey() {
        String key = randomHex(16);
        clientKeys.add(key);
        return key;
    }

    /** Sends a fresh 6-digit code to mobile; the log stands in for the SMS gateway. */
    public void sendSms(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        smsCodes.put(mobile, new SmsCode(code));
        PosServer.log("SMS to " + mobile + ": 验证码 " + code);
    }

    /** True when code is the live code sent to mobile; it is then used up. */
    public boolean useSmsCode(String mobile, String code) {
        SmsCode sent = smsCodes.get(mobile);
        if (sent == null || sent.expires < System.currentTimeMillis() || !sent.value.equals(code)) return false;
        smsCodes.remove(mobile);
        return true;
    }

    public Session login(Merchant merchant) {
        Session s = new Session(randomHex(16), merchant);
        sessions.put(s.id, s);
        return s;
    }

    /** The live session with this id (kept alive by use), or null. */
    public Session session(String id) {
        Session s = id == null ? null : sessions.get(id);
        long now = System.currentTimeMillis();
        if (s != null && now - s.lastSeen > SESSION_MILLIS) {
            sessions.remove(id);
            return null;
        }
        if (s != null) s.lastSeen = now;
        return s;
    }

    public String newToken(Session session, String type) {
        String token = randomHex(16);
        session.tokens.put(type, token);
        return token;
    }

    /** True when token is the one issued to session for type; it is then used up. */
    public boolean useToken(Session session, String type, String token) {
        if (token == null || !token.equals(session.tokens.get(type))) return false;
        session.tokens.remove(type);
        return true;
    }

    public String addUpload(String merchId, String kind, byte[] bytes) {
        String id = String.format("F%08d", uploads.size() + 1);
        uploads.put(id, new Upload(merchId, kind, bytes));
        return id;
    }

    public String newMerchId() {
        int n = merchants.size() + 1;
        while (merchantById("M" + String.format("%08d", n)) != null) n++;
        return "M" + String.format("%08d", n);
    }

    public Merchant merchantById(String merchId) {
        for (Merchant m : merchants.values()) if (m.merchId.equals(merchId)) return m;
        return null;
    }

    /** The HTML page of a page URL (AppConfig), from the seed's pages, or null. */
    String page(String name) {
        JsonObject p = seed.getAsJsonObject("pages").getAsJsonObject(name);
        if (p == null) return null;
        String title = p.get("title").getAsString();
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + p.get("body").getAsString() + "</body></html>";
    }
}
