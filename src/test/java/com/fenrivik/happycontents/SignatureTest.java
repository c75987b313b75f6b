/*
 * Pins MD5Util.getSignature to a separately computed digest: the pairs are sorted by key, sig is
 * left out, they are joined as k=v with &, hashed as MD5 over UTF-8 and written in lowercase hex.
 */
package com.fenrivik.happycontents;

import static org.junit.Assert.assertEquals;

import com.fenrivik.happycontents.util.MD5Util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;

import org.junit.Test;

/** The rule the API checks every request by: a wrong signature is refused. */
public class SignatureTest {

	@Test
	public void signatureIsTheMd5OfTheKeySortedPairsLeavingSigOut() throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("method", "comment.add");
		params.put("content", "好");
		params.put("app_id", "T00000");
		// length is an Integer, so the signature must use its text form 32.
		params.put("length", 32);
		params.put("sig", "earlier");
		byte[] digest = MessageDigest.getInstance("MD5")
				.digest("app_id=T00000&content=好&length=32&method=comment.add".getBytes(StandardCharsets.UTF_8));
		// %032x keeps the leading zeros BigInteger drops, so a digest starting with zero bytes
		// still gives 32 digits.
		assertEquals(String.format("%032x", new BigInteger(1, digest)), MD5Util.getSignature(params));
	}
}
