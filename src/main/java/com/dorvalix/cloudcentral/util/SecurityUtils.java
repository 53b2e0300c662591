/*
 * Encrypts and decrypts parameter strings as Base64 AES text and produces hex MD5 digests.
 * encode2Str reads the session key from Global and delegates to the private overload. decode2Str
 * takes its key explicitly, so each side must use the same key string. aesKey and get32MD5Str
 * share md5, which hashes UTF-8 bytes.
 */
package com.dorvalix.cloudcentral.util;

import android.util.Base64;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.constant.Global;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加解密与MD5。
 * encode2Str(value) = Base64(不换行)( AES/ECB/PKCS5Padding( UTF-8(value) ) )，
 * AES 密钥 = MD5( UTF-8(会话密钥) ) 共16字节；会话密钥为 Global.getBaseKey（登录时服务器下发）。
 * 未登录时没有 baseKey，会话密钥为空串 ""（密钥即 MD5("")）。
 */
public class SecurityUtils {

	private static final String AES = "AES";
	private static final String AES_MODE = "AES/ECB/PKCS5Padding";

	/**
	 * 用当前会话密钥加密一个参数值，null 按空串处理
	 */
	public static String encode2Str(String value) throws Exception {
		// The key is read on every call, so a key stored after login applies at once.
		String sessionKey = Global.getBaseKey(CCApplication.ccApplication);
		return encode2Str(value, sessionKey);
	}

	/**
	 * 用指定密钥加密，是 decode2Str 的逆运算
	 */
	private static String encode2Str(String value, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(AES_MODE);
		cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
		// A null value encrypts exactly as "" would.
		byte[] out = cipher.doFinal((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	/**
	 * 用指定密钥解密 encode2Str 的结果；密文为空时返回空串
	 */
	public static String decode2Str(String cipherText, String key) throws Exception {
		// Non-blank text that is not valid Base64, or whose decoded length is not a multiple of
		// 16, makes this method throw.
		if (cipherText == null || cipherText.trim().length() == 0) {
			return "";
		}
		byte[] data = Base64.decode(cipherText, Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance(AES_MODE);
		cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
		return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
	}

	/**
	 * 32位小写十六进制MD5，null 按空串处理
	 */
	public static String get32MD5Str(String str) {
		return toHex(md5((str == null ? "" : str).getBytes(StandardCharsets.UTF_8)));
	}

	private static SecretKeySpec aesKey(String key) {
		// An MD5 digest is always 16 bytes, so any key string yields an AES-128 key.
		return new SecretKeySpec(md5((key == null ? "" : key).getBytes(StandardCharsets.UTF_8)), AES);
	}

	private static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// 每个Java平台都必须提供MD5
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking after the shift removes sign extension: byte 0xAB is -85, -85 >> 4 is -6,
			// and -6 & 0xf is 10, giving 'a'. Sixteen bytes produce 32 lowercase characters.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
