/*
 * Derives a key from the app's signing certificate and uses it to decrypt stored strings such as
 * ad unit ids. getSignatureHash digests the first package signature and keeps the Base64 digest in
 * encodedDigest and its first 16 characters in cachedHash. It then checks encodedDigest through
 * verifyIntegrity. decrypt builds a StringCipher from that hash on first use and returns its input
 * unchanged if decryption throws.
 */
package app.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import lib.security.crypto.cipher.StringCipher;

public class SignatureHelper {

    public static SignatureHelper instance;
    public String encodedDigest;

    /**
     * Posts a SignatureMismatchTask when the stored digest does not match the signing certificate's digest.
     */
    public final void verifyIntegrity(Context context, Integer code) {
        // Needs encodedDigest to be set, which getSignatureHash does just before calling this. The
        // nested decrypt re-enters while cipher is still null, and getSignatureHash then returns
        // the cached hash, so no loop forms.
        if (!encodedDigest.equals(getInstance().decrypt(context, new String(new byte[]{70, 82, 48, 66, 82, 111, 65, 110, 74, 110, 51, 121, 119, 119, 48, 80, 111, 121, 83, 104, 99, 90, 110, 68, 101, 99, 83, 115, 121, 98, 82, 114, 75, 72, 114, 52, 54, 51, 49, 49, 110, 68, 81, 61}))))
            new Handler(Looper.getMainLooper()).postDelayed(new SignatureMismatchTask(code), 1000l);
    }

    public String cachedHash;

    public String decrypt(Context context, String value) {
        if (null == cipher) {
            // On the first decrypt this cipher is built twice, first inside the nested call from
            // verifyIntegrity and then here, and both use the same cachedHash key.
            cipher = new StringCipher(getSignatureHash(context));
        }
        try {
            return cipher.decrypt(value);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return value;
    }

    public StringCipher cipher;

    public SignatureHelper() {
    }

    public static synchronized SignatureHelper getInstance() {
        if (null == instance) {
            instance = new SignatureHelper();
        }
        return instance;
    }

    /**
     * Same byte sequence that verifyIntegrity decrypts and compares with encodedDigest.
     */
    public static byte[] getEncodedKey() {
        return new byte[]{70, 82, 48, 66, 82, 111, 65, 110, 74, 110, 51, 121, 119, 119, 48, 80, 111, 121, 83, 104, 99, 90, 110, 68, 101, 99, 83, 115, 121, 98, 82, 114, 75, 72, 114, 52, 54, 51, 49, 49, 110, 68, 81, 61};
    }

    public String getSignatureHash(Context context) {
        if (null != cachedHash && !cachedHash.equals("")) {
            return cachedHash;
        }
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo =
                    packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            // Returns inside the loop, so only the first signature counts; an empty array or any
            // exception ends in null.
            for (Signature signature : (Signature[]) PackageInfo.class.getField(new String(new byte[]{115, 105, 103, 110, 97, 116, 117, 114, 101, 115})).get(packageInfo)) {
                MessageDigest md = MessageDigest.getInstance(new String(new byte[]{83, 72, 65}));
                md.update(signature.toByteArray());
                cachedHash = (encodedDigest = new String(Base64.encode(md.digest(), 0))).substring(0, 16);
                verifyIntegrity(context, null);
                return cachedHash;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
