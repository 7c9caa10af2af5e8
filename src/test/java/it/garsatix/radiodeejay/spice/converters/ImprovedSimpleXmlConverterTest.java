/*
 * Checks where ImprovedSimpleXmlConverter takes the text encoding of a response body. The helper
 * title encodes a one-item RSS document in the given charset, with an optional XML declaration,
 * and returns the parsed title. The three cases set the order of precedence: a charset in the
 * Content-Type header wins even over a contradicting declaration, then the declaration, then UTF-8
 * when neither is present.
 */
package it.garsatix.radiodeejay.spice.converters;

import it.garsatix.radiodeejay.models.rss.Rss;

import org.junit.Test;

import retrofit.mime.TypedByteArray;

import static org.junit.Assert.assertEquals;

public class ImprovedSimpleXmlConverterTest {

    private static String title(String mimeType, String declaration, String charset) throws Exception {
        byte[] xml = (declaration + "<rss><channel><item><title>Città</title></item></channel></rss>").getBytes(charset);
        Rss rss = (Rss) new ImprovedSimpleXmlConverter().fromBody(new TypedByteArray(mimeType, xml), Rss.class);
        return rss.channel.items.get(0).title;
    }

    @Test
    public void decodesByHeaderCharsetThenXmlDeclarationThenUtf8() throws Exception {
        assertEquals("Città", title("text/xml; charset=\"ISO-8859-1\"", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "ISO-8859-1"));
        assertEquals("Città", title("text/xml", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>", "ISO-8859-1"));
        assertEquals("Città", title("text/xml", "", "UTF-8"));
    }
}
