package unnamed;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AesStringCipher {

    private static final String STRINGS[];

    static {
        // decode the packed string table
        String[] strings = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int pos = -1;
        int xorKey = 87;
        boolean secondPart = false;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0014';
            pos = -1;
            xorKey = 1;
            secondPart = true;
        }
        STRINGS = strings;
    }

    public static String encrypt(String key, String initVector, String value) {
        try {
            if (key == null)  key = AesCipherUtil.getDefaultKey();
            if (initVector == null)  initVector = AesCipherUtil.getDefaultIv();

            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            byte[] encrypted = cipher.doFinal(value.getBytes());

            return Base64.encodeBase64String(encrypted);
        } catch (Exception ex) {
            Log.logger.debug(Log.getStackTrace(ex));
        }

        return null;
    }

    public static String decrypt(String key, String initVector, String encrypted) {
        try {
            if (key == null)  key = AesCipherUtil.getDefaultKey();
            if (initVector == null)  initVector = AesCipherUtil.getDefaultIv();

            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            
            byte[] original = cipher.doFinal(Base64.decodeBase64(encrypted));

            return new String(original);
        } catch (Exception ex) {
            Log.logger.debug(Log.getStackTrace(ex));
        }

        return null;
    }
    
    public static void main(String [] args) {
    	String key = AesCipherUtil.getDefaultKey();
    	try {
			int keyLen = key.getBytes("UTF-8").length*8;
			System.out.println(keyLen);
		} catch (UnsupportedEncodingException e) {
			Log.logger.debug(Log.getStackTrace(e));
		}
    	
    	String test2 = STRINGS[0];
    	
    	// test with key and vector null
    	String encTest= encrypt(null,null,test2);
    	String decTest= decrypt(null,null,encTest);
    	System.out.println(decTest);
    }
}
