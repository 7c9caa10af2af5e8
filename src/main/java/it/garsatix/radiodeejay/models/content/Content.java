/*
 * Describes an attachable media item by MIME family, file path, raw bytes and a coarse Type. Every
 * getter is marked non-null, so implementations such as EmptyContent return empty values instead
 * of null. Type.mime maps each kind to its top-level MIME family name.
 */
package it.garsatix.radiodeejay.models.content;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public interface Content extends Serializable {
    enum Type {
        UNKNOWN, PICTURE, AUDIO;

        /**
         * The default branch is never reached with the three current constants but keeps the
         * switch total; a null argument throws before any case is chosen.
         */
        public static String mime(Type t) {
            switch (t) {
                case UNKNOWN:
                    return "text";
                case PICTURE:
                    return "image";
                case AUDIO:
                    return "audio";
                default:
                    return "text";
            }
        }
    }

    @NotNull
    String getMediaType();

    @NotNull
    String getFilePath();

    @NotNull
    byte[] getFileData();

    @NotNull
    Type getType();
}
