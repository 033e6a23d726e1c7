package com.evdeza.papa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request encryption that the server has to read: DES with the default key, then Base64 without white space. */
@RunWith(RobolectricTestRunner.class)
public class DesUtilsTest {

    @Test
    public void defaultKeyEncryptionIsPlainDesAndBase64AndComesBack() throws Exception {
        String encrypted = DesUtils.encryptWithDefaultKey("{\"phone\":\"13800000000\", \"pwd\":\"a b\"}");
        // white space goes before encryption, and none is left in the Base64 text
        assertEquals("{\"phone\":\"13800000000\",\"pwd\":\"ab\"}", DesUtils.decryptWithDefaultKey(encrypted));
        assertEquals(DesUtils.removeWhitespace(encrypted), encrypted);

        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, DesUtils.generateSecretKey("DES_KEY_PLACEHOLDER"));
        assertEquals("{\"phone\":\"13800000000\",\"pwd\":\"ab\"}",
                new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), "UTF-8"));
    }

    @Test
    public void otherKeyGivesOtherText() throws Exception {
        assertNotEquals(DesUtils.encryptWithDefaultKey("123456"), DesUtils.encryptText("123456", "another8"));
        assertEquals(null, DesUtils.decryptWithDefaultKey(""));
    }
}
