/*
 * Checks the input filters on the pre-affiliation form's ID and phone fields and on the hub's
 * pre-notice amount field. Each field gets typed characters, insertions and whole replacements,
 * and the text left over shows which edits the filter let through. A refused edit leaves the text
 * as it was.
 */
package cr.duit.apps.JetBox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import cr.duit.apps.JetBox.ui.NavDrawerActivity;
import cr.duit.apps.JetBox.ui.PreafiliacionActivity;

public class InputFiltersTest extends JetBoxTest {

	/**
	 * Runs pending main-looper work, such as a spinner's selection callback, so that the filter it
	 * sets is in place before any typing.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String t(EditText campo) {
		return campo.getText().toString();
	}

	@Test
	public void fieldsKeepWhatTheirFilterAllowsAndRefuseTheRest() throws Exception {
		Activity preaf = Robolectric.buildActivity(PreafiliacionActivity.class).setup().get();
		idle();
		EditText id = preaf.findViewById(R.id.editText5), fijo = preaf.findViewById(R.id.editText6);
		Spinner tipo = preaf.findViewById(R.id.preaf_tipoIDTxts);

		// Cédula física (position 0): digits only, at most 9.
		id.setText("12345678");
		id.append("9");
		id.append("0");
		// Neither a letter in the middle nor a leading dash gets in. The "0" appended before was
		// refused as a tenth digit, which leaves 123456789.
		id.getText().insert(4, "a");
		id.getText().insert(0, "-");
		assertEquals("123456789", t(id));
		// When the filter refuses a whole setText, the field ends up empty rather than keeping the
		// digits it held.
		id.setText("1-2345");
		assertEquals("", t(id));
		// Cédula jurídica (other positions): digits only, at most 10.
		tipo.setSelection(1);
		// The selection callback runs on the looper, so idling switches the field to the ten-digit
		// rule.
		idle();
		id.setText("3101");
		id.getText().append("123456");
		id.append("7");
		// The "1 2" insert is refused whole because of its space; its digits are not kept either.
		// The "7" before it was refused as an eleventh digit.
		id.getText().insert(4, "1 2");
		assertEquals("3101123456", t(id));
		tipo.setSelection(0);
		idle();
		// Back on position 0, ten digits exceed the limit of 9, so the whole text is refused.
		id.setText("3101123456");
		assertEquals("", t(id));

		// Phones: digits only, at most 8.
		fijo.setText("2222333");
		fijo.append("-");
		fijo.append("3");
		fijo.append("4");
		fijo.getText().insert(4, " ");
		assertEquals("22223333", t(fijo));
		fijo.setText("2222 3333");
		assertEquals("", t(fijo));

		// Amounts (the pre-notice's value in the hub): a number with at most 2 decimals.
		Activity hub = Robolectric.buildActivity(NavDrawerActivity.class).setup().get();
		((ListView) hub.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
		idle();
		EditText valor = hub.findViewById(R.id.preav_valorTxt);
		valor.setText("12");
		valor.append(".");
		valor.append("5");
		valor.append("0");
		valor.append("1");
		// "12.50" already has two decimals, so the "1" is refused. A leading dot would add a
		// second point, and a letter is not a digit.
		valor.getText().insert(0, ".");
		valor.getText().insert(2, "a");
		assertEquals("12.50", t(valor));
		// Inserted at the end, "1.2" would give "12.501.2", so it is refused as a whole.
		valor.getText().insert(5, "1.2");
		assertEquals("12.50", t(valor));
		// A replacement of all five characters at once is accepted when the result, 7.25, fits the
		// pattern.
		valor.getText().replace(0, 5, "7.25");
		assertEquals("7.25", t(valor));
		valor.setText("abc");
		assertEquals("", t(valor));
	}
}
