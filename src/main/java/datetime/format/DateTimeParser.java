/*
 * Parser contract: an estimated input length, plus parsing text from a position into a
 * ParseContext.
 */
package datetime.format;

public interface DateTimeParser {

    int estimateParsedLength();

    int parseInto(ParseContext ctxt, String text, int position);
}
