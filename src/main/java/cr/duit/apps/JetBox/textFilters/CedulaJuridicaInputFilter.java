package cr.duit.apps.JetBox.textFilters;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a company ID (cédula jurídica) digits only, at most 10; an edit (typed or pasted)
 * that breaks this is refused.
 */
public class CedulaJuridicaInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String resultado = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		return resultado.matches("\\d{0,10}") ? null : "";
	}
}
