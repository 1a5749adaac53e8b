package com.seltanix.zalo.common.tencent;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Tencent IM user signature (UserSig, TLS sig v2) made on the device from the app's SDK id and
 * secret key: HMAC-SHA256 over identifier/sdkappid/time/expire, put in a JSON document with
 * those fields, zlib-deflated and base64-encoded with the URL-safe substitutions + -> *,
 * / -> -, = -> _. The real SDK app id and key are not known; both are placeholders.
 */
public class GenerateTestUserSig {

    /** Tencent IM application id (placeholder), also passed to V2TIMManager.initSDK. */
    public static final int SDKAPPID = 1400000000;

    /** Signature lifetime in seconds (7 days). */
    public static final int EXPIRETIME = 604800;

    /** The app's IM secret key (placeholder). */
    public static final String SECRETKEY = "YOUR_IM_SECRET_KEY";

    public static String genTestUserSig(String userId) {
        return genTLSSignature(SDKAPPID, userId, EXPIRETIME, SECRETKEY);
    }

    private static String genTLSSignature(long sdkAppId, String userId, long expire, String key) {
        long currTime = System.currentTimeMillis() / 1000;
        JSONObject sigDoc = new JSONObject();
        try {
            sigDoc.put("TLS.ver", "2.0");
            sigDoc.put("TLS.identifier", userId);
            sigDoc.put("TLS.sdkappid", sdkAppId);
            sigDoc.put("TLS.expire", expire);
            sigDoc.put("TLS.time", currTime);
            sigDoc.put("TLS.sig", hmacSha256(sdkAppId, userId, currTime, expire, key));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Deflater compressor = new Deflater();
        compressor.setInput(sigDoc.toString().getBytes(StandardCharsets.UTF_8));
        compressor.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!compressor.finished()) {
            out.write(buffer, 0, compressor.deflate(buffer));
        }
        compressor.end();
        String base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        return base64.replace('+', '*').replace('/', '-').replace('=', '_');
    }

    private static String hmacSha256(long sdkAppId, String userId, long currTime, long expire, String key) {
        String content = "TLS.identifier:" + userId + "\n"
                + "TLS.sdkappid:" + sdkAppId + "\n"
                + "TLS.time:" + currTime + "\n"
                + "TLS.expire:" + expire + "\n";
        try {
            Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sig = hmac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sig, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
