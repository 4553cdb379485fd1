package standin.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend stand-in's statistics server ("/stat/"): the encrypted pfm/stat reports, decrypted
 * with the time key the app sends, and the user-info uploads, each kept in order.
 */
public final class StatRoutes {
    private static final String SECRET = "calridex_report";
    private static final Map<Backend, StatRoutes> INSTANCES = new WeakHashMap<>();

    /** The decrypted report bodies (JSON), in the order received. */
    public final List<String> reports = new ArrayList<>();
    /** The user-info uploads' fields (the picture as its file name). */
    public final List<Map<String, String>> userInfos = new ArrayList<>();

    static void register(Backend backend) {
        StatRoutes stat = new StatRoutes();
        synchronized (INSTANCES) {
            INSTANCES.put(backend, stat);
        }
        backend.route("/stat/pfm/index", (request, params) -> {
            String json = decrypt(params.get("encryptedData"), params.get("time"));
            synchronized (stat) {
                stat.reports.add(json);
            }
            return Backend.ok(null);
        });
        backend.route("/stat/user/reportUserInfo", (request, params) -> {
            synchronized (stat) {
                stat.userInfos.add(new LinkedHashMap<>(params));
            }
            return Backend.ok(params.get("uid"));
        });
    }

    public static StatRoutes of(Backend backend) {
        synchronized (INSTANCES) {
            return INSTANCES.get(backend);
        }
    }

    private static String decrypt(String data, String time) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] key = md5.digest((SECRET + time).getBytes(StandardCharsets.UTF_8));
        byte[] iv = md5.digest(time.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }
}
