/*
 * Generates and tracks purchase nonces and checks signed purchase data against the app's
 * configured RSA public key. Nonces sit in a static set: generateNonce adds one when a
 * purchase-information request is built, isNonceKnown is consulted during verification, and
 * removeNonce drops it after a successful check. verifySignature decodes the key on each call and
 * returns false on a verification error instead of throwing.
 */
package com.galsanix.vividruntime.purchase.google;

import com.galsanix.vividruntime.config.ConfigKeys;
import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.utils.Base64Decoder;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;

public final class SignatureVerifier
{
	/**
	 * Boxed Longs shared by all callers; a nonce that is never removed stays for the life of the
	 * process.
	 */
	private static final HashSet sNonces = new HashSet();// NOSONAR

	private static SecureRandom sRandom = new SecureRandom();

	/**
	 * Read once when the class is loaded.
	 */
	private static final String sPublicKey = ConfigKeys.getPublicKey();

	public static long generateNonce()
	{
		long nonce = sRandom.nextLong();
		sNonces.add(Long.valueOf(nonce));
		return nonce;
	}

	private static PublicKey decodePublicKey(String encodedPublicKey) throws InvalidKeyException
	{
		try
		{
			// The key is expected as Base64 of an X.509 encoded RSA public key.
			byte[] decodedKey = new Base64Decoder().decode(encodedPublicKey);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		}
		catch (NoSuchAlgorithmException e)
		{
			// A runtime without RSA is treated as unrecoverable and thrown unchecked.
			throw new RuntimeException(e);
		}
		catch (InvalidKeySpecException e)
		{
			DebugLog.warn("Invalid key specification.");
			// A bad key reaches the InvalidKeyException catch of verifySignature, which refuses.
			throw new InvalidKeyException(e);
		}
	}

	public static void removeNonce(long nonce)
	{
		sNonces.remove(Long.valueOf(nonce));
	}

	static boolean isNonceKnown(long nonce)
	{
		return sNonces.contains(Long.valueOf(nonce));
	}

	public static boolean verifySignature(String signedData, String signature)
	{
		try
		{
			PublicKey key = decodePublicKey(sPublicKey);
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// getBytes() uses the platform default charset, so these bytes must match the bytes
			// that were signed.
			sig.update(signedData.getBytes());
			// The signature arrives Base64 encoded and is decoded before the SHA1withRSA check.
			if (!sig.verify(new Base64Decoder().decode(signature)))
			{
				DebugLog.warn("Signature verification failed.");
				return false;
			}

			return true;
		}
		catch (NoSuchAlgorithmException e)
		{
			DebugLog.warn("NoSuchAlgorithmException.");
		}
		catch (InvalidKeyException e)
		{
			DebugLog.warn("Invalid key specification.");
		}
		catch (SignatureException e)
		{
			DebugLog.warn("Signature exception.");
		}
		// Reached after any of the caught exceptions, so they all read as a failed signature.
		return false;
	}
}
