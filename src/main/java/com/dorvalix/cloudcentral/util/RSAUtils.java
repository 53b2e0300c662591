/*
 * Generates RSA key pairs, exports them as Base64 strings, and encrypts with a public key or
 * decrypts with a private key. genKeyPair fills a map whose two entries getPublicKey and
 * getPrivateKey read back and encode. The encrypt and decrypt methods parse those Base64 strings
 * into keys again. Both directions pass through doBlocks, which splits the input into chunks
 * because a single RSA operation handles at most one block.
 */
package com.dorvalix.cloudcentral.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * 登录握手用的RSA工具：1024位密钥，RSA/ECB/PKCS1Padding，
 * 加密按117字节分块、解密按128字节分块，结果顺序拼接。
 * 密钥以 Base64(不换行) 交换：公钥为X.509编码，私钥为PKCS#8编码。
 */
public class RSAUtils {

	private static final String KEY_ALGORITHM = "RSA";
	private static final String CIPHER_MODE = "RSA/ECB/PKCS1Padding";
	private static final int KEY_SIZE = 1024;
	/** 1024位密钥 PKCS1 填充下一次最多加密的字节数 */
	private static final int MAX_ENCRYPT_BLOCK = 117;
	/** 1024位密钥的密文块长度 */
	private static final int MAX_DECRYPT_BLOCK = 128;

	private static final String PUBLIC_KEY = "RSAPublicKey";
	private static final String PRIVATE_KEY = "RSAPrivateKey";

	/**
	 * 生成密钥对，Map 中 "RSAPublicKey" 为公钥，"RSAPrivateKey" 为私钥
	 */
	public static Map<String, Object> genKeyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
		// Both block-size constants follow from this size; a 2048-bit key would need 245 and 256
		// instead.
		generator.initialize(KEY_SIZE);
		KeyPair keyPair = generator.generateKeyPair();
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
		Map<String, Object> keyMap = new HashMap<String, Object>(2);
		keyMap.put(PUBLIC_KEY, publicKey);
		keyMap.put(PRIVATE_KEY, privateKey);
		return keyMap;
	}

	/** 私钥的 Base64(PKCS#8) */
	public static String getPrivateKey(Map<String, Object> keyMap) throws Exception {
		// The map must come from genKeyPair; a missing entry throws NullPointerException at
		// getEncoded.
		Key key = (Key) keyMap.get(PRIVATE_KEY);
		return Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
	}

	/** 公钥的 Base64(X.509) */
	public static String getPublicKey(Map<String, Object> keyMap) throws Exception {
		Key key = (Key) keyMap.get(PUBLIC_KEY);
		return Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
	}

	/**
	 * 用 Base64 公钥加密
	 */
	public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
		// Base64.DEFAULT decoding also accepts the NO_WRAP strings produced by getPublicKey and
		// getPrivateKey.
		byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
		PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance(CIPHER_MODE);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return doBlocks(cipher, data, MAX_ENCRYPT_BLOCK);
	}

	/**
	 * 用 Base64 私钥解密（ConnectService 解密登录应答）
	 */
	public static byte[] decryptByPrivateKey(byte[] encryptedData, String privateKey) throws Exception {
		byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
		PrivateKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance(CIPHER_MODE);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return doBlocks(cipher, encryptedData, MAX_DECRYPT_BLOCK);
	}

	/**
	 * For example, 200 plaintext bytes are encrypted as 117 + 83, giving two 128-byte blocks (256
	 * bytes); decrypting those 256 bytes in 128-byte steps restores 117 + 83. Empty input returns
	 * an empty array without calling the cipher.
	 */
	private static byte[] doBlocks(Cipher cipher, byte[] data, int blockSize) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offset = 0;
		while (offset < data.length) {
			int len = Math.min(blockSize, data.length - offset);
			// Each doFinal resets the cipher, so the same Cipher instance handles the next chunk.
			out.write(cipher.doFinal(data, offset, len));
			offset += len;
		}
		return out.toByteArray();
	}
}
