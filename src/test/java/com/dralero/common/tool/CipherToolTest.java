/*
 * Checks CipherTool's Map-level signing and encryption with one key pair generated for the class,
 * and a round trip through SymmetricCipherTool. generateKeyPair returns both keys as strings under
 * private_key and public_key, and every other call takes them in that form.
 */
package com.dralero.common.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;

class CipherToolTest {
    private static final Map<String, String> keys = CipherTool.generateKeyPair();

    @Test
    void signAndVerify() {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("sensor", "HD-32");
        data.put("temperature", 12.5);
        String signature = CipherTool.sign(data, keys.get("private_key"));

        Map<String, Object> reordered = new LinkedHashMap<String, Object>();
        reordered.put("temperature", 12.5);
        reordered.put("sensor", "HD-32");
        // Verification succeeds on the same entries inserted in another order, so the signed form
        // must not depend on Map order; changing one value must make it fail.
        assertTrue(CipherTool.verify(reordered, signature, keys.get("public_key")));
        reordered.put("temperature", 13.5);
        assertFalse(CipherTool.verify(reordered, signature, keys.get("public_key")));
    }

    @Test
    void encryptAndDecryptPastOneBlock() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("note", "温度".repeat(200));
        data.put("count", 3);
        String encrypted = CipherTool.encrypt(data, keys.get("public_key"));
        // Over 1200 bytes of UTF-8 take several 245-byte blocks of a 2048-bit key, 256 bytes out each.
        assertEquals(5 * 256, Base64Tool.decode(encrypted).length);
        // decrypt must return a Map equal to the input, so count comes back as an Integer and the
        // long note survives the block boundaries.
        assertEquals(data, CipherTool.decrypt(encrypted, keys.get("private_key")));
        // The platform key is 512 bits: 53 bytes in, 64 bytes out per block.
        assertEquals(0, Base64Tool.decode(CipherTool.encrypt(data, CipherTool.PLATFORM_PUBLIC_KEY)).length % 64);
    }

    @Test
    void symmetricRoundTrip() {
        // getDefault supplies one key used for both directions, while generateKey builds a fresh
        // key for the named algorithm.
        SecretKey key = SymmetricCipherTool.getDefault();
        byte[] encrypted = SymmetricCipherTool.encrypt("probe 1".getBytes(), key);
        assertEquals("probe 1", new String(SymmetricCipherTool.decrypt(encrypted, key)));
        assertEquals("AES", SymmetricCipherTool.generateKey("AES").getAlgorithm());
    }
}
