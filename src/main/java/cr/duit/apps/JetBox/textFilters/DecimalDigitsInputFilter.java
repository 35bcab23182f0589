package cr.duit.apps.JetBox.textFilters;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a field a number with at most the given digits after the decimal point, e.g. "12.34"
 * with 2; an edit (typed or pasted) whose result would not be one is refused.
 */
public class DecimalDigitsInputFilter implements InputFilter {

	private String patron;

	public DecimalDigitsInputFilter(int digitsAfterPoint) {
		patron = "(\\d+(\\.\\d{0," + digitsAfterPoint + "})?)?";
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String resultado = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		return resultado.matches(patron) ? null : "";
	}
}
