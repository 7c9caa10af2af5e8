/*
 * Null-object Content: an empty media type and path, a zero-length byte array and Type.UNKNOWN, so
 * "no attachment" can be handled like any other content without null checks.
 */
package it.garsatix.radiodeejay.models.content;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class EmptyContent implements Content, Serializable {
    private static final long serialVersionUID = 2L;

    @Override
    @NotNull
    public String getMediaType() {
        return "";
    }

    @Override
    @NotNull
    public String getFilePath() {
        return "";
    }

    @NotNull
    @Override
    public byte[] getFileData() {
        // A new array on each call, so a caller writing into it cannot affect later results.
        return new byte[0];
    }

    @NotNull
    @Override
    public Type getType() {
        return Type.UNKNOWN;
    }
}
