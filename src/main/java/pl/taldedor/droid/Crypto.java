package pl.taldedor.droid;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Szyfruje hasło zapisywane w ustawieniach (AES z kluczem z SHA-256 podanego napisu, Base64).
 * Pusty napis zostaje pusty.
 */
public class Crypto {

	public static String encrypt(String key, String text) {
		if (text.equals("")) return "";
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Napis, którego nie da się odszyfrować, daje pusty napis (jak brak hasła).
	 */
	public static String decrypt(String key, String text) {
		if (text.equals("")) return "";
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"));
		return cipher;
	}
}
