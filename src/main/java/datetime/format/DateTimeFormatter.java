/*
 * Immutable formatter that pairs an optional printer and parser with optional locale, chronology,
 * zone and pivot-year settings. print sizes a buffer from the printer's estimate and delegates to
 * printTo. printTo picks a chronology (the instant's own, or ISO when there is none, then this
 * formatter's overrides), converts the instant to local millis using the zone offset, and hands
 * the result to the printer. withZoneUTC returns a copy with the zone set to UTC.
 */
package datetime.format;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import chrono.ISOChronology;
import datetime.Chronology;
import datetime.DateTimeUtils;
import datetime.DateTimeZone;
import datetime.ReadableInstant;
import datetime.UTCDateTimeZone;

public final class DateTimeFormatter {

    public final int defaultYear;
    public final Locale locale;
    public final DateTimeZone zone;
    public final Chronology chronology;
    public final Integer pivotYear;
    public final DateTimePrinter printer;
    public final InternalParser parser;

    public DateTimeParser getParser() {
        final InternalParser parser = this.parser;
        // An adapter is unwrapped to return its original DateTimeParser, and a parser that already
        // is one is returned as it is. Any other parser is wrapped, and null stays null.
        return (parser instanceof InternalParserAdapter) ? ((InternalParserAdapter) parser).parser
                : parser instanceof DateTimeParser ? (DateTimeParser) parser
                : parser == null ? null : new DateTimeParserAdapter(parser);
    }

    public String print(ReadableInstant instant) {
        DateTimePrinter printer = this.printer;
        if (printer == null) {
            throw new UnsupportedOperationException("Printing not supported");
        }
        StringBuilder buf = new StringBuilder(printer.estimatePrintedLength());
        try {
            printTo(buf, instant);
        } catch (IOException ex) {
            // Not possible, as StringBuilder does no IO.
        }
        return buf.toString();
    }

    public DateTimeFormatter withZoneUTC() {
        UTCDateTimeZone utc = DateTimeZone.p;
        // Returns this when the zone already is the UTC instance, avoiding a copy.
        return zone == utc ? this
                : new DateTimeFormatter(printer, parser, locale, false, chronology, utc, pivotYear, defaultYear);
    }

    public DateTimeFormatter(DateTimePrinter printer, InternalParser parser) {
        this.printer = printer;
        this.parser = parser;
        this.locale = null;
        this.chronology = null;
        this.zone = null;
        this.pivotYear = null;
        // With this constructor every setting is unset, so printTo keeps the instant's own
        // chronology and zone.
        this.defaultYear = 2000;
    }

    public DateTimeFormatter(DateTimePrinter printer, InternalParser parser,
                             Locale locale, boolean offsetParsed,
                             Chronology chronology, DateTimeZone zone,
                             Integer pivotYear, int defaultYear) {
        this.printer = printer;
        this.parser = parser;
        this.locale = locale;
        this.chronology = chronology;
        this.zone = zone;
        this.pivotYear = pivotYear;
        this.defaultYear = defaultYear;
    }

    private void printTo(StringBuilder appendable, ReadableInstant instant)
            throws IOException {

        AtomicReference<Map<String, DateTimeZone>> cacheRef = DateTimeUtils.a;

        long instantMillis;
        // A null instant means now, printed in ISO chronology.
        if (instant == null) {
            instantMillis = System.currentTimeMillis();
        } else {
            instantMillis = instant.f();
        }
        Chronology chrono;
        if (instant == null || (chrono = instant.getChronology()) == null) {
            ISOChronology isoChronology = ISOChronology.Z;
            chrono = ISOChronology.getInstance(DateTimeZone.e());
        }
        DateTimePrinter printer = this.printer;
        if (printer == null) {
            throw new UnsupportedOperationException("Printing not supported");
        }
        // Formatter settings win: a set chronology replaces the instant's, and a set zone is then
        // applied to whichever chronology was chosen.
        Chronology chronology = this.chronology;
        if (chronology != null) {
            chrono = chronology;
        }

        DateTimeZone zone = this.zone;
        if (zone != null) {
            chrono = chrono.withZone(zone);
        }

        Locale printLocale = this.locale;
        DateTimeZone displayZone = chrono.k();
        // The offset is taken at the UTC instant; e.g. an offset of 3,600,000 turns instant 0 into
        // local 3,600,000, which the printer receives along with the offset and zone.
        int offset = displayZone.h(instantMillis);
        // The sum can overflow a long. The check below flags this when the sum's sign differs from
        // instantMillis while instantMillis and the offset share a sign; e.g. Long.MAX_VALUE plus
        // a positive offset wraps negative.
        long instantLocal = instantMillis + offset;

        // on overflow, print the original instant in UTC
        if (((instantMillis ^ instantLocal) < 0) &&  ((instantMillis ^ offset) >= 0)) {
            offset = 0;
            displayZone = DateTimeZone.p;
        } else {
            instantMillis = instantLocal;
        }
        printer.printTo(appendable, instantMillis, chrono.G(), offset, displayZone, printLocale);
    }
}
