/*
 * Produces printf-style text lazily: toString, or the static format, runs doFormat once. doFormat
 * walks the pattern, parses each directive's argument position, flags, width and precision into
 * shared instance fields, and then calls the inner FormatBuffer to append and pad the converted
 * argument in a growable char array. The buffer reads the flags, width and precision from those
 * fields, so each directive is fully parsed before its text is appended. Conversions handled are
 * x, X, d, u, c, s and f, throwables via e and E, and the current stack via t and T. Most
 * problems, such as missing arguments or mismatched types, are printed through reportError and
 * replaced by placeholder text rather than thrown.
 */
package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A minimal implementation of java.util.Formatter.
 */
public class Formatter2 {
    /**
     * Digit tables indexed by a 4-bit value in appendHex; the case of the conversion letter picks
     * which one is used.
     */
    static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();
    static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();
    /**
     * Prefix that appendStackTrace uses to skip leading frames from this class and its nested
     * classes, such as the frames that build the exception for %t.
     */
    static final String CLASS_NAME = Formatter2.class.getName();

    /** output buffer, created on first use */
    FormatBuffer buffer;

    /** otherwise leading spaces */
    boolean zeroPad;

    /** ',' flag present (thousands grouping?) */
    boolean groupThousands;

    /** '-' flag present */
    boolean leftJustify;

    /** '*' flag present: width is taken from the next argument */
    boolean widthFromArg;

    /** field width; 0 = none */
    int width;

    /** number of digits right of decimal */
    int precision;

    /**
     * Pattern kept unformatted: toString returns it as is when there are no arguments, and a
     * nested Formatter2 passed to %s is expanded from it.
     */
    final String format;

    /**
     * Arguments consumed in order by directives, or picked by a 1-based %n$ position.
     */
    final Object[] args;

    // =========================================================================
    // Constructor
    // =========================================================================

    Formatter2(String format, Object... args) {
        // Only stores the pattern and arguments; formatting is deferred until the first toString.
        this.format = format;
        this.args = args;
    }

    // =========================================================================
    // Public methods
    // =========================================================================

    public static String format(String pattern, Object... args) {
        // Formats at once by calling toString on a throwaway instance, e.g. format("%05d", 42)
        // gives "00042".
        return new Formatter2(pattern, args).toString();
    }

    /**
     * Formats the given format string with the parameters.
     */
    void doFormat(String fmt, Object[] args) {
        int p;      // next char to parse in format string
        int q;      // 1-based argument position given as %n$, 0 if none
        final int endFormat = fmt.length();
        int argIndex = 0;   // index into args[]
        // Each pass handles one literal char or one directive; p is left on the directive's last
        // char, so the next pass starts just after it.
        for (int i = 0; i < endFormat; i = p + 1) {
            p = i;

            char ch0 = fmt.charAt(p);
            // Characters other than % are copied straight through.
            if (ch0 != '%') {
                buffer.appendChar(ch0);
                continue;
            }

            p++;
            // Width is cleared for each directive because the positional parse below may set it.
            width = 0;
            // A lone % at the end of the pattern stops formatting and keeps the text written so
            // far.
            if (checkEnd(p, endFormat)) return;
            char ch = fmt.charAt(p);

            // %n$ selects the argument; digits without '$' give the width
            argPosition:
            {
                // A leading nonzero digit starts either a position or a width: in %12$s the digits
                // become q=12, while in %12s the 's' ends the run, 12 becomes the width and q is
                // reset to 0.
                if (ch >= '1' && ch <= '9') {
                    q = ch - '0';
                    while (++p < endFormat) {
                        ch = fmt.charAt(p);
                        if (ch == '$') {
                            p++;
                            break argPosition;
                        }
                        boolean gs = false;
                        switch (ch) {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            q = q * 10 + (ch - '0');
                            break;
                        default:
                            width = q;
                            gs = true;
                            break;
                        }
                        if (gs) {
                            break;
                        }
                    }
                }
                // Reached when no $ was found, so any digits read were a width and select no
                // argument.
                q = 0;
            }

            // now decode flags
            zeroPad = groupThousands = leftJustify = widthFromArg = false;
            // Flags and a digit width are parsed only when leading digits did not already set the
            // width, e.g. %-8s or %05d.
            if (width == 0) {
                while (true) {
                    ch = fmt.charAt(p);
                    if (ch == '-') {
                        leftJustify = true;
                    } else if (ch == '0') {
                        zeroPad = true;
                    } else if (ch == ',') {
                        groupThousands = true;
                    } else if (ch == '*') {
                        widthFromArg = true;
                    } else {
                        break;
                    }
                    p++;
                    if (p >= endFormat) {
                        break;
                    }
                }

                // if we have a width
                if (checkEnd(p, endFormat)) return;
                width = 0;

                // check if supplied in next arg
                if (widthFromArg) {
                    // The width comes from the running index and consumes that argument, so %*d
                    // reads the width and then the value from consecutive arguments; the width
                    // argument must be a Number.
                    if (argIndex < args.length) {
                        width = ((Number) args[argIndex++]).intValue();
                    } else {
                        // With no argument left the error is printed and the width stays 0.
                        reportError(new FormatException("missing argument for %s at index %d", fmt.substring(i, p + 1), i));
                    }
                } else {
                    // Accumulates decimal digits; ch ends on the first non-digit, which the
                    // precision and conversion steps below read.
                    boolean gs = false;
                    while (true) {
                        switch (ch) {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            width = width * 10 + (ch - '0');
                            break;
                        default:
                            gs = true;
                            break;
                        }
                        if (gs || ++p >= endFormat) break;
                        ch = fmt.charAt(p);
                    }
                }
            }

            // A pattern ending after flags or width, such as %-5, stops formatting here.
            if (checkEnd(p, endFormat)) {
                return;
            }

            // get precision
            precision = -1;
            // In %.2f the digits after the dot give precision 2; a bare dot gives 0, and no dot
            // leaves -1, which appendFloat treats as no rounding.
            if (ch == '.') {
                precision = 0;
                while (++p < endFormat) {
                    ch = fmt.charAt(p);
                    boolean gs = false;
                    switch (ch) {
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                        precision = precision * 10 + (ch - '0');
                        break;
                    default:
                        gs = true;
                        break;
                    }

                    if (gs) {
                        break;
                    }
                }
            }
            // A pattern ending inside the precision, such as %.3, stops here.
            if (checkEnd(p, endFormat)) {
                return;
            }

            // %% emits one percent sign and consumes no argument.
            if (ch == '%') {
                buffer.appendChar('%');
            } else if (ch == 't' || ch == 'T') {
                // %t and %T print the current stack, with the width, as in %4t, limiting the frame
                // count; T selects the multi-line layout.
                buffer.appendDumpStack(ch == 'T', width);
            } else {
                // it's a conversion

                // get argument value; an explicit position does not advance the running index
                int nextArgIndex;
                // With %2$s, argIndex becomes 1 for this directive only and nextArgIndex keeps the
                // running index unchanged; without a position the running index advances by one.
                if (q > 0) {
                    nextArgIndex = argIndex;
                    argIndex = q - 1;
                } else {
                    nextArgIndex = argIndex + 1;
                }

                // now produce the result.
                if (argIndex >= args.length) {
                    // A missing argument is rendered as ??? through the string path, so it is
                    // padded like any other field.
                    reportError(new FormatException("missing argument for %s at index %d", fmt.substring(i, p + 1), i));
                    buffer.appendArg('s', "???");
                } else {
                    buffer.appendArg(ch, args[argIndex]);
                }

                argIndex = nextArgIndex;
            }
        }
    }

    /**
     * The buffer doubles as a cache: it is built once, so later calls return the same text without
     * reparsing; with no arguments the pattern comes back unchanged, including any % sequences.
     */
    @Override public String toString() {
        ensureFormatted();
        return buffer == null ? this.format : buffer.toString();
    }

    /**
     * Puts the separator only between items, e.g. a, b, c joined with ", " gives "a, b, c"; an
     * empty iterable gives an empty result.
     */
    public static String join(String separator, Iterable iterable) {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (Object item : iterable) {
            if (index++ > 0) {
                sb.append(separator);
            }
            sb.append(item.toString());
        }
        return sb.toString();
    }

    /**
     * Reports a malformed pattern and returns true when the parse position has run past end, so
     * doFormat can return early.
     */
    boolean checkEnd(int p, int end) {
        if (p >= end) {
            reportError(new FormatException("malformed format: %s at index %d", this.format, p));
            return true;
        }
        return false;
    }

    /**
     * Errors are printed to standard output instead of being thrown, so formatting goes on past
     * bad directives.
     */
    void reportError(final RuntimeException r) {
        System.out.println("ERROR: suppressing format exception: " + r);
    }

    private void ensureFormatted() {
        // Formats only when there are arguments, and only once; the buffer starts at three times
        // the pattern length to leave room for expanded arguments.
        if (args.length > 0 && this.buffer == null) {
            buffer = new FormatBuffer(this.format.length() * 3);
            doFormat(this.format, args);
        }
    }

    /**
     * Output buffer for the formatted text.
     */
    final class FormatBuffer implements CharSequence {
        /**
         * Number of chars written; array slots beyond it are unused capacity.
         */
        int count;
        char[] chars;

        FormatBuffer(int initSize) {
            chars = new char[initSize];
        }

        /**
         * Reverses chars from start up to count in place, since decimal and hex digits are
         * produced least significant first.
         */
        private void reverseRange(int start) {
            int end = count;

            while (end - start >= 2) {
                char tmp = chars[start];
                chars[start++] = chars[--end];
                chars[end] = tmp;
            }
        }

        void appendChar(char ch) {
            // Growing to twice count+1 keeps repeated appends amortized constant time.
            if (count == chars.length) {
                growBuffer(count + 1);
            }
            chars[count++] = ch;
        }

        @Override
        public char charAt(int index) {
            // Bounds are checked against count rather than the array length, so unused capacity
            // stays hidden.
            if (index >= count) {
                throw new IndexOutOfBoundsException(index + " >= limit=" + count);
            }
            return chars[index];
        }

        @Override
        public int length() {
            return count;
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Sub-sequences are not supported; callers use toString instead.
            throw new UnsupportedOperationException();
        }

        @Override public String toString() {
            return new String(chars, 0, count);
        }
        /**
         * Append the argument to the output buffer, then pad it to the field width.
         */
        @SuppressWarnings("cast")
        void appendArg(final char conversion, final Object argument) {
            // Marks where this argument's text begins, so the padding below measures and shifts
            // only that text.
            int start = count;

            Object arg = argument;
            try {
                switch (conversion) {
                case 'X':
                case 'x': {
                    // Narrower integer types are masked to their own width so negatives print as
                    // two's complement of that size, e.g. Integer -1 gives ffffffff rather than
                    // sixteen f digits.
                    long l = ((Number) arg).longValue();
                    if (arg instanceof Integer) {
                        l &= 0xFFFFFFFFL;
                    } else if (arg instanceof Short) {
                        l &= 0xFFFF;
                    } else if (arg instanceof Byte) {
                        l &= 0xFF;
                    }
                    appendHex(l, conversion == 'X');
                    break;
                }

                case 'E':   // dump stack?
                case 'e':   // dump stack
                    // e and E render the throwable with its causes, E on multiple lines, with the
                    // width as the frame limit; a null argument prints null.
                    if (!appendThrowable((Throwable) arg, conversion == 'E', width)) {
                        appendText("null");
                    }

                    break;

                case 's':
                    if (arg == null) arg = "null";
                    // A nested Formatter2 is expanded directly into this buffer, and its parse
                    // reuses and overwrites this instance's flag, width and precision fields.
                    if (arg instanceof Formatter2) {
                        Formatter2 nested = (Formatter2) arg;
                        doFormat(nested.format, nested.args);
                    } else {
                        appendText(arg.toString());
                    }
                    break;

                case 'c':
                    // A non-Character number keeps only its low 16 bits, e.g. 65 gives A.
                    if (arg instanceof Character) {
                        appendChar((Character) arg);
                    } else {
                        appendChar((char) (((Number) arg).intValue() & 0xFFFF));
                    }
                    break;

                // u is handled like d. Each boxed type is narrowed to its own range before
                // widening to long; Double and Float are truncated toward zero, and any other
                // Number goes through byteValue.
                case 'u':
                case 'd':
                    // convert byte, short, int, or long to a long.
                    appendDecimal(
                        arg instanceof Long || arg instanceof Double
                            ? ((Number) arg).longValue()
                            : (arg instanceof Integer || arg instanceof Float
                                ? ((Number) arg).intValue()
                                : (arg instanceof Short
                                    ? ((Number) arg).shortValue()
                                    : ((Number) arg).byteValue())));
                    break;

                case 'f':
                    // Any Number is converted to float first, so double arguments are rounded to
                    // float precision before formatting.
                    appendFloat(((Number) arg).floatValue());
                    break;

                default:
                    // An unsupported conversion reports an error and appends nothing, though the
                    // padding below still fills the field.
                    reportError(new IllegalArgumentException("%" + conversion + ": not supported. SORRY!"));
                    break;
                }

            } catch (ClassCastException | NullPointerException cce) {
                // A wrong argument type, or null where a number is needed, prints ??? in place of
                // the value.
                reportError(new FormatException("%s not compatible with %%%s", arg == null ? null : arg.getClass(), conversion));
                appendText("???");
            }

            // Handle padding
            if (width > 0) {
                // E.g. %5d with 42 leaves pad 3, so right-justified output becomes "   42", or
                // "00042" with the 0 flag.
                int pad = width - (count - start);
                if (pad > 0) {
                    int padChar = zeroPad ? '0' : ' ';
                    if (!leftJustify) {
                        // Makes room for the pad before the text is shifted right.
                        if (count + pad >= chars.length) {
                            growBuffer(count + pad);
                        }
                        // Moves the argument's text right by pad, then fills the gap it leaves
                        // with the pad char.
                        System.arraycopy(chars, start, chars, start + pad, count - start);
                        count += pad;
                        while (--pad >= 0) {
                            chars[start++] = (char) padChar;
                        }
                    } else {
                        // Left-justified output is padded after the text instead, e.g. %-5d with
                        // 42 gives "42   ".
                        while ((count - start) < width) {
                            appendChar((char) padChar);
                        }
                    }
                }
            }
        }

        void appendStackTrace(final Throwable e, final boolean multiLine, final int maxDepth0) {
            // The '-' flag is reused here to show every frame instead of only frames under the
            // fixed package prefix below.
            boolean l = leftJustify;
            boolean elideElement = true;    // still skipping this class's own frames
            boolean elided = false;         // "..." already shown for the current run
            boolean reallyEmpty = true;
            StackTraceElement[] stack = e.getStackTrace();
            // A negative depth uses its absolute value and 0 means 20 frames, so %t shows up to 20
            // and %3t up to 3.
            final int max = maxDepth0 < 0
                ? -maxDepth0
                : (maxDepth0 == 0 ? 20 : maxDepth0);
            int yacount = 0;
            // Header: the exception class name, a colon and its localized message, which may print
            // as null.
            appendText(e.getClass().getName() + ": " + e.getLocalizedMessage());
            for (int j = 0; j < stack.length && yacount < max; j++) {
                StackTraceElement element = stack[j];
                String className = element.getClassName();
                // Leading frames from this class are skipped until the first other frame, so %t
                // leaves out the formatter's own calls; later frames of this class are kept.
                if (elideElement) {
                    if (className.startsWith(CLASS_NAME)) {
                        continue;

                    } else {
                        elideElement = false;
                    }
                }
                reallyEmpty = false;
                // Without the '-' flag only frames whose class starts with the fixed prefix are
                // shown.
                boolean showElement = l || className.startsWith("flipboard.");
                if (!showElement) {
                    if (elided) {
                        continue;
                    }
                    // Each run of hidden frames collapses into one ... entry, and such entries do
                    // not count toward max.
                    className = "...";
                    elided = true;    // show just once in a row

                } else {
                    elided = false;

                    if (!multiLine) { // one-liner?
                        int i = className.lastIndexOf('.');
                        if (i >= 0) {
                            className = className.substring(i + 1);
                        }

                        className = Formatter2.format("%s:%s:%d", className, element.getMethodName(), element.getLineNumber());
                    } else {
                        className = element.toString();
                    }

                    yacount++;
                }

                // Entries are joined by a newline and four spaces in multi-line mode, or by a
                // comma and space otherwise.
                appendText(multiLine ? "\n    " : ", ");
                appendText(className);
            }

            // Shown when the trace was empty or held only this class's own frames.
            if (reallyEmpty) {
                appendText("<no stack trace>");
            }
        }

        /**
         * Append a floating-point number, including the precision.
         */
        void appendFloat(float f) {
            // Float.toString gives the shortest decimal that round-trips and BigDecimal rounds
            // that text half-up, e.g. 2.345f with %.2f gives 2.35; NaN and infinities skip
            // rounding because BigDecimal cannot parse them.
            String text = Float.toString(f);
            if (precision >= 0 && !Float.isNaN(f) && !Float.isInfinite(f)) {
                text = new BigDecimal(text).setScale(precision, RoundingMode.HALF_UP).toPlainString();
            }
            appendText(text);
        }

        // =========================================================================
        // Append Data
        // =========================================================================

        /**
         * Appends a long integer in decimal.
         */
        void appendDecimal(long d) {
            // The sign is written before start is taken, so reverseRange flips only the digits.
            if (d < 0) {
                appendChar('-');
                d = -d;
            }
            int start = count;
            int placesLeftOfDecimal = 0;
            do {
                // Digits come out least significant first with a comma after every third, e.g.
                // 1234567 with the , flag is written as 765,432,1 and then reversed to 1,234,567.
                if (groupThousands && placesLeftOfDecimal == 3) {
                    placesLeftOfDecimal = 0;
                    appendChar(',');
                }
                int n = (int) (d % 10);
                d /= 10;
                placesLeftOfDecimal++;
                appendChar((char) (n + '0'));       // convert to digit.
            } while (d != 0);
            reverseRange(start);
        }

        /**
         * Appends a 64-bit hex number.
         *
         * @param upperCase whether to use upper-case digits
         */
        void appendHex(long d, boolean upperCase) {
            // E.g. 255 writes f twice and reverses to ff; the do-while writes 0 for zero.
            char[] digits = upperCase ? HEX_UPPER : HEX_LOWER;
            int start = count;
            do {
                int n = (int) (d & 0xF);
                // The unsigned shift lets negative longs end after 16 digits.
                d = d >>> 4;
                appendChar(digits[n]);              // convert to char
            } while (d != 0);
            reverseRange(start);
        }

        /**
         * Appends a string and applies any necessary padding.
         */
        void appendText(final String text) {
            int length = text.length();
            char padChar = zeroPad ? '0' : ' ';
            // Right-justified text is padded before it is copied, so appendArg finds nothing left
            // to pad; left-justified text is padded by appendArg afterwards.
            if (!leftJustify && width > 0) {
                int pad = width - length;   // in chars
                while (--pad >= 0) {
                    appendChar(padChar);
                }
            }
            // Grows before the bulk copy because getChars cannot extend the array.
            if (count + length >= chars.length) {
                growBuffer(count + length);
            }
            text.getChars(0, length, chars, count);
            count += length;
        }

        /**
         * Appends %t -or- %T.
         *
         * @param upperCase
         * @param stackDepth
         */
        void appendDumpStack(boolean upperCase, int stackDepth) {
            // A new exception captures the current stack; its frames inside this class are then
            // elided by appendStackTrace.
            appendThrowable(new FormatException("dump stack"), upperCase, stackDepth);
        }

        @SuppressWarnings("ThrowableResultIgnored")
        boolean appendThrowable(Throwable t, boolean multiLine, int maxDepth) {
            // Recurses to the root cause first, so the deepest cause is printed before each
            // wrapping throwable, with a separator after every cause; returns false only for null.
            if (t == null) {
                return false;
            } else {
                Throwable cause = t.getCause();
                if (appendThrowable(cause, multiLine, maxDepth)) {
                    appendText(multiLine ? "\n" : ", ");
                }
                appendStackTrace(t, multiLine, maxDepth);
                return true;
            }
        }

        // =========================================================================
        // Grow Buffer
        // =========================================================================

        private void growBuffer(int newSize) {
            // Allocates twice the requested size and copies the used chars; the old array is read
            // as the source argument before the assignment inside the call replaces the field.
            System.arraycopy(this.chars, 0, this.chars = new char[newSize * 2], 0, count);
        }
    }

    /**
     * Exception whose message is built with Formatter2 itself, so its arguments are formatted like
     * any other pattern's.
     */
    static class FormatException extends RuntimeException {
        FormatException(String format, Object... args) {
            super(new Formatter2(format, args).toString());
        }
    }
}
