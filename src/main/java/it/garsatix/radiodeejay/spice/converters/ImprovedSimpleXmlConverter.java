/*
 * Retrofit converter that reads and writes XML through a Simple XML Serializer, a Persister by
 * default. On reading, the text charset is taken from the charset parameter of the response mime
 * type. Failing that, it comes from an encoding attribute found in the body's first 256 bytes,
 * otherwise UTF-8. The body is peeked with mark and reset so the deserializer still sees those
 * bytes. Writing always produces UTF-8 bytes labelled application/xml with charset UTF-8.
 */
package it.garsatix.radiodeejay.spice.converters;

import de.akquinet.android.androlog.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class ImprovedSimpleXmlConverter implements Converter {

    /**
     * Matches the charset parameter of a content type. The value runs up to whitespace or a
     * semicolon, so text/xml; charset="ISO-8859-1" captures the quoted value, and parseCharset
     * then strips the quotes.
     */
    private static final Pattern CHARSET = Pattern.compile("\\Wcharset=([^\\s;]+)", Pattern.CASE_INSENSITIVE);
    /**
     * Matches a double-quoted encoding attribute, such as encoding="UTF-8" in an XML declaration,
     * giving UTF-8; single-quoted values are not matched.
     */
    private static final Pattern ENCODING = Pattern.compile("\\Wencoding=\"([^\\s;]+)\"", Pattern.CASE_INSENSITIVE);
    /**
     * Number of leading body bytes peeked for the XML declaration, and also the mark's read limit.
     */
    private static final int MAX_BUFFER_COUNT = 256;

    private Serializer serializer;

    public ImprovedSimpleXmlConverter() {
        serializer = new Persister();
    }

    public ImprovedSimpleXmlConverter(Serializer serializer) {
        this.serializer = serializer;
    }

    /**
     * Returns an empty string when the content type has no charset parameter, which fromBody
     * treats as the signal to fall back.
     */
    public static String parseCharset(String contentType) {
        Matcher m = CHARSET.matcher(contentType);
        if (m.find())
            return m.group(1).replaceAll("[\"\\\\]", "");

        return "";
    }

    /**
     * Decodes the peeked bytes as UTF-8, which is enough for an ASCII XML declaration, then
     * rewinds. It returns an empty string when mark is unsupported or no attribute is found. Any
     * read failure is wrapped as ConversionException.
     */
    public static String parseEncoding(BufferedInputStream is) throws ConversionException {
        String encoding = "";

        byte[] buffer = new byte[MAX_BUFFER_COUNT];
        if (is.markSupported()) {
            try {
                is.mark(MAX_BUFFER_COUNT);
                // One read may fill less than the buffer; the rest stays zero and decodes to NUL
                // characters that the pattern cannot match.
                is.read(buffer, 0, MAX_BUFFER_COUNT);

                String str = new String(buffer, "UTF-8");
                Matcher m = ENCODING.matcher(str);
                if (m.find())
                    encoding = m.group(1).replaceAll("[\"\\\\]", "");

                // Rewinds to the mark so the deserializer reads the document from its first byte.
                is.reset();
            } catch (Exception e) {
                throw new ConversionException(e);
            }
        }

        return encoding;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String charset = "";
        String encoding = "";

        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(body.in());
        } catch (IOException e) {
            throw new ConversionException(e);
        }

        if (body.mimeType() != null)
            charset = parseCharset(body.mimeType());

        // The body is only peeked when the header gave no charset, so the header always wins over
        // the declaration.
        if (charset.isEmpty()) {
            encoding = parseEncoding(is);
            if (encoding.isEmpty())
                encoding = "UTF-8";

            charset = encoding;
        }

        Object o = null;
        try {
            // The target type is cast to Class, so a parameterized type fails here and is reported
            // as a ConversionException like any parse error.
            InputStreamReader is2 = new InputStreamReader(is, charset);
            o = serializer.read((Class) type, is2);
        } catch (Exception e) {
            throw new ConversionException(e);
        }

        return o;
    }

    @Override
    public TypedOutput toBody(Object object) {
        String xml;
        try {
            StringWriter out = new StringWriter();
            serializer.write(object, out);
            xml = out.toString();
            return new XmlTypedOutput(xml.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this branch is not expected
            // to run.
            throw new AssertionError(e);
        } catch (Exception e) {
            // Other serialization failures fail the call that sends the body.
            Log.i(this, "[EX]", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Holds the already encoded XML so length reports the exact byte count written by writeTo.
     */
    private static class XmlTypedOutput implements TypedOutput {
        private final byte[] xmlBytes;

        XmlTypedOutput(byte[] xmlBytes) {
            this.xmlBytes = xmlBytes;
        }

        @Override
        public String fileName() {
            return null; // unknown
        }

        @Override
        public long length() {
            return xmlBytes.length;
        }

        @Override
        public String mimeType() {
            return "application/xml; charset=UTF-8";
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(xmlBytes);
        }
    }
}
