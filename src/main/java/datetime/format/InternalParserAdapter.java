/*
 * Lets code that expects an InternalParser use a DateTimeParser, passing CharSequence input on as
 * a String.
 */
package datetime.format;

/**
 * Wraps a DateTimeParser as an InternalParser.
 *
 */
public final class InternalParserAdapter implements InternalParser {

    public final DateTimeParser parser;

    public InternalParserAdapter(DateTimeParser parser) {
        this.parser = parser;
    }

    /**
     * Null yields null, and a DateTimeParserAdapter is returned as it is rather than wrapped
     * again.
     */
    public static InternalParser asInternalParser(DateTimeParser parser) {
        return parser instanceof DateTimeParserAdapter
                ? (InternalParser) parser : parser == null ? null : new InternalParserAdapter(parser);
    }

    @Override
    public int estimateParsedLength() {
        return parser.estimateParsedLength();
    }

    @Override
    public int parseInto(ParseContext ctxt, CharSequence text, int position) {
        return parser.parseInto(ctxt, text.toString(), position);
    }
}
