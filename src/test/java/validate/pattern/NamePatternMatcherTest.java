package validate.pattern;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NamePatternMatcherTest {

    /** Scanned names are kept when they end with "_" and five hex digits. */
    @Test
    public void onlyNamesWithTheHexSuffixMatch() {
        assertTrue(NamePatternMatcher.isValidName("Unit_1a2B3"));
        assertFalse(NamePatternMatcher.isValidName("Unit_1a2B"));
        assertFalse(NamePatternMatcher.isValidName(""));
    }
}
