package turing;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Turingmaschinen-Editor (Swing).
 */
public class TuringMaschineFrame extends JFrame implements Runnable {

	TM tm = new TM();

	String delta = "\u03b4"; // or the char δ

	String blank = "\u25fb"; // or the char □

	TreeSet treeSymbol = new TreeSet(); // Set of symbols in rules

	Vector lsText = new Vector(); // Content of the TextArea

	ImageIcon iconError; // The image for info or error :)

	ImageIcon iconGood; // The image for info or error :)

	ImageIcon iconGoLeft; // Go one Position left :)

	ImageIcon iconGoRight; // Go one Position right :)

	ImageIcon iconGoLeftDis; // Go one Position left :) (disabled)

	ImageIcon iconGoRightDis; // Go one Position right :) (disabled)

	String strImage = "tm.gif"; // The GIF :)

	volatile Thread turingMaschineThread;

	int speed = 500;

	int tapeInitPos = 8; // Tape start position

	int tapeOffsetPos = tapeInitPos;

	int oldPos = tapeOffsetPos;

	int tapeLen = 23; // Tape length in fields

	long steps = 0;

	int initResult = 1; // tm.init's result, -2 when no rule fits 'A' and the first symbol

	volatile boolean runThread = false;

	boolean isFinished = false;

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JButton jButtonToRight = null;

	Image img;

	private int errorCodeNumber = 0;
	StyledDocument document = new DefaultStyledDocument();

	TapeCanvas canvas;

	Graphics gg;

	Color hellblau = new Color(230, 255, 255); // Highlight of the current tape field

	Color darkgreen = new Color(0, 100, 0); // Set the Font - color

	Color darkred = new Color(178, 34, 34); // Set the Font - color

	Color colorGold = new Color(255, 215, 0); // gold

	Color colorNumber = new Color(230, 230, 230);

	Color grey = Color.LIGHT_GRAY;

	Color black = Color.BLACK;

	Color red = Color.RED;

	Color blue = new Color(0, 0, 205);

	private JButton jButtonToLeft = null;

	Font tmF; // Font for TM Image

	Font stdF; // Standard Font

	/**
	 * This is the default constructor
	 */
	public TuringMaschineFrame() {
		super("Turing-Maschine (Swing)");
		// Closing only disposes the frame; windowClosing stops the stepping thread.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setSize(660, 600);
		this.setLocationByPlatform(true);
		this.setContentPane(getJContentPane());
		this.getJContentPane().add(getPaintArea(), null);
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// getGraphics() returns null until the canvas is displayable, so the Graphics is
				// fetched once the window is open, and every drawing method checks gg for null.
				gg = canvas.getGraphics();
				stdF = getFont();
				tmF = new Font("TimesRoman", Font.BOLD, 21);
				if (gg != null) {
					gg.setFont(tmF);
					canvas.setVisible(true);
				}
				iconError = loadIcon("error.png");
				iconGood = loadIcon("good.png");
				iconGoLeft = loadIcon("left_go.gif");
				iconGoRight = loadIcon("right_go.gif");
				iconGoLeftDis = loadIcon("left_go_dis.gif");
				iconGoRightDis = loadIcon("right_go_dis.gif");
				img = loadImage(strImage);
				// Parses the default rules and draws the initial tape.
				onButtonLeft();
				jLabelInfo.setText("Drücke auf »Start« - das Programm macht Dir dann ein X für ein U vor.");
				showGoButtons(false);
			}
			@Override
			public void windowClosing(WindowEvent e) {
				stopThread();
			}
		});
	}

	/**
	 * Loads a resource image from the application package.
	 * @param name the image filename under the "res/" folder.
	 */
	private ImageIcon loadIcon(String name) {
		// A missing resource logs a warning and yields an empty icon.
		URL url = getClass().getResource("res/" + name);
		if (url == null) {
			System.err.println("WARN: Icon not found: " + name);
			return new ImageIcon();
		}
		return new ImageIcon(url);
	}

	private Image loadImage(String name) {
		URL url = getClass().getResource("res/" + name);
		// Returns null when the file is missing.
		if (url == null) {
			System.err.println("WARN: Image not found: " + name);
			return null;
		}
		ImageIcon ic = new ImageIcon(url);
		return ic.getImage();
	}

	// Count number of 'letters' in 'text'
	private int countLetter(String text, char letter) {
		int counter = 0;
		for (int i = 0; i < text.length(); i++)
			if (text.charAt(i) == letter)
				counter++;
		return counter;
	}

	/**
	 * Disabled buttons also switch to the greyed icons.
	 */
	private void showGoButtons(boolean show) {
		jButtonGoLeft.setEnabled(show);
		jButtonGoRight.setEnabled(show);
		if (show) {
			if (iconGoLeft != null)
				jButtonGoLeft.setIcon(iconGoLeft);
			if (iconGoRight != null)
				jButtonGoRight.setIcon(iconGoRight);
		} else {
			if (iconGoLeftDis != null)
				jButtonGoLeft.setIcon(iconGoLeftDis);
			if (iconGoRightDis != null)
				jButtonGoRight.setIcon(iconGoRightDis);
		}
	}

	/**
	 * A warning uses the error icon and dark red; otherwise the good icon and dark green are used.
	 * Both info lines get the same colour.
	 */
	private void onInfo(String text, String body, boolean warning) {
		if (warning) {
			if (iconError != null)
				jLabelImage.setIcon(iconError);
			jLabelInfo.setForeground(darkred);
			jLabelInfo2.setForeground(darkred);
			jLabelInfo.setText(text);
			jLabelInfo2.setText(body);
		} else {
			if (iconGood != null)
				jLabelImage.setIcon(iconGood);
			jLabelInfo.setForeground(darkgreen);
			jLabelInfo2.setForeground(darkgreen);
			jLabelInfo.setText(text);
			jLabelInfo2.setText(body);
		}
	}

	/**
	 * Prepends one rule line to the rules pane using fixed insert offsets, so every line is 24
	 * characters: 5 for the number and space, " δ(" at 5 to 7, then state, comma and symbol at 8
	 * to 10, ") =  (" at 11 to 16, then new state, comma, new symbol, comma and move at 17 to 21,
	 * and ")\n" at 22 and 23. The offsets hold only because isValid forces every field to be one
	 * character.
	 */
	private void translate(int lineNum, String state1, String letter1,
			String state2, String letter2, String move) {

		// <principle for translation>

		// A,0,B,1,R --> 001 &delta;(A,0) =  (B,1,R)

		// </principle for translation>

		SimpleAttributeSet attributes = new SimpleAttributeSet();
		try {

			attributes.addAttribute(StyleConstants.CharacterConstants.Background, colorNumber);
			attributes.addAttribute(StyleConstants.CharacterConstants.Foreground, black);
			// getLineNumber gives 4 characters for 1 to 999, so with the space the prefix ends at
			// offset 5, where the next insert starts.
			document.insertString(0, getLineNumber(lineNum) + " ", attributes);
			// Insert a doubled whitespace after lineNumber
			attributes = new SimpleAttributeSet();
			attributes.addAttribute(StyleConstants.CharacterConstants.Bold, Boolean.valueOf(false));
			attributes.addAttribute(StyleConstants.CharacterConstants.Foreground, grey);
			attributes.addAttribute(StyleConstants.CharacterConstants.Background, Color.WHITE);
			document.insertString(5, " " + delta + "(", attributes);
			attributes.addAttribute(StyleConstants.CharacterConstants.Bold, Boolean.valueOf(true));
			attributes.addAttribute(StyleConstants.CharacterConstants.Foreground, black);
			document.insertString(8, state1, attributes);
			attributes.addAttribute(StyleConstants.CharacterConstants.Bold, Boolean.valueOf(false));
			attributes.addAttribute(StyleConstants.CharacterConstants.Foreground, black);
			document.insertString(9, ",", attributes);
			attributes.addAttribute(StyleConstants.CharacterConstants.Bold, Boolean.valueOf(true));
			attributes.addAttribute(StyleConstants.CharacterConstants.Foreground, black);
			document.insertString(10, letter1, attributes);
			attributes.addAttribute(StyleConstants.CharacterConstants.Bold, Boolean.valueOf(false));
			attributes.addAttribute(StyleConstants.CharacterConstants.Foreground, grey);
			document.insertString(11, ") =  (", attributes);
			attributes.addAttribute(StyleConstants.CharacterConstants.Bold, Boolean.valueOf(true));
			attributes.addAttribute(StyleConstants.CharacterConstants.Foreground, black);
			document.insertString(17, state2, attributes);

			attributes.addAttribute(StyleConstants.CharacterConstants.Bold, Boolean.valueOf(false));
			attributes.addAttribute(StyleConstants.CharacterConstants.Foreground, black);
			document.insertString(18, ",", attributes);
			attributes.addAttribute(StyleConstants.CharacterConstants.Bold, Boolean.valueOf(true));
			attributes.addAttribute(StyleConstants.CharacterConstants.Foreground, black);
			document.insertString(19, letter2, attributes);
			attributes.addAttribute(StyleConstants.CharacterConstants.Bold, Boolean.valueOf(false));
			attributes.addAttribute(StyleConstants.CharacterConstants.Foreground, black);
			document.insertString(20, ",", attributes);
			attributes.addAttribute(StyleConstants.CharacterConstants.Bold, Boolean.valueOf(true));
			Color moveColor = red;
			if (move.equals("L"))
				moveColor = darkgreen; // Set the new Direction color
			// (darkgreen);
			if (move.equals("R"))
				moveColor = blue; // Set the new Direction color (blue)

			attributes.addAttribute(StyleConstants.CharacterConstants.Foreground, moveColor);
			document.insertString(21, move, attributes); // Insert
			// right
			// direction
			// symbol
			attributes = new SimpleAttributeSet();
			attributes.addAttribute(StyleConstants.CharacterConstants.Bold, Boolean.valueOf(false));
			attributes.addAttribute(StyleConstants.CharacterConstants.Foreground, grey);
			document.insertString(22, ")\n", attributes);

		} catch (BadLocationException badLocationException) {
			System.err.println("Bad insert");
		}
	}

	/**
	 * Pads to four characters for 1 to 999; 7 gives " 007" and 42 gives " 042".
	 */
	private String getLineNumber(int lineNum) {
		if (lineNum > 1000)
			return String.valueOf(lineNum);
		if (lineNum > 99)
			return " " + lineNum;
		if (lineNum > 9)
			return " 0" + lineNum;
		return " 00" + lineNum;
	}

	private int isValid(Vector lsText) {
		/*
		 * Return values: -1 = ok i <last> = Syntaxerror in line i 0 = No Data
		 * 66 = Invalid head movement 8888 = No Start state 9999 = No Finished states
		 */

		int size = lsText.size();

		if (size == 0)
			return 0; // size == 0

		int countA = 0; // Number of start state 'A'
		int countS = 0; // Number of end states 'S'

		for (int i = 0; i < size; i++) {

			String line = (String) lsText.get(i);

			// A rule is state,symbol,newState,newSymbol,move with every field one character, e.g.
			// "A,u,A,x,R": nine characters with commas at 1, 3, 5 and 7.
			if (line.length() != 9) {
				return i + 1;
			}

			if (countLetter(line, ',') != 4) // More or less than 4 comma's
				return i + 1;

			// check positions of the comma's
			if (line.charAt(1) != ',' || line.charAt(3) != ',') {
				return i + 1;
			}
			if (line.charAt(5) != ',' || line.charAt(7) != ',') {
				return i + 1;
			}

			String ende = line.substring(8);
			if (!ende.equals("L") && !ende.equals("N") && !ende.equals("R")) {
				errorCodeNumber = i + 1;
				return 66;
			}

			// Only a rule whose first 'A' is its current state is counted as a start rule.
			int indexA = line.indexOf('A'); // Count rules starting in state 'A'
			if (indexA != -1)
				if (indexA == 0)
					countA++;

			// 'S' is accepted once and only at index 4, the new state, so it can never be a
			// current state or a tape symbol. "A,u,S,x,R" counts as a final rule and "S,u,A,x,R"
			// is rejected.
			int indexS = line.indexOf('S'); // AlgException : 'S' just allowed as
											// last state
			if (countLetter(line, 'S') > 1) {
				return i + 1;
			}
			if (indexS != -1)
				if (indexS != 4) {
					return i + 1;
				}
			if (indexS == 4)
				countS++;

			// textAreaToVectorList has turned '_' into the blank symbol, so the blank is checked.
			int indexUnderscore = line.indexOf(blank.charAt(0));
			if (countLetter(line, blank.charAt(0)) > 2) {
				return i + 1;
			}
			if (indexUnderscore != -1) {
				if (indexUnderscore != 2)
					if (indexUnderscore != 6) {
						return i + 1;
					}
			}

		} // End local for-loop

		if (countA == 0)
			return 8888;
		if (countS == 0)
			return 9999;

		return -1;

	}

	/**
	 * Gives one entry per non-empty line, with all whitespace removed and '_' replaced by the
	 * blank symbol, so stored rules hold the blank, not '_'. Because empty lines are dropped, an
	 * entry's index plus one counts only non-empty lines, and the line numbers reported by isValid
	 * count the same way.
	 */
	private Vector textAreaToVectorList() {
		Vector res = new Vector();
		int lines = jTextArea.getLineCount();
		String text = jTextArea.getText();
		for (int i = 0; i < lines; i++) {
			String t;
			try {
				int start = jTextArea.getLineStartOffset(i);
				int end = jTextArea.getLineEndOffset(i);
				t = text.substring(start, end);
				t = t.trim();
				t = t.replaceAll("\\s", "");
				t = t.replaceAll("_", blank);
				if (!t.isEmpty())
					res.add(t);
			} catch (BadLocationException e1) {
				e1.printStackTrace();
			}
		}
		return res;
	}

	private Canvas getPaintArea() {
		canvas = new TapeCanvas();
		canvas.setBackground(Color.white);
		// The canvas is 660 by 90 pixels at y 70, below the info labels.
		canvas.setBounds(new java.awt.Rectangle(0, 70, 660, 90));
		return canvas;
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabelInfo2 = new JLabel();
			jLabelInfo2.setBounds(new java.awt.Rectangle(48, 51, 599, 15));
			jLabelInfo2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
			jLabelInfo2.setText("");
			jLabel1 = new JLabel();
			jLabel1.setBounds(new java.awt.Rectangle(10, 7, 113, 18));
			jLabel1.setText("Eingabewort:");
			jLabelInfo = new JLabel();
			jLabelInfo.setBounds(new java.awt.Rectangle(48, 32, 599, 15));
			jLabelInfo.setText("  ");
			jLabel4 = new JLabel();
			jLabel4.setBounds(new java.awt.Rectangle(437, 211, 102, 15));
			jLabel4.setText("Eingabefeld");
			jLabel3 = new JLabel();
			jLabel3.setBounds(new java.awt.Rectangle(63, 211, 166, 15));
			jLabel3.setText("Übergangsfunktion");
			jLabel2 = new JLabel();
			jLabel2.setBounds(new java.awt.Rectangle(268, 506, 128, 15));
			jLabel2.setText("Geschwindigkeit");
			jLabelImage = new JLabel();
			jLabelImage.setBounds(new java.awt.Rectangle(12, 32, 33, 35));
			jLabelImage.setText(" ");
			jLabel = new JLabel();
			jLabel.setBounds(new java.awt.Rectangle(258, 477, 63, 15));
			jLabel.setText("Schritte:");
			jContentPane = new JPanel();
			// Null layout: every component is placed by the absolute bounds set in its getter.
			jContentPane.setLayout(null);
			jContentPane.setBackground(Color.white);
			jContentPane.add(getJButtonToRight(), null);
			jContentPane.add(getJButtonToLeft(), null);
			jContentPane.add(getJTextFieldTM(), null);
			jContentPane.add(jLabel, null);
			jContentPane.add(getJTextFieldSteps(), null);
			jContentPane.add(jLabelImage, null);
			jContentPane.add(getJButtonStart(), null);
			jContentPane.add(getJButtonStop(), null);
			jContentPane.add(getJButtonStep(), null);
			jContentPane.add(getJButtonReset(), null);
			jContentPane.add(getJSlider(), null);
			jContentPane.add(jLabel2, null);
			jContentPane.add(jLabel3, null);
			jContentPane.add(jLabel4, null);
			jContentPane.add(jLabelInfo, null);
			jContentPane.add(getJPanel(), null);
			jContentPane.add(jLabelInfo2, null);
			jContentPane.add(getJScrollPane(), null);
			jContentPane.add(getJScrollPane1(), null);
			jContentPane.add(getJButtonGoLeft(), null);
			jContentPane.add(getJButtonGoRight(), null);

		}
		return jContentPane;
	}

	/**
	 * This method initializes jButtonToRight
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonToRight() {
		if (jButtonToRight == null) {
			jButtonToRight = new JButton();
			jButtonToRight.setBounds(new java.awt.Rectangle(256, 290, 141, 28));
			jButtonToRight.setText("▶");
			jButtonToRight.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					jTextArea.setText("");
					// Writes back the last accepted rules with the blank turned into '_',
					// replacing whatever is in the text area.
					for (int i = 0; i < lsText.size(); i++) {
						String t = (String) lsText.get(i);
						t = t.replaceAll(blank, "_");
						jTextArea.append(t + "\n");
					}
				}
			});
		}
		return jButtonToRight;
	}

	private void putLetter(int pos, String letter) {
		if (gg == null) // Canvas isn't visible!
			return;
		gg.setColor(Color.black);
		if (letter.equals(blank))
			letter = "";
		gg.setFont(stdF);
		// The letter's x is (pos+1)*scale with baseline 68 inside the band. For example, cell 8
		// gives 243, inside the cell that starts at 236. The blank symbol is drawn as nothing.
		int scale = 28;
		if (pos > 6) // scale fading left and right
			scale = 27;
		gg.drawString(letter, (pos + 1) * scale, 68);
	}

	/**
	 * Clear the head image at the given x position
	 */
	private void undraw(int pos) {
		if (gg == null) // Canvas isn't visible!
			return;
		gg.setColor(Color.WHITE);
		gg.fillRoundRect(pos, 0, 50, 49, 8, 8);
	}

	/**
	 * Redraw the tape
	 */
	private void redrawAll() {
		if (gg == null) // Canvas isn't visible!
			return;

		gg.setColor(Color.white);
		gg.fillRect(0, 0, 660, 90);

		drawTape();
	}

	/**
	 * Draw the raw tape on display canvas
	 */
	private void drawTape() {
		if (gg == null) // Canvas isn't visible!
			return;
		// Draw tape frames
		gg.setColor(Color.BLACK);
		// The tape band runs from y 50 to 77. Vertical lines every 27 pixels from x 20 to 641 give
		// 23 cells, matching tapeLen. Head pictures use the area above y 50.
		gg.drawLine(2, 50, 658, 50);
		gg.drawLine(2, 77, 658, 77);
		for (int x = 20; x < 658; x += 27)
			gg.drawLine(x, 50, x, 77);
	}

	/**
	 * Start the TuringMaschineFrame in separate Thread
	 */
	public void startThread() {
		// At most one stepping thread exists. stop() nulls the field so the next Start creates a
		// fresh thread.
		if (turingMaschineThread == null) {
			turingMaschineThread = new Thread(this, "TM");
			turingMaschineThread.start();
		}
	}

	public void stopThread() {
		runThread = false;
		stop();
	}

	public void stop() {
		// Thread.stop is gone from current runtimes: the interrupt ends the sleep, and run()
		// ends once the field no longer holds its thread.
		if (turingMaschineThread != null) {
			turingMaschineThread.interrupt();
			turingMaschineThread = null;
		}
	}

	/**
	 * Thread for the run() modus with a small delay
	 */
	@Override
	public void run() {
		// Steps until runThread is cleared by Stop, Reset, a halt or a missing rule, or stop()
		// lets go of this thread. Each step runs on the event thread, as the buttons' do, and
		// is skipped there if this thread was let go meanwhile.
		final Thread self = Thread.currentThread();
		while (runThread && turingMaschineThread == self) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						if (turingMaschineThread == self)
							onStep();
					}
				});
				Thread.sleep(speed);
			} catch (InterruptedException ie) {
			} catch (InvocationTargetException ite) {
				throw new RuntimeException(ite.getCause());
			}
		}
	}

	private JTextField jTextFieldTM = null;

	private JLabel jLabel = null;

	private JTextField jTextFieldSteps = null;

	private JLabel jLabelImage = null;

	private JTextArea jTextArea = null;

	private JTextPane jTextPane = null;

	private JButton jButtonStart = null;

	private JButton jButtonStop = null;

	private JButton jButtonStep = null;

	private JButton jButtonReset = null;

	private JSlider jSlider = null;

	private JLabel jLabel2 = null;

	private JLabel jLabel3 = null;

	private JLabel jLabel4 = null;

	private JLabel jLabelInfo = null;

	private JLabel jLabel1 = null;

	private JTextField jTextField = null;

	private JPanel jPanel = null;

	private JLabel jLabelInfo2 = null;

	private JScrollPane jScrollPane = null;

	private JScrollPane jScrollPane1 = null;

	private JButton jButtonGoLeft = null;

	private JButton jButtonGoRight = null;

	/**
	 * This method initializes jButtonToLeft
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonToLeft() {
		if (jButtonToLeft == null) {
			jButtonToLeft = new JButton();
			jButtonToLeft.setBounds(new java.awt.Rectangle(256, 260, 141, 28));
			jButtonToLeft.setText("◀");
			jButtonToLeft.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					onButtonLeft(); // Split the textArea to Vector lsRule
				}
			});
		}
		return jButtonToLeft;
	}

	private void onButtonLeft() {
		Vector tmp_lsText = textAreaToVectorList(); // Get User input
		// Verify the user input :)
		int valid = isValid(tmp_lsText);
		jLabelInfo.setText("");
		// Invalid input leaves lsText and the rules pane unchanged.
		if (valid != -1) {
			if (valid == 0)
				onInfo("Fehler!",
						"Es sind keine Eingabedaten für die Turingmaschine vorhanden!", true);
			if (valid == 8888)
				onInfo("Fehler - kein Startzustand vorhanden!",
						"Jede Turingmaschine muss einen Startzustand (hier 'A') haben!", true);
			if (valid == 9999)
				onInfo("Fehler - kein Endzustand vorhanden!",
						"Jede Turingmaschine muss Endzustände (hier '{S}') besitzen!", true);
			if (valid == 66)
				onInfo("Aktionsfehler des Schreib-Lese-Kopfes in Zeile: " + errorCodeNumber,
						"Der Schreib-Lese-Kopf kann sich nur nach R für rechts, L für links und N für neutral bewegen! ",
						true);
			if (valid != 0 && valid != 8888 && valid != 9999 && valid != 66)
				onInfo("Eingabefehler!", "Eingabefehler (Syntaxfehler) in Zeile " + valid + "!",
						true);
			return;
		} else {
			lsText = textAreaToVectorList(); // Input is valid
			jTextPane.setText(""); // Delete the old translated rules
			int size = lsText.size();
			// translate inserts at offset 0, so the rules are walked from last to first to leave
			// rule 1 at the top.
			for (int i = size - 1; i >= 0; i--) {
				String t = (String) lsText.get(i);
				translate(i + 1, t.substring(0, 1), t.substring(2, 3), t.substring(4, 5),
						t.substring(6, 7), t.substring(8, 9));
			} // End of local for-loop
			// Write collected Information
			tmInfo();
			onReset();
		}
	}

	/**
	 * Show the informations about the created Turing Machine
	 */
	private void tmInfo() {
		// Builds the formal tuple from the accepted rules. With the default rules "A,u,A,x,R" and
		// "A,_,S,_,L" it shows TM = ({A,S},{u,x},{u,x,□},δ,A,□,{S}). treeSymbol, filled here, is
		// the alphabet that canStart checks the input word against.
		TreeSet treeState = new TreeSet(); // Add the symbols to tree and avoid
		// multiple insertion
		treeSymbol.clear();
		int size = lsText.size();
		for (int i = size - 1; i >= 0; i--) {
			// Get state1
			String state = ((String) lsText.get(i)).substring(0, 1);
			treeState.add(state);
			// Get symbol1
			String symbol = ((String) lsText.get(i)).substring(2, 3);
			if (symbol.indexOf('_') < 0 && symbol.indexOf(blank) < 0)
				treeSymbol.add(symbol);
			// Get symbol2
			symbol = ((String) lsText.get(i)).substring(6, 7);
			if (symbol.indexOf('_') < 0 && symbol.indexOf(blank) < 0)
				treeSymbol.add(symbol);
		}
		// Create string Z
		Iterator it = treeState.iterator();
		// 'S' can never be a current state, so it is appended to Z separately.
		String Z = "{";
		if (it.hasNext())
			Z += (String) it.next();
		while (it.hasNext())
			Z += "," + (String) it.next();
		// Add 'S'
		Z += ",S}";
		// Create string Sigma
		Iterator its = treeSymbol.iterator();
		String Sigma = "{";
		if (its.hasNext())
			Sigma += (String) its.next();
		while (its.hasNext())
			Sigma += "," + (String) its.next();
		// Create string Gamma
		String Gamma = Sigma + "," + blank + "}";
		// Add final '}' to Sigma
		Sigma += "}";
		// Create string M
		String M = "TM = (" + Z + "," + Sigma + "," + Gamma + "," + delta
				+ ",A," + blank + ",{S})";
		jTextFieldTM.setText(M);
	}

	/**
	 * Moves the head picture from display cell oldPos to newPos and writes letter (a state) into
	 * it. Cells are display indexes 0 to 22, not tape positions. The white fill clears the old
	 * cell's highlight.
	 */
	private void drawTM(int oldPos, int newPos, String letter) {
		if (gg == null) // Canvas isn't visible!
			return;
		gg.setColor(Color.white);
		gg.fillRect(oldPos * 27 + 20 + 1, 51, 26, 26);
		// The head picture's x is pos*26+19, with another pos added past cell 13, which makes it
		// pos*27+19. Example: cell 8 gives 227 and cell 14 gives 397. Cell fills use pos*27+21,
		// just inside the grid line at pos*27+20.
		int undrawPos = oldPos * 26 + 19;
		if (oldPos > 13)
			undrawPos += oldPos;
		undraw(undrawPos);
		int imgPos = newPos * 26 + 19;
		if (newPos > 13)
			imgPos += newPos;
		gg.drawImage(img, imgPos, 0, canvas);
		gg.setColor(blue);
		gg.setFont(tmF);
		gg.drawString(letter, imgPos + 12, 34);
		gg.setColor(hellblau);
		// This fill paints over any letter in the new cell, so callers draw letters after drawTM.
		gg.fillRect(newPos * 27 + 20 + 1, 51, 26, 26);
	}

	/**
	 * This method initializes jTextFieldTM
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldTM() {
		if (jTextFieldTM == null) {
			jTextFieldTM = new JTextField();
			jTextFieldTM.setBounds(new java.awt.Rectangle(11, 8, 644, 19));
		}
		return jTextFieldTM;
	}

	/**
	 * This method initializes jTextFieldSteps
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldSteps() {
		if (jTextFieldSteps == null) {
			jTextFieldSteps = new JTextField();
			jTextFieldSteps.setBounds(new java.awt.Rectangle(324, 474, 74, 19));
		}
		return jTextFieldSteps;
	}

	/**
	 * This method initializes jTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new JTextArea();
			jTextArea.setBackground(new Color(254, 255, 255));
			jTextArea.setText("A,u,A,x,R\nA,_,S,_,L");
		}
		return jTextArea;
	}

	/**
	 * This method initializes jTextPane
	 * 
	 * @return javax.swing.JTextPane
	 */
	private JTextPane getJTextPane() {
		if (jTextPane == null) {
			jTextPane = new JTextPane(document);
		}
		return jTextPane;
	}

	/**
	 * This method initializes jButtonStart
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonStart() {
		if (jButtonStart == null) {
			jButtonStart = new JButton();
			jButtonStart.setBounds(new java.awt.Rectangle(257, 347, 141, 28));
			jButtonStart.setText("Start");
			jButtonStart.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// onReset stops any running thread and clears runThread, so runThread must be
					// set after it. A failed check leaves the machine stopped.
					if (!onReset()) return;
					runThread = true;
					startThread();
				}
			});
		}
		return jButtonStart;
	}

	private void inputToTape() {
		String input = jTextField.getText().trim();
		for (int i = 0; i < input.length(); i++)
			putLetter(i + tapeOffsetPos, input.charAt(i) + "");
	}

	private boolean canStart() {
		// lsText stays empty until ◀ accepts valid rules, so nothing can start before then.
		if (isValid(lsText) != -1)
			return false;
		String input = jTextField.getText().trim();
		// '_' and inner spaces are rejected. An empty word passes and starts on a blank tape.
		// Every other character must occur as a read or written symbol in some rule.
		if ((input.indexOf('_') < 0) && (input.indexOf(' ') < 0)) {
			for (int i = 0; i < input.length(); i++) {
				String s = input.charAt(i) + "";
				if (!treeSymbol.contains(s)) {
					onInfo("Eingabefehler!",
							"Das Eingabewort darf nur Zeichen aus dem Eingabealphabet enthalten.",
							true);
					return false;
				}
			}
		} else {
			onInfo("Eingabefehler!",
					"Das Blanksymbol (hier das Zeichen '_' - Leerzeichen) ist nicht Teil des Eingabealphabets!",
					true);
			return false;
		}
		return true;
	}

	/**
	 * This method initializes jButtonStop
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonStop() {
		if (jButtonStop == null) {
			jButtonStop = new JButton();
			jButtonStop.setBounds(new java.awt.Rectangle(257, 377, 141, 28));
			jButtonStop.setText("Stop");
			jButtonStop.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					stopThread();
				}
			});
		}
		return jButtonStop;
	}

	private void colorLine(int lineNumber, Color color) {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(StyleConstants.CharacterConstants.Background, color);
		// Rule lines are 24 characters long in the pane (see translate), so zero-based line i
		// starts at i * 24; the 5 characters cover the number cell and its space.
		document.setCharacterAttributes(lineNumber * 24, 5, attributes, false);
	}

	/**
	 * This method initializes jButtonStep
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonStep() {
		if (jButtonStep == null) {
			jButtonStep = new JButton();
			jButtonStep.setBounds(new java.awt.Rectangle(257, 406, 141, 28));
			jButtonStep.setSelected(true);
			jButtonStep.setToolTipText("Das Programm schrittweise ausführen");
			jButtonStep.setText("Schrittweise");

			jButtonStep.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					onStep();
				}
			});
		}
		return jButtonStep;
	}

	private boolean onReset() { // Note the boolean return value
		showGoButtons(false);
		stopThread();
		if (!canStart())
			return false; // Note the boolean return value
		else
			isFinished = false;
		// Order matters. The tape is cleared, then the head is drawn with its cell highlight, and
		// only then the input letters, which the highlight would otherwise cover.
		redrawAll();
		steps = 0;
		tapeOffsetPos = tapeInitPos;
		oldPos = tapeInitPos;
		jTextFieldSteps.setText("0");
		drawTM(oldPos, tapeOffsetPos, "A");
		inputToTape(); // Draw the input on the tape
		String input = jTextField.getText().trim();
		// tm gets the trimmed input and the accepted rules, and the step count shown restarts at
		// 0.
		initResult = tm.init(input, lsText); // Reset TM with input
		// Reset fields
		jLabelInfo.setText("");
		jLabelInfo2.setText("");
		jLabelImage.setIcon(null);
		// Deletes all markers
		for (int i = 0; i < lsText.size(); i++)
			colorLine(i, colorNumber);
		return true; // Note the boolean return value
	}

	/**
	 * The reset method
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonReset() {
		if (jButtonReset == null) {
			jButtonReset = new JButton();
			jButtonReset.setBounds(new java.awt.Rectangle(257, 435, 141, 28));
			jButtonReset.setText("Zurücksetzen");
			jButtonReset.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					onReset();
				}
			});
		}
		return jButtonReset;
	}

	/**
	 * This method initializes jSlider
	 * 
	 * @return javax.swing.JSlider
	 */
	private JSlider getJSlider() {
		if (jSlider == null) {
			jSlider = new JSlider();
			jSlider.setBounds(new java.awt.Rectangle(265, 526, 130, 16));
			jSlider.setMaximum(100);
			jSlider.setMinimum(4);
			jSlider.addChangeListener(new javax.swing.event.ChangeListener() {
				@Override
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					// The slider range 4 to 100 maps to a delay of 1925 ms down to 5 ms; 50 gives
					// 1005. The listener fires only on change, so speed stays at 500 ms until the
					// slider is first moved.
					speed = 2005 - (20 * jSlider.getValue());
				}
			});
		}
		return jSlider;
	}

	private void lineAction(String oldRule, String newRule) {
		// Rules are found by equal text, so if rule lines are duplicated, the first one is marked.
		int oldLine = lsText.indexOf(oldRule);
		colorLine(oldLine, colorNumber); // Put back the old color
		int newLine = lsText.indexOf(newRule);
		colorLine(newLine, colorGold); // Color the active rule yellow
	}

	/**
	 * This method initializes jTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextField() {
		if (jTextField == null) {
			jTextField = new JTextField();
			jTextField.setBounds(new java.awt.Rectangle(144, 6, 137, 19));
			jTextField.setToolTipText("Das Eingabewort kann alle Zeichen des Eingabealphabet beinhalten!");
			jTextField.setText("uuu");
		}
		return jTextField;
	}

	private void remapTape() {

		// Runs before the step, with the head's display cell. When the head reaches the last cell
		// (22) or the first (0), the view shifts by 13 cells and is redrawn. Example: a head at 22
		// moves to 9, and a head at 0 moves to 13.
		if (oldPos >= 22) { // Der Lesekopf befindet sich rechts
			tapeOffsetPos = tapeOffsetPos - 13;
			oldPos = tm.getTapePos() + tapeOffsetPos;
			redrawTape();
		} else if (oldPos <= 0) { // Der Lesekopf befindet sich links
			tapeOffsetPos = tapeOffsetPos + 13;
			oldPos = tm.getTapePos() + tapeOffsetPos;
			redrawTape();
		}
	}

	/**
	 * Draw all symbols on the tape excluding images
	 */
	private void redrawTape() {
		redrawAll();
		for (int i = 0; i < tapeLen; i++) {
			// Display cell i shows tape position i - tapeOffsetPos, so tape position 0 sits at
			// cell tapeOffsetPos (8 after a reset).
			int pos = i - tapeOffsetPos;
			String s = tm.getTape().getSymbol(pos) + "";
			putLetter(i, s);
		}
	}

	/**
	 * Implements a single step Turing Machine action.
	 */
	private void onStep() {
		// Once halted or aborted, Step clicks and loop turns do nothing until onReset clears the flag.
		if (isFinished)
			return; // The Turing Machine is halt and catch fire :-)
		// The counter rises even when the step ends without a matching rule (-2).
		jTextFieldSteps.setText((++steps) + "");
		oldPos = tm.getTapePos() + tapeOffsetPos; // Calculate the old position
		remapTape();
		// newChar and oldRule are read before nextRule(); the same getters are read again after it
		// to get the rule that follows.
		String newChar = tm.getTransition().getNewChar() + "";
		String oldRule = tm.getTransition().getAsString(); // Get old rule
		// Without a start rule the first step aborts instead of running the last run's rule.
		int res = initResult == -2 ? -2 : tm.nextRule(); // Execute the next action
		if (res > 0) { // Execute rule was successful
			String newRule = tm.getTransition().getAsString();
			lineAction(oldRule, newRule);
			int tapePos = tm.getTapePos() + tapeOffsetPos; // Calculate the
			// position after
			// movement
			String oldChar = tm.getTransition().getCurrentChar() + "";
			String oldState = tm.getTransition().getCurrentState() + "";
			drawTM(oldPos, tapePos, oldState);
			putLetter(oldPos, newChar);
			putLetter(tapePos, oldChar);
		}
		if (res == -1) { // TM final state
			// The scroll buttons are enabled only here, after a halt; onReset disables them again.
			showGoButtons(true);
			isFinished = true;
			int tapePos = tm.getTapePos() + tapeOffsetPos;
			String newState = tm.getTransition().getNewState() + "";
			String newRule = tm.getTransition().getAsString(); // Get new rule
			lineAction(oldRule, newRule);
			drawTM(oldPos, tapePos, newState); // Write info to canvas OK
			// After the final step the head cell and its two neighbours are redrawn from the tape,
			// because drawTM's highlight covered the head cell.
			putLetter(tapePos, tm.getTape().getSymbol(tm.getTapePos()) + "");
			putLetter(tapePos - 1, tm.getTape().getSymbol(tm.getTapePos() - 1) + "");
			putLetter(tapePos + 1, tm.getTape().getSymbol(tm.getTapePos() + 1) + "");
			onInfo("Maschine hat gestoppt!", "Der Endzustand 'S' wurde erreicht.", false);
			stopThread();
		}
		if (res == -2) { // No rule for the actual state vector was found
			// getLastError() holds the state in its first character and the symbol in its second.
			String state = " '" + tm.getLastError().charAt(0) + "' ";
			String symbol = " '" + tm.getLastError().charAt(1) + "' ";
			onInfo(
					"Programmabbruch!",
					"Keine Regel für Zustand"
							+ state
							+ " und Zeichen"
							+ symbol
							+ "vorhanden!",
					true);
			isFinished = true;
			stopThread();
		}
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(null);
			jPanel.setBounds(new java.awt.Rectangle(352, 171, 293, 30));
			jPanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.black, 1));
			jPanel.setBackground(Color.white);
			jPanel.add(getJTextField(), null);
			jPanel.add(jLabel1, null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBounds(new java.awt.Rectangle(60, 238, 168, 298));
			jScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			jScrollPane.setViewportView(getJTextPane());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jScrollPane1
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setBounds(new java.awt.Rectangle(436, 238, 103, 298));
			jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			jScrollPane1.setViewportView(getJTextArea());
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes jButtonGoLeft
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonGoLeft() {
		if (jButtonGoLeft == null) {
			jButtonGoLeft = new JButton();
			jButtonGoLeft.setBounds(new java.awt.Rectangle(2, 121, 18, 26));
			jButtonGoLeft.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
			jButtonGoLeft.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
			jButtonGoLeft.setBackground(Color.white);
			jButtonGoLeft.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Shifts the visible part of the tape by one cell. Only letters are redrawn,
					// not the head picture.
					tapeOffsetPos--;
					oldPos = tm.getTapePos() + tapeOffsetPos;
					redrawTape();
				}
			});
		}
		return jButtonGoLeft;
	}

	/**
	 * This method initializes jButtonGoRight
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonGoRight() {
		if (jButtonGoRight == null) {
			jButtonGoRight = new JButton();
			jButtonGoRight.setBounds(new java.awt.Rectangle(642, 121, 18, 26));
			jButtonGoRight.setBackground(Color.white);
			jButtonGoRight.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					tapeOffsetPos++;
					oldPos = tm.getTapePos() + tapeOffsetPos;
					redrawTape();
				}
			});
		}
		return jButtonGoRight;
	}

	/**
	 * Launches this application
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				TuringMaschineFrame f = new TuringMaschineFrame();
				f.setVisible(true);
			}
		});
	}

}
