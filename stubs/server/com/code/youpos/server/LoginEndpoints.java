// Replacement for the app's backend, which can't be had: client key, SMS codes, registration, login, gesture, version, merchant info, tokens.
package com.code.youpos.server;

import com.code.youpos.server.PosServer.Guard;
import com.code.youpos.server.PosServer.Refusal;
import com.google.gson.JsonObject;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class LoginEndpoints {
    public static final String WRONG_PASSWORD = "05010262";
    /** The server's SM2 private key; the app holds its public point. */
    private static final String SM2_D = "4ae19d3a38ee087f288d268342e6bd53e455220664c8d9ca1ebb332d7c1e2f5d";

    public static void register(PosServer server) {
        ServerState state = server.state;

        server.register("GetClientPrivateKey", Guard.NONE, c -> {
            String deviceNo = c.need("deviceNo");
            byte[] masterKey;
            try {
                String master = new String(sm2Decrypt(Hex.decode(c.need("masterKey"))), StandardCharsets.UTF_8);
                if (!master.matches("[0-9a-fA-F]{32}")) throw new IllegalArgumentException(master);
                masterKey = Hex.decode(master);
                if (!deviceNo.equals(new String(sm4(false, masterKey, Hex.decode(c.need("sign"))), StandardCharsets.UTF_8))) {
                    throw new IllegalArgumentException("sign");
                }
            } catch (Refusal r) {
                throw r;
            } catch (Exception e) {
                throw new Refusal(PosServer.BAD_REQUEST, "密钥协商失败");
            }
            byte[] clientKey = state.newClientKey().getBytes(StandardCharsets.UTF_8);
            JsonObject data = new JsonObject();
            data.addProperty("key", Hex.toHexString(sm4(true, masterKey, clientKey)));
            return PosServer.reply(PosServer.OK, "获取客户端密钥成功", data);
        });

        server.register("verifyCodeSend", Guard.KEY, c -> {
            String mobile = c.need("mobile");
            if (!mobile.matches("1\\d{10}")) throw new Refusal(PosServer.BAD_REQUEST, "请输入正确的手机号");
            state.sendSms(mobile);
            return PosServer.reply(PosServer.OK, "验证码已发送", null);
        });

        server.register("registerNew", Guard.KEY, c -> {
            String mobile = c.need("mobile");
            if (state.merchants.containsKey(mobile)) throw new Refusal(PosServer.BAD_REQUEST, "该手机号已注册");
            if (!state.useSmsCode(mobile, c.need("verifyCode"))) throw new Refusal(PosServer.BAD_REQUEST, "验证码错误或已失效");
            Merchant m = new Merchant();
            m.merchId = state.newMerchId();
            m.mobile = mobile;
            m.password = c.need("password");
            state.merchants.put(mobile, m);
            PosServer.log("registered " + m.merchId + " " + mobile);
            return PosServer.reply(PosServer.OK, "注册成功", null);
        });

        server.register("LoginPost", Guard.KEY, c -> {
            Merchant m = state.merchants.get(c.need("loginCode"));
            String type = c.need("loginType"), password = c.need("password");
            if (!type.equals("1") && !type.equals("3")) throw new Refusal(PosServer.BAD_REQUEST, "不支持的登录方式");
            String expected = m == null ? null : type.equals("1") ? m.password : m.gesture;
            if (expected == null || !expected.equals(password)) {
                throw new Refusal(WRONG_PASSWORD, type.equals("1") ? "用户名或密码错误" : "手势密码错误");
            }
            JsonObject user = new JsonObject();
            user.addProperty("sessionId", state.login(m).id);
            user.addProperty("merchId", m.merchId);
            user.addProperty("mobile", m.mobile);
            return PosServer.ok(user);
        });

        server.register("Gesture_change", Guard.SESSION, c -> {
            String pattern = c.need("newPassword");
            if (!pattern.matches("\\d{4,9}")) throw new Refusal(PosServer.BAD_REQUEST, "手势密码至少连接4个点");
            c.session.merchant.gesture = pattern;
            return PosServer.ok(null);
        });

        server.register("FindNewestVersion", Guard.KEY, c -> {
            String current = c.need("version");
            JsonObject newest = state.seed.getAsJsonObject("version");
            JsonObject data = newest.deepCopy();
            data.remove("minVersion");
            data.addProperty("filePath", server.baseUrl() + newest.get("filePath").getAsString());
            data.addProperty("needUpgrade", compareVersions(current, newest.get("fileVersion").getAsString()) >= 0 ? 0
                    : compareVersions(current, newest.get("minVersion").getAsString()) < 0 ? 2 : 1);
            return PosServer.ok(data);
        });

        server.register("Information", Guard.SESSION, c -> PosServer.ok(c.session.merchant.information()));

        server.register("GetToken", Guard.SESSION, c -> {
            JsonObject data = new JsonObject();
            data.addProperty("token", state.newToken(c.session, c.need("tokenType")));
            return PosServer.ok(data);
        });
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** SM2 (sm2p256v1, C1C3C2) decryption with the server's private key. */
    private static byte[] sm2Decrypt(byte[] cipher) throws Exception {
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, new ECPrivateKeyParameters(new BigInteger(SM2_D, 16), domain));
        return engine.processBlock(cipher, 0, cipher.length);
    }

    /** SM4/ECB/PKCS5Padding. */
    private static byte[] sm4(boolean encrypt, byte[] key, byte[] in) throws Exception {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(encrypt, new KeyParameter(key));
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int n = cipher.processBytes(in, 0, in.length, out, 0);
        n += cipher.doFinal(out, n);
        return Arrays.copyOf(out, n);
    }
}
