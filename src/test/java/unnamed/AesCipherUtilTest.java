package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.crypto.Cipher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The AES helpers: file and stream encryption with a hashed key, and CBC string encryption. */
class AesCipherUtilTest {

    /**
     * The word "points" must not appear in the encrypted file, which shows the data is not stored
     * as plain text.
     */
    private static final byte[] DATA = "points 1 2 3\nscan 4".getBytes(StandardCharsets.UTF_8);

    @Test
    void encryptsAFileAndDecryptsItBackWithTheSameKey(@TempDir Path dir) throws Exception {
        Path plain = Files.write(dir.resolve("plain"), DATA);
        Path secret = dir.resolve("secret");
        Path back = dir.resolve("back");
        AesCipherUtil.encryptFile("key", plain.toFile(), secret.toFile());
        // Decoded only to search for the plain word.
        assertFalse(new String(Files.readAllBytes(secret), StandardCharsets.UTF_8).contains("points"));
        AesCipherUtil.decryptFile("key", secret.toFile(), back.toFile());
        assertArrayEquals(DATA, Files.readAllBytes(back));
        // a null key decrypts with the default key, as the project store is written
        ByteArrayOutputStream withDefault = new ByteArrayOutputStream();
        AesCipherUtil.encryptStream(AesCipherUtil.getDefaultKey(), new ByteArrayInputStream(DATA), withDefault);
        // A null key selects the default key; the stream is closed by the try.
        try (InputStream in = AesCipherUtil.decryptInputToStream(null, new ByteArrayInputStream(withDefault.toByteArray()))) {
            assertArrayEquals(DATA, in.readAllBytes());
        }
    }

    @Test
    void aWrongKeyFailsWithACryptoException() {
        ByteArrayOutputStream secret = new ByteArrayOutputStream();
        AesCipherUtil.encryptStream("key", new ByteArrayInputStream(DATA), secret);
        // Another key must throw CryptoException rather than return data.
        assertThrows(CryptoException.class, () -> AesCipherUtil.decryptStream("other",
                new ByteArrayInputStream(secret.toByteArray()), new ByteArrayOutputStream()));
    }

    @Test
    void encryptsAStringAndDecryptsItBackWithTheSameKey() {
        // The non-ASCII character checks that the round trip keeps the text's characters.
        String secret = AesCipherUtil.cryptString(Cipher.ENCRYPT_MODE, "key", "survey 42 é");
        assertNotEquals("survey 42 é", secret);
        assertEquals("survey 42 é", AesCipherUtil.cryptString(Cipher.DECRYPT_MODE, "key", secret));
    }

    @Test
    void encryptsAStringWithKeyAndVectorAndRefusesBrokenInput() {
        // Key and vector are 16 characters each, the 16 bytes of an AES-128 key and of the AES
        // block that the vector must fill.
        String key = "0123456789abcdef";
        String iv = "fedcba9876543210";
        String secret = AesStringCipher.encrypt(key, iv, "survey 42");
        assertEquals("survey 42", AesStringCipher.decrypt(key, iv, secret));
        // Input that does not decrypt gives null, not an exception.
        assertNull(AesStringCipher.decrypt(key, iv, "not base64 of a block"));
    }
}
