package wallview;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password based encryption of the commands sent to remote desktop agents: an AES-128 key is
 * derived from the password with PBKDF2 (HmacSHA256, the salt and count below), and each command
 * is sent as "RDAENC " + Base64(random 16 byte IV + AES/CBC/PKCS5 cipher text). An agent with the
 * same password derives the same key.
 */
class EncryptionEngine
{
	static final String PREFIX = "RDAENC ";
	static final byte[] SALT = "wallview-rda-pbe".getBytes(StandardCharsets.US_ASCII);
	static final int ITERATIONS = 10000;

	private SecretKeySpec Key;
	private SecureRandom Random = new SecureRandom();

	EncryptionEngine(char[] password) throws Exception
	{
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		Key = new SecretKeySpec(factory.generateSecret(new PBEKeySpec(password, SALT, ITERATIONS, 128)).getEncoded(), "AES");
	}

	String EncryptMessage(String message)
	{
		try
		{
			byte[] iv = new byte[16];
			Random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, Key, new IvParameterSpec(iv));
			byte[] text = cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));
			byte[] all = new byte[iv.length + text.length];
			System.arraycopy(iv, 0, all, 0, iv.length);
			System.arraycopy(text, 0, all, iv.length, text.length);
			return PREFIX + Base64.getEncoder().encodeToString(all);
		}
		catch(Exception e)
		{
			// AES/CBC/PKCS5Padding is in every JDK, so this does not happen.
			throw new IllegalStateException(e);
		}
	}
}
