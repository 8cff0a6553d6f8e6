/*
 * Routes all three DocumentListener callbacks to the single update method, so a lambda can act as
 * a listener.
 */
package search;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@FunctionalInterface
public interface SimpleDocumentListener extends DocumentListener {

	void update(DocumentEvent e);

	default void insertUpdate(DocumentEvent e) {
		update(e);
	}

	default void removeUpdate(DocumentEvent e) {
		update(e);
	}

	default void changedUpdate(DocumentEvent e) {
		update(e);
	}
}
