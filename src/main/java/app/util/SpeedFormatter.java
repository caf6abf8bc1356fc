/*
 * Formats a bytes-per-second rate as a number string, a unit and their concatenation. The rate is
 * scaled by 1024 while it is at least 1000, up to Pb/s, and then printed with two, one or no
 * decimals depending on its size.
 */
package app.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SpeedFormatter {
    public String value;
    public String unit;
    public String text;

    public SpeedFormatter(long byte_per_sec) {
        formatSpeed(byte_per_sec);
    }

    private void formatSpeed(long byte_per_sec) {
        unit = "b/s";
        float value = byte_per_sec;
        // The test uses 1000 but the divisor is 1024, so 1000 becomes 0.9765625 and shows as
        // "0.98Kb/s".
        if (value >= 1000) {
            unit = "Kb/s";
            value = (value / 1024);
            byte_per_sec = (long) value;
        }
        if (value >= 1000) {
            unit = "Mb/s";
            value = (value / 1024);
            byte_per_sec = (long) value;
        }
        if (value >= 1000) {
            unit = "Gb/s";
            value = (value / 1024);
            byte_per_sec = (long) value;
        }
        if (value >= 1000) {
            unit = "Tb/s";
            value = (value / 1024);
            byte_per_sec = (long) value;
        }
        if (value >= 1000) {
            unit = "Pb/s";
            value = (value / 1024);
            byte_per_sec = (long) value;
        }
        // Zero or negative input gives "0.0" with the unit "b/s".
        if (value <= 0) {
            this.value = "0.0";
        } else if (value < 10) {
            // Locale.ENGLISH keeps "." as the separator. For example, 1500000 scales to 1464.84
            // and then to 1.43, giving "1.43Mb/s".
            DecimalFormat format = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.ENGLISH));
            format.setRoundingMode(RoundingMode.HALF_UP);
            this.value = format.format(value);
        } else if (value < 100) {
            DecimalFormat format = new DecimalFormat("###0.0", new DecimalFormatSymbols(Locale.ENGLISH));
            format.setRoundingMode(RoundingMode.HALF_UP);
            this.value = format.format(value);
        } else {
            // Uses the integer part: 150000 scales to 146.48 and shows as "146Kb/s", while an
            // unscaled 500 shows as "500b/s".
            this.value = String.valueOf(byte_per_sec);
        }
        this.text = this.value + this.unit;
    }
}
