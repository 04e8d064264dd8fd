/*
 * Checks DigestUtils' MD5, SHA-1 and SHA-512 against fixed lowercase hex digests, and that each
 * passes null through as null.
 */
package ng.cloudware.nescrow.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DigestUtilsTest {

    @Test
    public void digestsAreLowercaseHexOfTheUtf8TextAndNullStaysNull() {
        // The ï takes two bytes in UTF-8, so digests of any other encoding would not match.
        String naira = "Na\u00efra";
        assertEquals("1f3968c3148e01dee974c12debadbad0", DigestUtils.md5(naira));
        assertEquals("b546fdc12a6893be16e341d85916b2c451a47a41", DigestUtils.sha1(naira));
        assertEquals("977e7ab71fbfe28e8a52595c7bdf55335b5960657114387cb8f8e443307e33c7"
                + "8652aaf4ac7803bce2c843f751a5b60b3086423fd11ef7cfadf5ff33897328b3", DigestUtils.sha512(naira));
        assertNull(DigestUtils.md5(null));
        assertNull(DigestUtils.sha1(null));
        assertNull(DigestUtils.sha512(null));
    }
}
