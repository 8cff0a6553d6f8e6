/*
 * A modeless dialog that finds each occurrence of the typed query in a text component and paints
 * the matches with a highlighter it installs on that component, marking one match as current.
 * Typing, toggling case and the prev/next buttons each first call search(), which rebuilds the
 * list of match offsets from the current text. The handler then picks a match index relative to
 * the caret and passes it to showResults, which highlights the matches, moves the caret and
 * updates the "n из m" label. search() sets the shared fields query and searchResults, so it must
 * run before any index or display method reads them.
 */
package search;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class SearchDialog extends JDialog {

	private final Highlighter.HighlightPainter searchPainter;
	private final Highlighter.HighlightPainter selectionPainter;
	private final Highlighter highlighter;
	private JPanel contentPane;
	private JTextField searchField;
	private JCheckBox caseCheckBox;
	private JButton prevButton;
	private JButton nextButton;
	private JLabel countLabel;
	private final JTextComponent textComponent;
	/**
	 * Match start offsets in ascending order, with no duplicates; null until search() first runs.
	 */
	private List<Integer> searchResults;
	private String query;

	public SearchDialog(Frame owner, JTextComponent textComponent) {
		super(owner, "Поиск", false);
		$$$setupUI$$$();
		searchPainter = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);
		selectionPainter = new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 150, 50));
		highlighter = new DefaultHighlighter();
		this.textComponent = textComponent;
		// Replaces the component's highlighter, so removeAllHighlights here clears only search
		// marks.
		textComponent.setHighlighter(highlighter);
		setContentPane(contentPane);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// The highlighter stays installed after the dialog is disposed, so its marks are
				// cleared here or they would stay on the text.
				highlighter.removeAllHighlights();
			}
		});

		// Non-strict, so while typing, a match starting exactly at the caret stays the current
		// one.
		searchField.getDocument().addDocumentListener((SimpleDocumentListener) e -> {
			search();
			showResults(indexOfNext(false));
		});

		caseCheckBox.addItemListener(e -> {
			search();
			showResults(indexOfNext(false));
		});

		// Strict, because the caret already sits on the current match's start; otherwise Next
		// would find the same match again.
		nextButton.addActionListener(e -> {
			search();
			showResults(indexOfNext(true));
		});

		prevButton.addActionListener(e -> {
			search();
			showResults(indexOfPrev());
		});
	}

	private void search() {
		query = searchField.getText();
		searchResults = find(query, getPreparedText(), caseCheckBox.isSelected());
		nextButton.setEnabled(!searchResults.isEmpty());
		prevButton.setEnabled(!searchResults.isEmpty());
	}

	private String getPreparedText() {
		// Turns the platform line separator into "\n" so each line break counts as one character,
		// matching caret and highlight offsets.
		return textComponent.getText().replace(System.lineSeparator(), "\n");
	}

	private List<Integer> find(String query, String text, boolean matchCase) {
		// An empty query yields no matches, which disables both buttons and shows "0 из 0".
		if (query.isEmpty()) {
			return Collections.emptyList();
		}
		if (!matchCase) {
			query = query.toLowerCase();
			text = text.toLowerCase();
		}
		List<Integer> indexes = new ArrayList<>();
		int index = 0;
		while(index != -1) {
			index = text.indexOf(query, index);
			if (index != -1) {
				indexes.add(index);
				// Advancing by one rather than by the query length keeps overlapping matches: "aa"
				// in "aaa" gives 0 and 1.
				index++;
			}
		}
		return indexes;
	}

	/**
	 * Returns the first match starting after the caret, or at it when not strict, and wraps to 0
	 * when there is none. With results [2, 8, 15] and the caret at 8, strict gives index 2 and
	 * non-strict gives index 1.
	 */
	private int indexOfNext(boolean strict) {
		for (int i = 0; i < searchResults.size(); i++) {
			if (searchResults.get(i) > textComponent.getCaretPosition()
					|| (!strict && searchResults.get(i) == textComponent.getCaretPosition())) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Returns the last match before the caret and wraps to the last match when there is none. With
	 * [2, 8, 15] and the caret at 8 this gives index 0. An empty list gives -1, which the display
	 * methods tolerate because each checks for or loops over an empty list.
	 */
	private int indexOfPrev() {
		for (int i = searchResults.size() - 1; i >= 0; i--) {
			if (searchResults.get(i) < textComponent.getCaretPosition()) {
				return i;
			}
		}
		return searchResults.size() - 1;
	}

	private void showResults(int currentIndex) {
		highlightResults(currentIndex);
		// Putting the caret on the match start makes the next strict or prev search step relative
		// to this match.
		moveCaret(currentIndex);
		updateLabel(currentIndex);
	}

	private void updateLabel(int currentIndex) {
		int resultNumber = 0;
		if (!searchResults.isEmpty()) {
			resultNumber = currentIndex + 1;
		}
		countLabel.setText(String.format("%d из %d", resultNumber, searchResults.size()));
	}

	private void highlightResults(int currentIndex) {
		highlighter.removeAllHighlights();
		for (var result: searchResults) {
			Highlighter.HighlightPainter painter;
			// Offsets are distinct, so comparing by value marks only the current match.
			// get(currentIndex) runs only inside the loop, so it is never evaluated for an empty
			// list.
			if (result.equals(searchResults.get(currentIndex))) {
				painter = selectionPainter;
			} else {
				painter = searchPainter;
			}
			int start = result, end = result + query.length();
			try {
				highlighter.addHighlight(start, end, painter);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
	}

	private void moveCaret(int currentIndex) {
		if (!searchResults.isEmpty()) {
			textComponent.setCaretPosition(searchResults.get(currentIndex));
		}
	}

	public void showDialog() {
		pack();
		this.setLocationRelativeTo(getOwner());
		// The dialog is modeless, so setVisible returns at once and the search below restores the
		// highlights for the current text on each reopen.
		this.setVisible(true);
		search();
		showResults(indexOfNext(false));
	}

	/**
	 * Builds a GridBagLayout with the label and search field on row 0, and the case checkbox,
	 * count label, prev and next buttons on row 1.
	 */
	private void $$$setupUI$$$() {
		contentPane = new JPanel();
		contentPane.setLayout(new GridBagLayout());
		contentPane.setMinimumSize(new Dimension(360, 80));
		contentPane.setPreferredSize(new Dimension(360, 78));
		contentPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		final JLabel label1 = new JLabel();
		label1.setText("Найти:");
		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		contentPane.add(label1, gbc);
		searchField = new JTextField();
		searchField.setEditable(true);
		searchField.setMinimumSize(new Dimension(64, 23));
		searchField.setPreferredSize(new Dimension(64, 23));
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 4;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 10, 0, 0);
		contentPane.add(searchField, gbc);
		caseCheckBox = new JCheckBox();
		caseCheckBox.setMargin(new Insets(0, 0, 0, 0));
		caseCheckBox.setText("С учётом регистра");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 0, 0, 0);
		contentPane.add(caseCheckBox, gbc);
		prevButton = new JButton();
		prevButton.setContentAreaFilled(true);
		prevButton.setEnabled(true);
		prevButton.setIconTextGap(0);
		prevButton.setMaximumSize(new Dimension(25, 25));
		prevButton.setMinimumSize(new Dimension(25, 25));
		prevButton.setOpaque(true);
		prevButton.setPreferredSize(new Dimension(50, 25));
		prevButton.setText("\u2bc5");
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(10, 0, 0, 0);
		contentPane.add(prevButton, gbc);
		nextButton = new JButton();
		nextButton.setContentAreaFilled(true);
		nextButton.setEnabled(true);
		nextButton.setIconTextGap(0);
		nextButton.setMaximumSize(new Dimension(25, 25));
		nextButton.setMinimumSize(new Dimension(25, 25));
		nextButton.setOpaque(true);
		nextButton.setPreferredSize(new Dimension(50, 25));
		nextButton.setText("\u2bc6");
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(10, 0, 0, 0);
		contentPane.add(nextButton, gbc);
		countLabel = new JLabel();
		countLabel.setText("-");
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(10, 0, 0, 10);
		contentPane.add(countLabel, gbc);
	}

	public JComponent $$$getRootComponent$$$() {
		return contentPane;
	}
}
