// Stand-in for the SMS gateway behind the shop's sign-in and pay-password codes: it prints each code it issues.
package server.shop;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class Sms {
    private static final long VALID_MS = 10 * 60 * 1000;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> issued = new HashMap<>();

    synchronized String issue(String phone) {
        if (phone == null || phone.trim().isEmpty()) throw new ShopData.Fail("请输入手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        issued.put(phone, System.currentTimeMillis());
        System.out.println("[shop stand-in] SMS code for " + phone + ": " + code);
        return code;
    }

    /** True once for the last code issued to this phone, within its validity. */
    synchronized boolean check(String phone, String code) {
        String c = codes.get(phone);
        if (c == null || !c.equals(code) || System.currentTimeMillis() - issued.get(phone) > VALID_MS) return false;
        codes.remove(phone);
        return true;
    }

    /** The last code issued to this phone and not yet used (what the user reads off the SMS). */
    public synchronized String lastCode(String phone) { return codes.get(phone); }
}
