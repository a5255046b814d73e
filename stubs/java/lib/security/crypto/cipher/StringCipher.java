// Stand-in for the string cipher the app's SignatureHelper uses, which no registry serves.
// It refuses: it decodes nothing and gives every value back as it came, so the hidden
// strings stay hidden.
package lib.security.crypto.cipher;

public class StringCipher {

    public StringCipher(String key) {
    }

    public String decrypt(String value) {
        return value;
    }
}
