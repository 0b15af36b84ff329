/*
 * Reverses AES plus Base64 encoding of a string with a key built once on first use; any failure is
 * reported and the input string is returned as is.
 */
package kurs.englishteacher;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SDSecurity {

    private static final String AES = "AES";
    private final static String CHARSET = "UTF8";

    private static byte[] KEY ;
    /**
     * Fills KEY on the first call; String.getBytes here uses the platform default charset.
     */
    private static byte[] getKey(){
        if (KEY == null){
            KEY = "KEY_PLACEHOLDER_".getBytes();
        }
        return KEY;
    }

    public static String decrypt(String string){
        try {
            SecretKeySpec secretKey = new SecretKeySpec(getKey(), AES);
            Cipher localCipher = Cipher.getInstance(AES);
            localCipher.init(Cipher.DECRYPT_MODE, secretKey);

            byte[] bytes = localCipher.doFinal(Base64.decode(string, Base64.DEFAULT));
            return new String(bytes, CHARSET);

        } catch (Exception e) {
            MainApplication.exception(e, "");
            return string;
        }
    }
}
