package variant;

import java.util.Iterator;
import java.util.Random;

/**
 * A source of random ints (any sign) for picking a visual variant.
 */
public final class VariantSelector {
    /**
     * The iterator never ends, because hasNext is always true.
     */
    public final Iterator<Integer> source = new Iterator<Integer>() {
        private final Random random = new Random();

        @Override
        public boolean hasNext() {
            return true;
        }

        @Override
        public Integer next() {
            // Values can be negative, so a caller using % must expect negative results; for
            // example, -7 % 3 is -1.
            return random.nextInt();
        }
    };

    /**
     * One value drawn from a selector.
     */
    public static final class Sample {
        private final int value;

        public Sample(VariantSelector selector, int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
