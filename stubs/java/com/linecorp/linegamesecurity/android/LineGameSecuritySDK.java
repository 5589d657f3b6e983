/* Stand-in for the LINE game security SDK (not served): getEncryptData encrypts for real with javax.crypto,
 * AES/CBC/PKCS5Padding, key and IV given as text (their UTF-8 bytes), answer in Base64. */
package com.linecorp.linegamesecurity.android;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LineGameSecuritySDK {

	public String getEncryptData(String key, String iv, String data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
			return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("cannot encrypt with the given key and IV", e);
		}
	}
}
