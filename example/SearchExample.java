/*
 * Opens a window holding a sample text area in which Ctrl+F opens a SearchDialog bound to that
 * area and its frame.
 */
import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import java.awt.event.ActionEvent;

import search.SearchDialog;

public class SearchExample {

	public static void main(String[] args) {
		// Swing components are built and shown on the event thread.
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("SearchExample");
			JTextArea textArea = new JTextArea("Alpha beta alpha. ALPHA gamma alphabet.\n"
					+ "Beta gamma delta, beta.\n"
					+ "Press Ctrl+F to search.\n", 10, 40);
			// The key stroke maps to the name search, and the action map entry with the same name
			// runs when the key is pressed while the area has focus.
			textArea.getInputMap().put(KeyStroke.getKeyStroke("ctrl F"), "search");
			textArea.getActionMap().put("search", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// Each press builds a fresh dialog.
					new SearchDialog(frame, textArea).showDialog();
				}
			});
			frame.add(new JScrollPane(textArea));
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.pack();
			frame.setVisible(true);
		});
	}
}
