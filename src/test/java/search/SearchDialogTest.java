/*
 * Checks a SearchDialog attached to a text area: its match counter, the caret, the state of its
 * buttons, highlight colors and wrap-around navigation. Each test gets a fresh frame and dialog
 * from open, which takes the controls from the dialog's root by child index. Every interaction
 * runs through onEdt before the assertions read the results.
 */
package search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SearchDialogTest {

	private JFrame frame;
	private JTextArea area;
	private SearchDialog dialog;
	private JTextField searchField;
	private JCheckBox caseCheckBox;
	private JButton prevButton;
	private JButton nextButton;
	private JLabel countLabel;

	@BeforeEach
	void open() throws Exception {
		onEdt(() -> {
			frame = new JFrame();
			area = new JTextArea("Alpha beta alpha. ALPHA gamma alphabet. aaa");
			frame.add(area);
			dialog = new SearchDialog(frame, area);
			// showDialog must return without blocking, or invokeAndWait in onEdt would never
			// finish.
			dialog.showDialog();
			// Controls are found by their position among the root's children, so reordering the
			// dialog's form breaks these casts.
			JComponent root = dialog.$$$getRootComponent$$$();
			searchField = (JTextField) root.getComponent(1);
			caseCheckBox = (JCheckBox) root.getComponent(2);
			prevButton = (JButton) root.getComponent(3);
			nextButton = (JButton) root.getComponent(4);
			countLabel = (JLabel) root.getComponent(5);
		});
	}

	@AfterEach
	void close() throws Exception {
		onEdt(frame::dispose);
	}

	/**
	 * invokeAndWait blocks until the action has run on the event thread, so the assertions that
	 * follow see its effects.
	 */
	private static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	private void assertCurrent(String count, int caret) {
		assertEquals(count, countLabel.getText());
		assertEquals(caret, area.getCaretPosition());
	}

	private Highlighter.Highlight[] highlights() {
		return area.getHighlighter().getHighlights();
	}

	@Test
	void opensWithNothingFound() {
		assertTrue(dialog.isVisible());
		assertEquals("0 из 0", countLabel.getText());
		assertFalse(prevButton.isEnabled());
		assertFalse(nextButton.isEnabled());
	}

	@Test
	void typingAndDeletingSearchesWithoutCase() throws Exception {
		onEdt(() -> searchField.setText("alphaz"));
		assertEquals("0 из 0", countLabel.getText());
		assertFalse(nextButton.isEnabled());
		assertEquals(0, highlights().length);

		onEdt(() -> {
			// Deleting the trailing z leaves alpha, which matches regardless of case at offsets 0,
			// 11, 18 and 30, and the first of these becomes current.
			searchField.select(5, 6);
			searchField.replaceSelection("");
		});
		assertCurrent("1 из 4", 0);
		assertTrue(nextButton.isEnabled());
		assertEquals(4, highlights().length);
		for (Highlighter.Highlight highlight: highlights()) {
			Color color = ((DefaultHighlighter.DefaultHighlightPainter) highlight.getPainter()).getColor();
			// The current hit is painted orange and the others yellow.
			assertEquals(highlight.getStartOffset() == 0 ? new Color(255, 150, 50) : Color.YELLOW, color);
			assertEquals(5, highlight.getEndOffset() - highlight.getStartOffset());
		}

		onEdt(() -> searchField.setText("aa"));
		// Within aaa at offset 40, aa matches at 40 and 41, so overlapping hits count.
		assertCurrent("1 из 2", 40);
	}

	@Test
	void matchCaseNarrowsAndWidensTheHits() throws Exception {
		onEdt(() -> searchField.setText("alpha"));
		// With case on, only offsets 11 and 30 match, and the current hit sits at 11 as 1 of 2;
		// after unchecking it stays at 11, which is 2 of 4.
		onEdt(caseCheckBox::doClick);
		assertCurrent("1 из 2", 11);

		onEdt(caseCheckBox::doClick);
		assertCurrent("2 из 4", 11);
	}

	@Test
	void nextWrapsFromLastToFirst() throws Exception {
		onEdt(() -> searchField.setText("alpha"));
		onEdt(() -> {
			// Three steps from hit 1 reach the last hit, at offset 30.
			for (int i = 0; i < 3; i++) {
				nextButton.doClick();
			}
		});
		assertCurrent("4 из 4", 30);

		onEdt(nextButton::doClick);
		assertCurrent("1 из 4", 0);
	}

	@Test
	void previousWrapsFromFirstToLast() throws Exception {
		onEdt(() -> searchField.setText("alpha"));
		// Previous from the first hit wraps to the last.
		onEdt(prevButton::doClick);
		assertCurrent("4 из 4", 30);

		onEdt(prevButton::doClick);
		assertCurrent("3 из 4", 18);
	}

	@Test
	void closingClearsHighlightsEvenWithPointerOnCheckBox() throws Exception {
		onEdt(() -> searchField.setText("alpha"));
		assertEquals(4, highlights().length);

		onEdt(() -> {
			// Rollover is set only around the closing event, so the highlights must be cleared
			// while the check box reports the pointer over it.
			caseCheckBox.getModel().setRollover(true);
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			caseCheckBox.getModel().setRollover(false);
		});
		assertEquals(0, highlights().length);
	}
}
