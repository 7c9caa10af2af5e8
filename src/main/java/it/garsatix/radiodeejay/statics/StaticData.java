/*
 * Shared punctuation and whitespace strings used when building or splitting display text.
 */
package it.garsatix.radiodeejay.statics;

/**
 * Class that declare a static fields
 */
public class StaticData {

    /** String that represent an empty symbol **/
    public static final String SYMBOL_EMPTY = "";

    /** String that represent a colon symbol **/
    public static final String SYMBOL_COLON = ":";

    /** String that represent the < symbol **/
    public static final String SYMBOL_TAG = "<";

    /** String that represent a space symbol **/
    public static final String SYMBOL_SPACE = " ";

    /** String that represent a new line symbol **/
    public static final String SYMBOL_NEW_STR = "\n";

    /** String that represent the + symbol **/
    public static final String SYMBOL_PLUS = "+";

    /**
     * These are compile-time constants, so their values are copied into every class that uses
     * them, and changing one means recompiling those classes too.
     */
    public static final String SYMBOL_MINUS = "-";

    public static final String SYMBOL_LEFT_PAR = "(";
    public static final String SYMBOL_RIGHT_PAR = ")";
}
