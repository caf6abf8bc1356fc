/*
 * Checks SpeedFormatter's text for one value in each unit.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpeedFormatterTest {

    @Test
    public void scaledValueKeepsItsDecimals() {
        // 2,000,000 b/s is 1953.1 Kb/s, then 1.91 Mb/s
        assertEquals("1.91Mb/s", new SpeedFormatter(2_000_000).text);
        // 20,000 / 1024 is 19.53, shown as 19.5Kb/s.
        assertEquals("19.5Kb/s", new SpeedFormatter(20_000).text);
        assertEquals("500b/s", new SpeedFormatter(500).text);
    }
}
