package com.norvelin.weijianzhi.encrypt;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * ukey 的编码: 本地保存时用 setEncrypt 编码, 发送请求前用 getEncrypt 转成接口要的格式.
 * 接口格式: ukey 的 UTF-8 字节与 KEY 循环异或后 Base64(URL 安全, 不换行), 服务端异或回去得到 ukey.
 */
public class Encrypt {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] KEY = "weijianzhi".getBytes(UTF8);
	private static final int FLAGS = Base64.NO_WRAP | Base64.URL_SAFE;

	/**
	 * 保存用: 服务端给的 ukey -> 本地保存的值.
	 */
	public static String setEncrypt(String ukey) {
		if (ukey == null || ukey.length() == 0) {
			return "";
		}
		// The stored form is plain URL-safe Base64 of the UTF-8 bytes, with no XOR.
		return Base64.encodeToString(ukey.getBytes(UTF8), FLAGS);
	}

	/**
	 * 发送用: 本地保存的值 -> 请求参数 ukey. 没保存过(空串)时返回空串.
	 */
	public static String getEncrypt(String stored) {
		if (stored == null || stored.length() == 0) {
			return "";
		}
		// Must use the same FLAGS as setEncrypt, or URL-safe input will not decode.
		byte[] ukey = Base64.decode(stored, FLAGS);
		for (int i = 0; i < ukey.length; i++) {
			// KEY is 10 bytes, so byte 10 is XORed with KEY[0] again.
			ukey[i] ^= KEY[i % KEY.length];
		}
		return Base64.encodeToString(ukey, FLAGS);
	}
}
