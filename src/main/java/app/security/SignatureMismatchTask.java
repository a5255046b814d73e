/*
 * Runnable posted on an integrity mismatch; with the null code that verifyIntegrity receives, run
 * throws NullPointerException on the main thread.
 */
package app.security;

public class SignatureMismatchTask implements Runnable {
    public final Integer code;

    public SignatureMismatchTask(Integer crypto) {
        code = crypto;
    }

    @Override
    public void run() {
        code.byteValue();
        int i = code.intValue() / SignatureHelper.getEncodedKey()[0];
    }
}
