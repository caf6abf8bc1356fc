package app.base.util.format;

import java.util.Locale;

/**
 * A size as a number and its unit apart (value 1.5, unit "MB"); as text it reads "1.5 MB".
 */
public class FormattedSize implements CharSequence {
    public final float value;
    public final String unit;

    public FormattedSize(float value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    @Override
    public int length() {
        return toString().length();
    }

    @Override
    public char charAt(int index) {
        return toString().charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return toString().subSequence(start, end);
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%.1f %s", value, unit);
    }
}
