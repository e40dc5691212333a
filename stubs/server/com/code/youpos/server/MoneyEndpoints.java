// Replacement for the app's backend, which can't be had: banners (and their images), limits and sums, fees, expense details, scan pay, wallet and withdrawals, payments, slips, ID expiry.
package com.code.youpos.server;

import com.code.youpos.server.Account.Payment;
import com.code.youpos.server.PosServer.Guard;
import com.code.youpos.server.PosServer.Refusal;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MoneyEndpoints {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd"), TIME = DateTimeFormatter.ofPattern("HHmmss"),
            STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss"), SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Scan-pay transaction codes and their channel names. */
    private static final Map<String, String> CODES = new HashMap<>();

    static {
        CODES.put("0AY100", "微信");
        CODES.put("0AW100", "支付宝");
        CODES.put("0AB100", "银联二维码");
    }

    public static void register(PosServer server) {
        ServerState state = server.state;
        JsonObject money = state.seed.getAsJsonObject("money");

        server.register("getAppStaticFileList", Guard.KEY, c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : money.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("filePath", server.baseUrl() + b.get("filePath").getAsString());
                list.add(b);
            }
            return PosServer.ok(list);
        });

        server.register("merchLimitAndTransSum", Guard.SESSION, c -> {
            c.need("queryType");
            Account a = account(state, c.session.merchant);
            String day = LocalDate.now().format(DAY), month = day.substring(0, 6);
            JsonObject o = new JsonObject();
            o.addProperty("mPosAmount", text(used(a, "pos", month)));
            o.addProperty("mPosLimit", text(a.mPosLimit));
            o.addProperty("posAmount", text(used(a, "pos", day)));
            o.addProperty("dPosLimit", text(a.dPosLimit));
            o.addProperty("mCodeAmount", text(used(a, "code", month)));
            o.addProperty("mQrcodeLimit", text(a.mQrcodeLimit));
            o.addProperty("codeAmount", text(used(a, "code", day)));
            o.addProperty("dQrcodeLimit", text(a.dQrcodeLimit));
            return PosServer.ok(o);
        });

        server.register("accfee", Guard.SESSION, c -> PosServer.ok(fees(money, account(state, c.session.merchant))));

        server.register("queryIsArriveTwoFeeTime", Guard.SESSION, c -> {
            JsonObject o = new JsonObject();
            o.addProperty("isArriveTwoFeeTime", promo(account(state, c.session.merchant)) ? 0 : 1);
            return PosServer.ok(o);
        });

        server.register("D0QuotaRules", Guard.SESSION, c -> PosServer.ok(money.get("limitRules")));

        server.register("queryExpenseDetails", Guard.SESSION, c -> {
            int pageNo = Integer.parseInt(c.need("pageNo")), size = Integer.parseInt(c.need("pageSize"));
            if (pageNo < 1 || size < 1) throw new Refusal(PosServer.BAD_REQUEST, "分页参数有误");
            List<Payment> all = new ArrayList<>(account(state, c.session.merchant).payments);
            all.sort(Comparator.comparing((Payment p) -> p.transDate + p.transTime).reversed());
            JsonArray list = new JsonArray();
            for (int i = (pageNo - 1) * size; i < Math.min(pageNo * size, all.size()); i++) {
                Payment p = all.get(i);
                JsonObject e = new JsonObject();
                e.addProperty("expenseName", channelName(p) + "收款手续费");
                e.addProperty("amount", text(p.fee));
                e.addProperty("expenseTime", LocalDateTime.parse(p.transDate + p.transTime, STAMP).format(SHOWN));
                list.add(e);
            }
            JsonObject o = new JsonObject();
            o.add("queryExpenseDetailsList", list);
            o.addProperty("pageSizeCount", all.size());
            return PosServer.ok(o);
        });

        server.register("QueryAppUnionScanPay", Guard.SESSION, c -> {
            JsonObject o = new JsonObject();
            o.addProperty("unionPayStatus", account(state, c.session.merchant).unionPayStatus);
            return PosServer.ok(o);
        });

        server.register("OpenAppUnionScanPay", Guard.SESSION, c -> {
            account(state, c.session.merchant).unionPayStatus = "1";
            return PosServer.reply(PosServer.OK, "扫码收款已开通", null);
        });

        server.register("merchantExpired", Guard.SESSION, c -> {
            Account a = account(state, c.session.merchant);
            Long days = a.idCardEnd.matches("\\d{8}")
                    ? ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(a.idCardEnd, DAY)) : null;
            JsonArray list = new JsonArray();
            if (a.idUpdateAudit != null || days != null && days <= money.get("idExpiryWarnDays").getAsInt()) {
                JsonObject e = new JsonObject();
                e.addProperty("auditOperation", a.idUpdateAudit);
                e.addProperty("auditOpinion", a.idUpdateOpinion);
                if (days != null) e.addProperty("remainingDays", String.valueOf(days));
                list.add(e);
            }
            return PosServer.ok(list);
        });

        server.register("manualReportPay", Guard.SESSION, c -> {
            if (!state.useToken(c.session, "78", c.get("token"))) throw new Refusal(PosServer.BAD_REQUEST, "令牌无效，请重试");
            Merchant m = c.session.merchant;
            String type = c.get("payType");
            boolean wx = "100".equals(type) || "1".equals(type), ali = "100".equals(type) || "2".equals(type), applied = false;
            if (wx && ("N".equals(m.wechatPayStatus) || "2".equals(m.wechatPayStatus))) {
                m.wechatPayStatus = "0";
                m.wxRemark = "";
                applied = true;
            }
            if (ali && ("N".equals(m.alipayStatus) || "2".equals(m.alipayStatus))) {
                m.alipayStatus = "0";
                m.alipayRemark = "";
                applied = true;
            }
            if (!applied) throw new Refusal(PosServer.BAD_REQUEST, "没有可申请开通的渠道");
            return PosServer.reply(PosServer.OK, "申请已提交", null);
        });

        server.register("QueryAccountWallet", Guard.SESSION, c -> {
            JsonObject o = new JsonObject();
            o.addProperty("posT1Wallet", text(account(state, c.session.merchant).posT1Wallet));
            return PosServer.ok(o);
        });

        server.register("QueryWithdrawDepositLimit", Guard.SESSION, c -> PosServer.ok(withdrawLimit(money, c.need("walletType"))));

        server.register("getWithdrawSwitchParams", Guard.SESSION, c -> PosServer.ok(money.get("withdrawSwitch")));

        server.register("withdrawDepositNew", Guard.SESSION, c -> {
            if (!state.useToken(c.session, "12", c.get("token"))) throw new Refusal(PosServer.BAD_REQUEST, "令牌无效，请重试");
            JsonObject limit = withdrawLimit(money, c.need("walletType"));
            BigDecimal amount = amount(c.need("amount"));
            Account a = account(state, c.session.merchant);
            if (amount.compareTo(a.posT1Wallet) > 0) throw new Refusal(PosServer.BAD_REQUEST, "提现金额大于可提现金额");
            if (amount.compareTo(limit.get("maxWithdrawDepositAmount").getAsBigDecimal()) > 0) {
                throw new Refusal(PosServer.BAD_REQUEST, "提现金额大于最大提现额");
            }
            if (amount.compareTo(limit.get("minWithdrawDepositAmount").getAsBigDecimal()) < 0) {
                throw new Refusal(PosServer.BAD_REQUEST, "提现金额小于最小提现额");
            }
            a.posT1Wallet = a.posT1Wallet.subtract(amount);
            PosServer.log("withdrawal " + c.session.merchant.merchId + " " + text(amount) + ", balance " + text(a.posT1Wallet));
            return PosServer.reply(PosServer.OK, "提现申请已受理", null);
        });

        server.register("swept", Guard.SESSION, c -> {
            Merchant m = c.session.merchant;
            Account a = account(state, m);
            String transCode = c.need("transCode");
            if (!CODES.containsKey(transCode)) throw new Refusal(PosServer.BAD_REQUEST, "不支持的交易类型");
            if (!"1".equals(a.unionPayStatus)) throw new Refusal(PosServer.BAD_REQUEST, "未开通扫码收款");
            BigDecimal amount = amount(c.need("amount"));
            LocalDateTime now = LocalDateTime.now();
            String day = now.format(DAY);
            JsonObject o = new JsonObject();
            if (amount.compareTo(a.dQrcodeLimit.subtract(used(a, "code", day))) > 0
                    || amount.compareTo(a.mQrcodeLimit.subtract(used(a, "code", day.substring(0, 6)))) > 0) {
                o.addProperty("respCode", "61");
                return PosServer.ok(o);
            }
            Payment p = new Payment();
            int seq = ++state.paymentSeq;
            p.id = String.valueOf(seq);
            p.sysTrace = String.format("%06d", seq % 1_000_000);
            p.transDate = day;
            p.transTime = now.format(TIME);
            p.rrn = p.transTime + p.sysTrace;
            p.orderNo = p.transDate + p.rrn;
            p.channel = "code";
            p.transCode = transCode;
            p.amount = amount;
            p.fee = amount.multiply(rate(fees(money, a), "qrcodeRate")).setScale(2, RoundingMode.HALF_UP);
            p.traceNo = c.need("traceNo");
            p.batchNo = c.get("batchNo");
            p.trxQrNo = c.need("trxQrNo");
            p.termIp = c.get("termIp");
            p.termStation = c.get("termStation");
            a.payments.add(p);
            a.posT1Wallet = a.posT1Wallet.add(amount).subtract(p.fee);
            PosServer.log("payment " + m.merchId + " " + CODES.get(transCode) + " " + text(amount) + " order " + p.orderNo);
            o.addProperty("respCode", PosServer.OK);
            o.addProperty("orderNo", p.orderNo);
            return PosServer.ok(o);
        });

        server.register("salePageSel", Guard.SESSION, c -> {
            Merchant m = c.session.merchant;
            Payment p = account(state, m).payment(c.need("rrn"), c.need("transDate"));
            if (p == null || !p.id.equals(c.need("transId"))) throw new Refusal(PosServer.BAD_REQUEST, "交易不存在");
            JsonObject o = new JsonObject();
            o.addProperty("salePageImg", slip(m, p));
            return PosServer.ok(o);
        });

        server.register("TransactionUpdateT0", Guard.SESSION, c -> {
            Payment p = account(state, c.session.merchant).payment(c.need("rrn"), c.need("transDate"));
            if (p == null || p.cardNo.isEmpty() || !p.sysTrace.equals(c.need("sysTrace"))) {
                throw new Refusal(PosServer.BAD_REQUEST, "交易不存在");
            }
            String phone = c.need("phone");
            CardsEndpoints.checkSms(state, CardsEndpoints.cardBank(state, p.cardNo), phone, c.get("message"));
            p.authName = c.need("name");
            p.authIdCardNo = c.need("idCardNo");
            p.authPhone = phone;
            return PosServer.reply(PosServer.OK, "消费者身份认证成功", null);
        });
    }

    /** The merchant's money account; a new merchant's starts from the seed's newAccount. */
    static Account account(ServerState state, Merchant m) {
        if (m.account == null) {
            JsonObject money = state.seed.getAsJsonObject("money");
            m.account = PosServer.GSON.fromJson(money.get("newAccount"), Account.class);
            m.account.feePromoEnd = LocalDate.now().plusDays(money.get("promoDays").getAsLong()).format(DAY);
        }
        return m.account;
    }

    /** Sum of the channel's payments whose transDate starts with period (yyyyMM or yyyyMMdd). */
    private static BigDecimal used(Account a, String channel, String period) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Payment p : a.payments) if (p.channel.equals(channel) && p.transDate.startsWith(period)) sum = sum.add(p.amount);
        return sum;
    }

    private static boolean promo(Account a) {
        return !a.feePromoEnd.isEmpty() && LocalDate.now().format(DAY).compareTo(a.feePromoEnd) <= 0;
    }

    /** The rates in force (MerchantFeeBean): the new-merchant rates until feePromoEnd, then the standard ones. */
    private static JsonObject fees(JsonObject money, Account a) {
        return money.getAsJsonObject("fees").getAsJsonObject(promo(a) ? "promo" : "standard");
    }

    /** A rate such as "0.38%" as a fraction. */
    private static BigDecimal rate(JsonObject fees, String name) {
        return new BigDecimal(fees.get(name).getAsString().replace("%", "")).movePointLeft(2);
    }

    private static JsonObject withdrawLimit(JsonObject money, String walletType) {
        JsonObject limit = money.getAsJsonObject("withdrawLimits").getAsJsonObject(walletType);
        if (limit == null) throw new Refusal(PosServer.BAD_REQUEST, "不支持的钱包类型");
        return limit;
    }

    /** An amount in yuan with at most two decimals, above zero. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal a = new BigDecimal(text);
            if (a.signum() > 0 && a.scale() <= 2) return a;
        } catch (NumberFormatException ignored) {
        }
        throw new Refusal(PosServer.BAD_REQUEST, "金额有误");
    }

    private static String text(BigDecimal x) {
        return x.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String channelName(Payment p) {
        return "pos".equals(p.channel) ? "刷卡" : CODES.get(p.transCode);
    }

    /** The payment's sales slip as a small PNG, in Base64. */
    private static String slip(Merchant m, Payment p) throws Exception {
        List<String> lines = new ArrayList<>();
        lines.add("签购单 POS SALES SLIP");
        lines.add("商户名称: " + m.merchName);
        lines.add("商户编号: " + m.merchId);
        lines.add("交易类型: " + channelName(p) + "消费");
        if (!p.cardNo.isEmpty()) lines.add("卡号: " + p.cardNo.substring(0, 6) + "******" + p.cardNo.substring(p.cardNo.length() - 4));
        lines.add("订单号: " + p.orderNo);
        lines.add("参考号: " + p.rrn + "  凭证号: " + p.traceNo);
        lines.add("日期时间: " + LocalDateTime.parse(p.transDate + p.transTime, STAMP).format(SHOWN));
        lines.add("金额: RMB " + text(p.amount));
        if (p.authName != null) lines.add("持卡人: " + p.authName);
        BufferedImage img = new BufferedImage(384, 28 * lines.size() + 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
        for (int i = 0; i < lines.size(); i++) g.drawString(lines.get(i), 12, 32 + 28 * i);
        g.dispose();
        return Base64.getEncoder().encodeToString(png(img));
    }

    /** The image of the seed's banner at this path (its title on a blue ground) as PNG, or null. */
    static byte[] bannerImage(ServerState state, String path) throws IOException {
        for (JsonElement e : state.seed.getAsJsonObject("money").getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (!b.get("filePath").getAsString().equals(path)) continue;
            BufferedImage img = new BufferedImage(750, 300, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x0899E4));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.setColor(Color.WHITE);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 48));
            g.drawString(b.get("title").getAsString(), 40, 170);
            g.dispose();
            return png(img);
        }
        return null;
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
