// Replacement for the app's backend, which can't be had: banks, bank cards, OCR (Debian's tesseract) and onboarding.
package com.code.youpos.server;

import com.code.youpos.server.PosServer.Guard;
import com.code.youpos.server.PosServer.Refusal;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CardsEndpoints {
    private static final Pattern ID_NO = Pattern.compile("\\d{17}[\\dX]"), DIGITS = Pattern.compile("\\d+");
    /** An ID card's validity, e.g. 2015.01.01-2035.01.01 or 2015.01.01-长期. */
    private static final Pattern VALIDITY = Pattern.compile("(\\d{4})\\D?(\\d{2})\\D?(\\d{2})\\D{1,3}(?:(\\d{4})\\D?(\\d{2})\\D?(\\d{2})|长期)");

    public static void register(PosServer server) {
        ServerState state = server.state;

        server.register("QueryBankList", Guard.SESSION, c -> {
            String name = c.get("typeName") == null ? "" : c.get("typeName").trim();
            int pageSize = Integer.parseInt(c.need("pageSize")), skip = (Integer.parseInt(c.need("pageNo")) - 1) * pageSize;
            JsonArray list = new JsonArray();
            for (JsonElement e : state.seed.getAsJsonArray("banks")) {
                JsonObject bank = e.getAsJsonObject();
                if (!bank.get("typeName").getAsString().contains(name) || skip-- > 0 || list.size() == pageSize) continue;
                JsonObject type = new JsonObject();
                type.add("typeCode", bank.get("typeCode"));
                type.add("typeName", bank.get("typeName"));
                list.add(type);
            }
            JsonObject data = new JsonObject();
            data.add("bankList", list);
            return PosServer.ok(data);
        });

        server.register("GetBankCardInf", Guard.SESSION, c -> {
            JsonObject data = new JsonObject();
            data.add("bankCardType", cardBank(state, c.need("cardNo")).get("bankCardType"));
            return PosServer.ok(data);
        });

        server.register("getLdChannelThBankInfoRule", Guard.SESSION, c -> {
            String cardNo = "1".equals(c.need("authType")) ? paymentCard(state, c) : c.need("cardNo");
            JsonObject data = new JsonObject();
            data.add("isNeedThHandle", cardBank(state, cardNo).get("isNeedThHandle"));
            return PosServer.ok(data);
        });

        server.register("signRequest", Guard.SESSION, c -> {
            String mobile = mobile(c.need("mobile"));
            if ("1".equals(c.need("authType"))) paymentCard(state, c);
            else cardBank(state, c.need("bankCardNo"));
            state.sendSms(mobile);
            return PosServer.reply(PosServer.OK, "验证码已发送", null);
        });

        server.register("BankCardAuth", Guard.SESSION, c -> {
            Merchant m = c.session.merchant;
            String cardNo = c.need("cardNo"), mobile = mobile(c.need("mobNo"));
            JsonObject bank = cardBank(state, cardNo);
            for (BankCard card : cards(state, m)) {
                if (card.bankAccountNo.equals(cardNo)) throw new Refusal(PosServer.BAD_REQUEST, "该银行卡已绑定");
            }
            checkSms(state, bank, mobile, c.get("authMsg"));
            addCard(state, m, cardNo, bank.get("typeName").getAsString(), bank.get("typeCode").getAsString(), mobile,
                    bank.get("bankCardType").getAsString()).inPack = true;
            return PosServer.reply(PosServer.OK, "银行卡绑定成功", null);
        });

        server.register("BankCardAuthCardPack", Guard.SESSION, c -> {
            if (!"0".equals(c.need("cardPackType"))) throw new Refusal(PosServer.BAD_REQUEST, "不支持的卡包类型");
            JsonArray list = new JsonArray();
            for (BankCard card : cards(state, c.session.merchant)) {
                if (card.inPack) list.add(PosServer.GSON.toJsonTree(card));
            }
            return PosServer.ok(list);
        });

        server.register("QueryBankCard", Guard.SESSION, c -> PosServer.ok(cards(state, c.session.merchant)));

        server.register("EditSettlementCard", Guard.SESSION, c -> {
            String cardNo = c.need("accountCardNo");
            settle(state, c.session.merchant, cardNo, c.need("bankName"), c.need("bankCode"), mobile(c.need("accountMobile")));
            return PosServer.reply(PosServer.OK, "结算卡更换成功", null);
        });

        server.register("MagneticCardAuthorityControllerAuthorityConfirm", Guard.SESSION, c -> {
            String mobile = mobile(c.need("idTel"));
            c.need("bankCardName");
            idNo(c.need("idNum"));
            checkSms(state, cardBank(state, c.need("bankCardNo")), mobile, c.get("mobileMessage"));
            JsonObject record = c.body.deepCopy();
            record.remove("mobileMessage");
            record.addProperty("merchId", c.session.merchant.merchId);
            state.verifiedCards.add(record);
            return PosServer.reply(PosServer.OK, "磁条卡认证成功", null);
        });

        server.register("MerchInfo", Guard.SESSION, c -> {
            JsonObject data = new JsonObject();
            data.addProperty("accountName", c.session.merchant.legalName);
            return PosServer.ok(data);
        });

        server.register("idCardOCR", Guard.SESSION, c -> {
            boolean emblem = "2".equals(c.need("cardType"));
            List<String> lines = ocr(image(c.need("photo")));
            String text = String.join("", lines);
            JsonObject data = new JsonObject();
            if (emblem) {
                Matcher v = VALIDITY.matcher(text.substring(Math.max(0, text.indexOf("有效期限"))));
                if (v.find()) {
                    // yyyy-MM-dd, as the identity screen shows the dates
                    data.addProperty("validBegin", v.group(1) + "-" + v.group(2) + "-" + v.group(3));
                    data.addProperty("validEnd", v.group(4) == null ? "长期" : v.group(4) + "-" + v.group(5) + "-" + v.group(6));
                }
            } else {
                Matcher id = ID_NO.matcher(text.toUpperCase());
                if (id.find()) data.addProperty("idNo", id.group());
                StringBuilder address = null;
                for (String line : lines) {
                    if (line.contains("公民身份") || ID_NO.matcher(line).find()) address = null;
                    if (line.contains("姓名")) put(data, "name", line.substring(line.indexOf("姓名") + 2));
                    if (line.contains("住址")) {
                        address = new StringBuilder(line.substring(line.indexOf("住址") + 2));
                    } else if (address != null) {
                        address.append(line);
                    }
                    if (address != null) put(data, "address", address.toString());
                }
            }
            if (data.size() == 0) throw new Refusal(PosServer.BAD_REQUEST, "未识别到身份证信息，请重新拍摄");
            return PosServer.ok(data);
        });

        server.register("bankCardOCR", Guard.SESSION, c -> {
            String cardNo = "";
            for (String line : ocr(image(c.need("photo")))) {
                for (Matcher d = DIGITS.matcher(line); d.find(); ) {
                    int n = d.group().length();
                    if (n >= 16 && n <= 19 && n > cardNo.length()) cardNo = d.group();
                }
            }
            if (cardNo.isEmpty()) throw new Refusal(PosServer.BAD_REQUEST, "未识别到银行卡号，请重新拍摄");
            JsonObject data = new JsonObject();
            data.addProperty("cardNo", cardNo);
            return PosServer.ok(data);
        });

        server.register("identityAuth", Guard.SESSION, c -> {
            Merchant m = c.session.merchant;
            String name = c.need("accountName"), cardNo = c.need("accountCardNo"), mobile = mobile(c.need("accountMobile"));
            idNo(c.need("accountIdCard"));
            String bankName = c.get("bankName"), bankCode = c.get("bankCode");
            JsonObject bank = cardBank(state, cardNo);
            settle(state, m, cardNo, bankName == null ? bank.get("typeName").getAsString() : bankName,
                    bankCode == null ? bank.get("typeCode").getAsString() : bankCode, mobile);
            state.identities.put(m.merchId, c.body);
            m.legalName = name;
            if (m.merchName.isEmpty()) m.merchName = "个体户" + name;
            m.gradeMerchLevel = "3";
            m.accessNode = "4";
            return PosServer.reply(PosServer.OK, "身份信息已提交", null);
        });

        server.register("imageUpload", Guard.SESSION, c -> {
            state.addUpload(c.session.merchant.merchId, "image" + c.need("imageType"), image(c.need("imageData")));
            return PosServer.reply(PosServer.OK, "上传成功", null);
        });

        server.register("authentication", Guard.SESSION, c -> {
            Merchant m = c.session.merchant;
            if (!"4".equals(m.accessNode)) throw new Refusal(PosServer.BAD_REQUEST, "请先提交身份信息");
            boolean comparison = "0".equals(c.need("isNeedCheck"));
            String kind = comparison ? "image1" : "image2";
            if (state.uploads.values().stream().noneMatch(u -> u.merchId.equals(m.merchId) && u.kind.equals(kind))) {
                if (comparison && state.faceFailures.merge(m.merchId, 1, Integer::sum) >= 3) {
                    throw new Refusal("41", "活体认证次数超限");
                }
                throw new Refusal(PosServer.BAD_REQUEST, comparison ? "未采集到活体照片，请重试" : "请上传人脸认证照");
            }
            state.faceFailures.remove(m.merchId);
            m.accessNode = "5";
            return PosServer.reply(PosServer.OK, "实名认证成功", null);
        });

        server.register("fileUpload", Guard.SESSION, c -> {
            token(state, c, "68");
            c.need("fileExtension");
            JsonObject data = new JsonObject();
            data.addProperty("id", state.addUpload(c.session.merchant.merchId, "file", image(c.need("fileData"))));
            return PosServer.ok(data);
        });

        server.register("rejectEdit", Guard.SESSION, c -> {
            Merchant m = c.session.merchant;
            JsonArray list = c.body.getAsJsonArray("imageList");
            if (list == null || list.size() == 0) throw new Refusal(PosServer.BAD_REQUEST, "请上传资料照片");
            for (JsonElement e : list) {
                ServerState.Upload u = state.uploads.get(text(e.getAsJsonObject(), "id"));
                if (u == null || !u.merchId.equals(m.merchId)) throw new Refusal(PosServer.BAD_REQUEST, "图片不存在，请重新上传");
            }
            m.accessNode = "1";
            return PosServer.reply(PosServer.OK, "资料已重新提交", null);
        });

        for (String[] p : new String[][]{{"portraitLegal", "69"}, {"portraitAuthentication", "70"}}) {
            server.register(p[0], Guard.SESSION, c -> {
                Merchant m = c.session.merchant;
                if ("3".equals(m.gradeMerchLevel)) throw new Refusal(PosServer.BAD_REQUEST, "个体商户无需此认证");
                token(state, c, p[1]);
                // photo is the Base64 of the image's Base64 text (the app's RSABase64.encode)
                String base64;
                try {
                    base64 = new String(Base64.getDecoder().decode(c.need("photo")), StandardCharsets.US_ASCII);
                } catch (IllegalArgumentException e) {
                    base64 = "";
                }
                state.addUpload(m.merchId, p[0], image(base64));
                // the legal person's face is the last step before opening the account
                if (p[0].equals("portraitLegal")) m.accessNode = "8";
                return PosServer.reply(PosServer.OK, "人脸认证成功", null);
            });
        }

        server.register("merchatReport", Guard.SESSION, c -> {
            Merchant m = c.session.merchant;
            token(state, c, "72");
            JsonArray list = c.body.getAsJsonArray("imageList");
            int n = 0;
            for (JsonElement e : list == null ? new JsonArray() : list) {
                JsonObject i = e.getAsJsonObject();
                if ("105".equals(text(i, "type")) && !text(i, "img").isEmpty()) {
                    state.addUpload(m.merchId, "105", image(text(i, "img")));
                    n++;
                }
            }
            if (n == 0) throw new Refusal(PosServer.BAD_REQUEST, "请上传资料照片");
            m.wechatPayStatus = m.alipayStatus = "0";
            m.wxRemark = m.alipayRemark = "";
            return PosServer.reply(PosServer.OK, "报单已提交", null);
        });
    }

    /** The seed bank whose BIN starts cardNo, with that BIN's bankCardType; refuses an unknown card. */
    static JsonObject cardBank(ServerState state, String cardNo) {
        if (cardNo != null && cardNo.matches("\\d{12,19}")) {
            for (JsonElement e : state.seed.getAsJsonArray("banks")) {
                for (Map.Entry<String, JsonElement> bin : e.getAsJsonObject().getAsJsonObject("bins").entrySet()) {
                    if (cardNo.startsWith(bin.getKey())) {
                        JsonObject bank = e.getAsJsonObject().deepCopy();
                        bank.add("bankCardType", bin.getValue());
                        return bank;
                    }
                }
            }
        }
        throw new Refusal(PosServer.BAD_REQUEST, "暂不支持该银行卡");
    }

    /** The card of a recorded payment (rrn, transDate). */
    static String paymentCard(ServerState state, PosServer.Call c) {
        Account.Payment p = MoneyEndpoints.account(state, c.session.merchant).payment(c.need("rrn"), c.need("transDate"));
        if (p == null || p.cardNo.isEmpty()) throw new Refusal(PosServer.BAD_REQUEST, "交易不存在");
        return p.cardNo;
    }

    /** Uses up the SMS code sent to mobile when the card's bank rule asks for one. */
    static void checkSms(ServerState state, JsonObject bank, String mobile, String code) {
        if (bank.get("isNeedThHandle").getAsInt() != 0 && !state.useSmsCode(mobile, code)) {
            throw new Refusal(PosServer.BAD_REQUEST, "验证码错误或已失效");
        }
    }

    static List<BankCard> cards(ServerState state, Merchant m) {
        List<BankCard> cards = new ArrayList<>();
        for (BankCard card : state.bankCards) if (card.merchId.equals(m.merchId)) cards.add(card);
        return cards;
    }

    static BankCard addCard(ServerState state, Merchant m, String cardNo, String bankName, String bankCode, String mobile, String type) {
        BankCard card = new BankCard();
        card.merchId = m.merchId;
        card.bankAccountNo = cardNo;
        card.bankName = bankName;
        card.bankCode = bankCode;
        card.mobile = mobile;
        card.bankCardType = type;
        state.bankCards.add(card);
        return card;
    }

    /** Makes the debit card cardNo the merchant's only default settlement card, binding it if new. */
    static void settle(ServerState state, Merchant m, String cardNo, String bankName, String bankCode, String mobile) {
        if (!"1".equals(cardBank(state, cardNo).get("bankCardType").getAsString())) {
            throw new Refusal(PosServer.BAD_REQUEST, "结算卡须为借记卡");
        }
        BankCard settle = null;
        for (BankCard card : cards(state, m)) {
            card.isDefaultPosSettle = 0;
            if (card.bankAccountNo.equals(cardNo)) settle = card;
        }
        if (settle == null) settle = addCard(state, m, cardNo, bankName, bankCode, mobile, "1");
        settle.bankName = bankName;
        settle.bankCode = bankCode;
        settle.mobile = mobile;
        settle.isDefaultPosSettle = 1;
    }

    static String mobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new Refusal(PosServer.BAD_REQUEST, "请输入正确的手机号");
        return mobile;
    }

    static void idNo(String idNo) {
        if (!ID_NO.matcher(idNo).matches()) throw new Refusal(PosServer.BAD_REQUEST, "请输入正确的身份证号");
    }

    static void token(ServerState state, PosServer.Call c, String type) {
        if (!state.useToken(c.session, type, c.get("token"))) throw new Refusal(PosServer.BAD_REQUEST, "令牌无效，请重试");
    }

    /** The value of key in o as text, "" when missing. */
    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void put(JsonObject data, String key, String value) {
        if (!value.isEmpty()) data.addProperty(key, value);
    }

    /** The bytes of a Base64 image; refuses anything that is not a readable image. */
    static byte[] image(String base64) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            if (ImageIO.read(new ByteArrayInputStream(bytes)) != null) return bytes;
        } catch (IllegalArgumentException | IOException ignored) {
            // refused below
        }
        throw new Refusal(PosServer.BAD_REQUEST, "图片无法识别，请重新上传");
    }

    /** The text tesseract reads in the image, line by line with the blanks taken out. */
    static List<String> ocr(byte[] image) throws IOException, InterruptedException {
        Path file = Files.createTempFile("ocr", ".img");
        try {
            Files.write(file, image);
            Process p = new ProcessBuilder("tesseract", file.toString(), "stdout", "-l", "chi_sim+eng")
                    .redirectError(ProcessBuilder.Redirect.to(new File("/dev/null"))).start();
            List<String> lines = new ArrayList<>();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) {
                    if (!(line = line.replaceAll("\\s", "")).isEmpty()) lines.add(line);
                }
            }
            p.waitFor();
            return lines;
        } finally {
            Files.delete(file);
        }
    }
}
