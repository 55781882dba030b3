/*
 * Encrypts and decrypts streams, files and strings with AES under a key made by hashing a text key
 * with SHA-256. Every path ends in crypt, which pushes the input through one Cipher in 1024-byte
 * chunks. The file variants open and close the streams around crypt, the ToStream variants hold
 * the whole result in memory, and the string variants add a charset and Base64. A static
 * initializer fills a string table at class load, before any method runs; defaults, messages and
 * the algorithm fields are read from it by fixed index.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;

public class AesCipherUtil {
    public static final int KEY_LENGTH = 16; // bytes
    private static final String CIPHER_TRANSFORM;
    private static final String AES_ALGORITHM;
    private static final String KEY_ALGORITHM;
    private static final String SECRET_KEY_ALGORITHM;

    /**
     * Filled once by the static block and then read only by fixed positions, so its length of 18
     * must cover every index used below.
     */
    private static final String STRINGS[];

    static {
        // decode the packed string table
        String[] strings = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk, given here because no length character comes before it; each
        // later length is read from the character that follows a chunk.
        char chunkLength = '\u0017';
        // Starts at -1 so the pos++ at the top of each pass lands on 0 for the first chunk and
        // steps past the length character for later ones.
        int pos = -1;
        int xorKey = 106;
        boolean secondPart = false;
        while (true) {
            // Once the packed text is empty, every slot from count onward is filled and the loop
            // ends, so no slot is ever left null.
            if (packed.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 characters; each character is XORed with xorKey
                // combined with the mask for its position.
                switch (index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            // If characters remain, the one at pos is the next chunk's length and the loop goes
            // on; otherwise the current part is finished.
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // The first part is done, so the loop switches to a second packed text with its own
            // key and first length; secondPart makes it stop after that one.
            packed = "";
            packedLength = "".length();
            chunkLength = ' ';
            pos = -1;
            xorKey = 68;
            secondPart = true;
        }
        // Two fields read the same entry, index 3.
        STRINGS = strings;
        KEY_ALGORITHM = strings[3];
        AES_ALGORITHM = strings[5];
        CIPHER_TRANSFORM = strings[6];
        SECRET_KEY_ALGORITHM = strings[3];
    }

    public static String getDefaultKey() {
        return STRINGS[9];
    }
    
    public static String getDefaultIv() {
        return STRINGS[11];
    }
    
    /**
     * Derives a key from three table entries joined together and prints it; any failure is only
     * logged at debug level.
     */
    public static void main(String[] args) {
        String key = STRINGS[4] + STRINGS[7] + STRINGS[2];
        try {
            SecretKeySpec skey = deriveKey(key);
            System.out.println(STRINGS[15] + skey.getEncoded().toString());
        } catch (Exception e1) {
            Log.logger.debug(Log.getStackTrace(e1));
        }
    }

    /**
     * Turns a key string into a {@link SecretKeySpec} by hashing its bytes and keeping the middle
     * {@link #KEY_LENGTH} bytes of the digest.
     *
     * @param key
     *            user's secret key
     * @return instance of {@link SecretKeySpec}
     * @throws UnsupportedEncodingException
     *             if could not extract the bytes from key
     * @throws NoSuchAlgorithmException
     *             if the digest algorithm is invalid
     */
    public static SecretKeySpec deriveKey(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] keyBytes = key.getBytes("UTF-8");
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] longBytes = digest.digest(keyBytes);

        // now take the middle bytes of the digest
        // we would like something short for a cipher
        if (longBytes.length >= KEY_LENGTH) {
            // SHA-256 always yields 32 bytes, so start is (32 - 16) / 2 = 8 and bytes 8 through 23
            // are kept, which gives a 16-byte AES-128 key.
            int start = (longBytes.length - KEY_LENGTH) / 2;
            int end = start + KEY_LENGTH;
            longBytes = Arrays.copyOfRange(longBytes, start, end);
        }

        // The same text key always gives the same key bytes, so encryption and decryption only
        // need to agree on the string.
        SecretKeySpec key1 = new SecretKeySpec(longBytes, "AES");

        return key1;
    }

    /**
     * @param key
     *            See {@link #deriveKey(String)} for details.
     */
    public static void encryptStream(String key, InputStream in, OutputStream out) throws CryptoException {
        crypt(Cipher.ENCRYPT_MODE, key, in, out);
    }

    /**
     * @param key
     *            See {@link #deriveKey(String)} for details.
     */
    public static void decryptStream(String key, InputStream in, OutputStream out) throws CryptoException {
        crypt(Cipher.DECRYPT_MODE, key, in, out);
    }

    /**
     * @param key
     *            See {@link #deriveKey(String)} for details.
     */
    public static void encryptFile(String key, File in, File out) throws CryptoException {
        cryptFile(Cipher.ENCRYPT_MODE, key, in, out);
    }

    /**
     * @param key
     *            See {@link #deriveKey(String)} for details.
     */
    public static void decryptFile(String key, File in, File out) throws CryptoException {
        cryptFile(Cipher.DECRYPT_MODE, key, in, out);
    }

    /**
     * @param key
     *            See {@link #deriveKey(String)} for details. Uses the default key if key is null.
     */
    public static InputStream decryptFileToStream(String key, File in) throws CryptoException {
        // A null key falls back to the table's default key before decryption.
        if (key == null) {
            key = getDefaultKey();
        }
        return cryptFileToStream(Cipher.DECRYPT_MODE, key, in);
    }

    /**
     * @param key
     *            See {@link #deriveKey(String)} for details. Uses the default key if key is null.
     */
    public static InputStream decryptInputToStream(String key, InputStream in) throws CryptoException {
        if (key == null) {
            key = getDefaultKey();
        }
        try {
            return AesCipherUtil.cryptToStream(Cipher.DECRYPT_MODE, key, in);
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException
                | BadPaddingException | IOException e) {
            // Any failure inside cryptToStream surfaces to the caller as one CryptoException.
            throw new CryptoException(STRINGS[0], e);
        }
    }

    private static void cryptFile(int mode, String key, File in, File out) throws CryptoException {
        // Both files are closed when crypt returns or throws; crypt itself never closes the
        // streams it is given.
        try (FileInputStream fis = new FileInputStream(in); FileOutputStream fos = new FileOutputStream(out)) {
            crypt(mode, key, fis, fos);
        } catch (IOException e) {
            throw new CryptoException(STRINGS[1], e);
        }
    }

    private static void crypt(int mode, String key, InputStream in, OutputStream out) throws CryptoException {
        try {
            SecretKeySpec skey = deriveKey(key);
            // Only the algorithm name is given, so the provider's default mode and padding apply,
            // and init receives no IV.
            final Cipher cipher = Cipher.getInstance("AES");

            cipher.init(mode, skey);

            byte[] buffer = new byte[1024];
            // Reads until read returns -1; update only gets the bytes actually read, so a short
            // last read adds no stale buffer contents.
            for (int bytesRead = 0; (bytesRead = in.read(buffer)) > 0;) {
                out.write(cipher.update(buffer, 0, bytesRead));
            }

            // doFinal must come last: it handles the final partial block and the padding, and on
            // decrypt a wrong key or damaged data usually fails here with BadPaddingException.
            out.write(cipher.doFinal());

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException
                | IllegalBlockSizeException | IOException e) {
            throw new CryptoException(STRINGS[14], e);
        }
    }

    private static InputStream cryptToStream(int mode, String key, InputStream in) throws CryptoException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IOException,
            IllegalBlockSizeException, BadPaddingException {
        // The whole output is held in memory, so a large input costs as much heap as its result.
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        crypt(mode, key, in, out);
        InputStream decrypted = new ByteArrayInputStream(out.toByteArray());

        return decrypted;
    }

    /**
     * Any failure is logged and the method returns null instead of throwing.
     */
    private static InputStream cryptQuietly(int mode, String key, InputStream in) {
        try {
            return cryptToStream(mode, key, in);
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException
                | BadPaddingException | IOException e) {
            Log.logger.error(Log.getStackTrace(e));
        }
        return null;
    }

    private static InputStream cryptFileToStream(int mode, String key, File file) throws CryptoException {
        // The file is closed on return, which is fine because cryptToStream has already read all
        // of it into memory.
        try (InputStream is = new FileInputStream(file)) {
        	return cryptToStream(mode, key, is);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException
                | IllegalBlockSizeException | IOException e) {

            throw new CryptoException(STRINGS[16], e);
        }
    }

    public static String cryptString(int mode, String key, String input) throws CryptoException {
        return cryptStringWithCharset(mode, key, input, "UTF-8");
    }

    public static String cryptStringWithCharset(int mode, String key, String input, String charset) throws CryptoException {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            
            // the cipher's bytes are carried as Base64 text: encrypting writes it, decrypting reads it
            InputStream is = cryptQuietly(mode, key, mode == Cipher.ENCRYPT_MODE ? IOUtils.toInputStream(input, charset)
                    : new ByteArrayInputStream(Base64.decodeBase64(input)));
            // In encrypt mode the cipher bytes go out as Base64 text; br stays null, so the
            // finally block has nothing to close.
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.encodeBase64String(IOUtils.toByteArray(is));
            }
            // The decrypted bytes are decoded with the same charset the caller gave.
            br = new BufferedReader(new InputStreamReader(is, charset));
            String line = null;
            // readLine drops line terminators, so the lines are joined with nothing between them:
            // a plaintext of "a\nb" comes back as "ab".
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            // An IOException is logged and whatever was read so far is returned, possibly an empty
            // string.
            Log.logger.error(STRINGS[13]);
            Log.logger.error(Log.getStackTrace(e));
            Log.logger.error(e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.logger.debug(Log.getStackTrace(e));
                }
            }
        }

        return sb.toString();
    }

    public static String cryptFileToString(int mode, String key, File input) throws CryptoException {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            // A CryptoException from here is not caught below and passes up to the caller.
            InputStream is = cryptFileToStream(mode, key, input);
            // No charset is given, so the platform default decodes the bytes, unlike
            // cryptStringWithCharset.
            br = new BufferedReader(new InputStreamReader(is));

            // As in cryptStringWithCharset, line breaks are dropped and the lines are joined
            // directly.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            Log.logger.debug(Log.getStackTrace(e));
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.logger.debug(Log.getStackTrace(e));
                }
            }
        }

        return sb.toString();
    }
}
