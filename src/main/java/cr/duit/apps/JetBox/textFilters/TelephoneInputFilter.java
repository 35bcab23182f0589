package cr.duit.apps.JetBox.textFilters;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a phone field digits only; an edit (typed or pasted) that adds anything else is refused.
 */
public class TelephoneInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String resultado = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		return resultado.matches("\\d*") ? null : "";
	}
}
