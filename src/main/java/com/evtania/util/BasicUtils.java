/*
 * Static helpers: parsing an "@"-prefixed parameter string into a map and reading values from it,
 * MD5 hex digests, draining a stream into bytes, AES-CBC encryption and decryption, lenient JSON
 * field reads, and Base64 conversion. None of them keeps state. Several report failure by
 * returning null, 0 or an empty string instead of throwing, so callers must check results.
 */
package com.evtania.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicUtils {

	// parse param content ,return a param-hashmap.
	public static Map<String, String> getUrlParams(String content) {
		// Only the part after the first "@" is read, so "x@a=1/b=2" gives {a=1, b=2} and any later
		// "@" segment is ignored.
		String[] spar = content.split("@");
		if (spar.length >= 2) {
			String[] sps = spar[1].split("/");
			Map<String, String> maps = new HashMap<String, String>();
			for (int i = 0; i < sps.length; i++) {
				String[] ps = sps[i].split("=");
				// A segment without exactly one "=" discards the whole map. For example "a=1=2",
				// "a", or the empty segment in "a=1//b=2" all give null.
				if (ps.length != 2)
					return null;
				maps.put(ps[0], ps[1]);
			}
			return maps;
		} else
			return null;
	}

	public static int getParamMapInt(Map<String, String> params, String key) {
		int val = 0;
		for (String k : params.keySet()) {
			if (k.compareTo(key) == 0) {
				String p = params.get(k);
				try {
					val = Integer.parseInt(p);
				} catch (Exception e) {
					// An unparsable value ends up returning 0, because a map key occurs only once.
					// A bad number therefore looks the same as a missing key.
					continue;
				}
				return val;
			}
		}
		return 0;
	}

	public static String getParamMapString(Map<String, String> params,
			String key) {
		for (String k : params.keySet()) {
			if (k.compareTo(key) == 0) {
				String p = params.get(k);
				return p;
			}
		}
		return null;
	}

	public static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Bytes below 0x10 get a leading zero, so 0x0a becomes "0a" and the 16-byte digest
			// always yields 32 characters.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	public static byte[] streamToBytes(InputStream istream) {
		if (istream == null)
			return null;
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		try {
			// The stream is read one byte at a time until -1 and is not closed here, so the caller
			// keeps ownership of it.
			while ((ch = istream.read()) != -1) {
				bytestream.write(ch);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A stream cut off partway is no whole content.
			return null;
		}
		byte[] vals = bytestream.toByteArray();
		try {
			bytestream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return vals;

	}

	public static byte[] aesEncrypt(byte[] origin, byte[] key) {
		// Only 16-, 24- or 32-byte keys are accepted. Any other length, or null, returns null
		// before a cipher is created.
		if (key == null
				|| !(key.length == 16 | key.length == 24 || key.length == 32))
			return null;
		byte[] encrypted = null;
		try {
			// The IV is fixed at sixteen zero bytes, and aesDecrypt builds the same one, which a
			// round trip needs.
			byte[] raw = new byte[16];
			Arrays.fill(raw, (byte) 0);
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			// 算法/模式/补码方式
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(raw));

			encrypted = cipher.doFinal(origin);
			return encrypted;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] aesDecrypt(byte[] encrypted, byte[] key) {
		if (key == null
				|| !(key.length == 16 | key.length == 24 || key.length == 32))
			return null;
		byte[] origin = null;
		try {
			byte[] raw = new byte[16];
			Arrays.fill(raw, (byte) 0);
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(raw));

			// A wrong key or damaged data usually fails the padding check here, and the catch
			// below turns that into null.
			origin = cipher.doFinal(encrypted);
			return origin;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int getJsonInt(JSONObject json, String name) {
		int val = 0;
		if (json.has(name)) {
			try {
				// Absent keys and non-numeric values both give 0. org.json also converts numeric
				// strings, so "12" reads as 12.
				val = json.getInt(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return val;
	}

	public static String getJsonString(JSONObject json, String name) {
		String val = "";
		if (json.has(name)) {
			try {
				// Absent keys give "", while non-string values are converted, so a stored 5 reads
				// as "5".
				val = json.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return val;
	}

	public static byte[] base64ToBytes(String base) {
		byte[] bytes = Base64.decode(base, Base64.DEFAULT);
		return bytes;
	}

	public static String bytesToBase64(byte[] bytes) {
		// DEFAULT flags wrap the output with line breaks every 76 characters and end it with a
		// newline.
		String result = Base64.encodeToString(bytes, Base64.DEFAULT);
		return result;
	}

}
