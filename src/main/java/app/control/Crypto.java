package app.control;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.velretec.valleza.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's encoding of every packet (AES/ECB/PKCS5Padding, the key being the first 16 bytes
 * of SHA-256 of the caller's key text), the power and gyro command groups, and the toast and
 * keyboard helpers the screens share.
 */
public final class Crypto {

    /**
     * The numpad key views' attributes (FrameButtonKeyboard_t1 and _i1): 0 image, 1 description,
     * 2 position in KeyboardLayoutTable, 3 use the Num Lock off table, 4 label.
     */
    public static final int[] styleable = R.styleable.FrameButtonKeyboard;
    public static final int[] BUTTON_ATTRS = R.styleable.FrameButtonKeyboard;

    public static byte[] encrypt(String plain, String key) {
        return run(Cipher.ENCRYPT_MODE, key, plain.getBytes(StandardCharsets.UTF_8));
    }

    public static String decrypt(String key, byte[] data) {
        return new String(run(Cipher.DECRYPT_MODE, key, data), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, String key, byte[] data) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Power group: 10 shut down, 11 sleep, 12 log off, 13 restart.
     */
    public static String buildCommand(String code) {
        return "6|" + code + "|";
    }

    /**
     * Gyro pointer group: 10 move "y|x", 20 press, 21 release.
     */
    public static String wrap(String code) {
        return "7|" + code + "|";
    }

    public static String wrap(String code, String args) {
        return wrap(code) + args + "|";
    }

    public static void showMessage(int textRes, Context context) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showKeyboard(Context context, EditText field) {
        field.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
    }
}
