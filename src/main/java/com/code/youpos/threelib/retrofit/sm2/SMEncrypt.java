package com.code.youpos.threelib.retrofit.sm2;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * 国密 SM2（服务端公钥，C1C3C2）与 SM4（ECB/PKCS5Padding），密文均为十六进制
 */
public class SMEncrypt {
    private static final String SERVER_PUBLIC_KEY = "04603d24b97c8591d67de2280f2776ce89aad7a79d6a78f76f4ef70d55bc8e51f10f489dec9a37eacc83c12b2d58a6f8894058e5bdc48b588c2e38e630cb551c40";

    public static String SM2Enc(String data) throws InvalidCipherTextException {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        ECPublicKeyParameters key = new ECPublicKeyParameters(curve.getCurve().decodePoint(Hex.decode(SERVER_PUBLIC_KEY)), domain);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(key, new SecureRandom()));
        byte[] in = data.getBytes(StandardCharsets.UTF_8);
        return Hex.toHexString(engine.processBlock(in, 0, in.length));
    }

    public static String SM4Enc(String data, String keyHex) throws InvalidCipherTextException {
        return Hex.toHexString(sm4(true, keyHex, data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String SM4Dec(String hexCipher, String keyHex) throws InvalidCipherTextException {
        return new String(sm4(false, keyHex, Hex.decode(hexCipher)), StandardCharsets.UTF_8);
    }

    private static byte[] sm4(boolean encrypt, String keyHex, byte[] in) throws InvalidCipherTextException {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(encrypt, new KeyParameter(Hex.decode(keyHex)));
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int n = cipher.processBytes(in, 0, in.length, out, 0);
        n += cipher.doFinal(out, n);
        return Arrays.copyOf(out, n);
    }
}
