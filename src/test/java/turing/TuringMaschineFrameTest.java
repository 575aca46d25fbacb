/*
 * Starts the Swing window through main and drives it as a user would, setting text and clicking
 * buttons found by label or by layout position, then reading results back from fields and labels.
 * Each component access goes through edt, which runs it on the event dispatch thread and waits;
 * waitFor polls such reads until a condition holds. Each test gets a fresh window from open and
 * gives it up in close, and the frame's tm and tapeOffsetPos fields are read directly to check the
 * model behind the display.
 */
package turing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

//  Klasse        :  TuringMaschineFrameTest
//
//  Beschreibung  :  Startet das Fenster über main (unter Xvfb) und bedient es über seine
//                   Bedienelemente, wie ein Benutzer es täte.
//                   Opens the window through main and drives it through its controls.
public class TuringMaschineFrameTest {

	/**
	 * Set by open once a displayable window is found; close disposes it, so it is no longer
	 * displayable and the next open skips it among Frame.getFrames.
	 */
	TuringMaschineFrame frame;

	/**
	 * Whatever start-up wrote to System.err; the first test expects it to be empty.
	 */
	String errors;

	@Before
	public void open() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush with UTF-8, so toString with the same charset reads back the exact text.
		System.setErr(new PrintStream(buffer, true, "UTF-8"));
		try {
			TuringMaschineFrame.main(new String[0]);
			// windowOpened loads the images and accepts the default rules.
			waitFor(() -> {
				for (Frame f : Frame.getFrames())
					if (f instanceof TuringMaschineFrame && f.isDisplayable())
						frame = (TuringMaschineFrame) f;
				return frame != null && text(11, 8).startsWith("TM =");
			});
		} finally {
			// Restored in finally so a timeout or exception during start-up does not leave
			// System.err redirected for later tests.
			System.setErr(err);
		}
		errors = buffer.toString("UTF-8");
	}

	@After
	public void close() throws Exception {
		edt(() -> {
			// Stops any run a test started before the window is disposed.
			frame.stopThread();
			frame.dispose();
			return null;
		});
	}

	@Test
	public void startOpensTheWindowWithTheDefaultRules() throws Exception {
		assertEquals("", errors);
		String rules = edt(() -> find(JTextPane.class, -1, -1).getText());
		// The pane numbers each rule with three digits and shows the blank as ◻, while the text
		// area writes it as '_'.
		assertTrue(rules, rules.contains("001  δ(A,u) =  (A,x,R)\n"));
		assertTrue(rules, rules.contains("002  δ(A,◻) =  (S,◻,L)\n"));
		// States, then the symbols the rules read or write, then those with the blank added, then
		// δ, start state A, the blank and the end states.
		assertEquals("TM = ({A,S},{u,x},{u,x,◻},δ,A,◻,{S})", edt(() -> text(11, 8)));
	}

	@Test
	public void acceptTranslatesValidRulesAndRefusesInvalidOnes() throws Exception {
		// After ◀ the new state B and the new symbol y appear in the tuple, and a second numbered
		// line in the pane.
		setRules("A,u,B,x,R\nB,u,S,y,N");
		click("◀");
		String tuple = edt(() -> text(11, 8));
		String rules = edt(() -> find(JTextPane.class, -1, -1).getText());
		assertEquals("TM = ({A,B,S},{u,x,y},{u,x,y,◻},δ,A,◻,{S})", tuple);
		assertTrue(rules, rules.contains("002  δ(B,u) =  (S,y,N)\n"));
		// Each refused input must leave tuple and pane exactly as the valid rules left them, so
		// the accepted machine stays in place.
		String[][] invalid = {
				{ "", "Es sind keine Eingabedaten für die Turingmaschine vorhanden!" },
				{ "B,u,S,x,R", "Jede Turingmaschine muss einen Startzustand (hier 'A') haben!" },
				{ "A,u,A,x,R", "Jede Turingmaschine muss Endzustände (hier '{S}') besitzen!" },
				{ "A,u,S,x,R\nA,x,S,x,Q", "Aktionsfehler des Schreib-Lese-Kopfes in Zeile: 2" },
				{ "A,u,S,x,R\nA,uu,S,x", "Eingabefehler (Syntaxfehler) in Zeile 2!" },
				// the blank is a symbol, never a state
				{ "_,u,S,x,R\nA,u,A,x,R", "Eingabefehler (Syntaxfehler) in Zeile 1!" } };
		for (String[] c : invalid) {
			setRules(c[0]);
			click("◀");
			assertTrue(info(), info().contains(c[1]));
			assertEquals(tuple, edt(() -> text(11, 8)));
			assertEquals(rules, edt(() -> find(JTextPane.class, -1, -1).getText()));
		}
	}

	@Test
	public void writeBackPutsTheAcceptedRulesIntoTheTextArea() throws Exception {
		setRules("anything");
		// ▶ writes the accepted default rules back over the unaccepted text, with the blank as '_'
		// and a newline after each rule.
		click("▶");
		assertEquals("A,u,A,x,R\nA,_,S,_,L\n", edt(() -> find(JTextArea.class, -1, -1).getText()));
	}

	@Test
	public void stepRunsOneRuleAndDoesNothingMoreAfterHaltOrAbort() throws Exception {
		// The default word has three u's: each step turns one to x and moves right, and the fourth
		// step reads a blank and halts; the field at 324,474 counts steps taken.
		for (int i = 1; i <= 3; i++) {
			click("Schrittweise");
			assertEquals("" + i, edt(() -> text(324, 474)));
			assertEquals('x', frame.tm.getTape().getSymbol(i - 1));
			assertEquals(i, frame.tm.getTapePos());
		}
		click("Schrittweise");
		assertEquals("4", edt(() -> text(324, 474)));
		assertTrue(info(), info().contains("Maschine hat gestoppt!"));

		setRules("A,u,B,x,R\nB,u,S,y,N");
		setWord("ux");
		click("◀");
		// A,u becomes B,x with a move right, and in state B the head then reads x, for which no
		// rule exists; the further click changes neither counter nor head.
		click("Schrittweise");
		assertTrue(info(), info().contains("Programmabbruch!"));
		assertTrue(info(), info().contains("Keine Regel für Zustand 'B'  und Zeichen 'x' vorhanden!"));
		click("Schrittweise");
		assertEquals("1", edt(() -> text(324, 474)));
		assertEquals(1, frame.tm.getTapePos());
		// no rule for 'A' and the first symbol: the first step aborts
		setWord("xu");
		// Zurücksetzen reloads the word, so x is the first symbol that state A meets.
		click("Zurücksetzen");
		click("Schrittweise");
		assertTrue(info(), info().contains("Keine Regel für Zustand 'A'  und Zeichen 'x' vorhanden!"));
	}

	@Test
	public void startRunsAtTheSlidersSpeedAndStopHoldsTheMachine() throws Exception {
		edt(() -> {
			find(JSlider.class, -1, -1).setValue(100); // 5 ms a step; 500 ms before
			return null;
		});
		setWord("uuuuuuuuuuuuuuuuuuuu");
		click("Start");
		// Twenty u's take twenty writing steps plus the halting one, hence 21.
		waitFor(() -> text(324, 474).equals("21") && info().contains("Maschine hat gestoppt!"));

		edt(() -> {
			find(JSlider.class, -1, -1).setValue(95); // 105 ms a step
			return null;
		});
		click("Start");
		waitFor(() -> !text(324, 474).equals("0"));
		// Steps run on the event thread, so none is taken while that thread is busy.
		assertTrue(edt(() -> {
			String before = text(324, 474);
			Thread.sleep(300);
			return before.equals(text(324, 474));
		}));
		click("Stop");
		String steps = edt(() -> text(324, 474));
		// 500 ms spans several 105 ms steps, so an unchanged counter shows Stop held the machine.
		Thread.sleep(500);
		assertEquals(steps, edt(() -> text(324, 474)));
	}

	@Test
	public void resetChecksTheWordAndStartsAgain() throws Exception {
		// One step first, so the counter's return to 0 shows that the reset took place.
		click("Schrittweise");
		// z is outside the input alphabet {u,x} of the default rules.
		setWord("uz");
		click("Zurücksetzen");
		assertTrue(info(), info().contains("Das Eingabewort darf nur Zeichen aus dem Eingabealphabet enthalten."));
		// '_' is the blank and may not appear in the word.
		setWord("u_u");
		click("Zurücksetzen");
		assertTrue(info(), info().contains("Das Blanksymbol (hier das Zeichen '_' - Leerzeichen) ist nicht Teil"));
		setWord("xu");
		click("Zurücksetzen");
		assertEquals("0", edt(() -> text(324, 474)));
		assertEquals('x', frame.tm.getTape().getSymbol(0));
		assertEquals('u', frame.tm.getTape().getSymbol(1));
	}

	@Test
	public void tapeViewShiftsAtTheLastCellAndScrollsAfterAHalt() throws Exception {
		setWord("uuuuuuuuuuuuuuuuuuuu");
		click("Zurücksetzen");
		// Before any step the button at the left edge is disabled.
		assertFalse(edt(() -> find(AbstractButton.class, 2, 121).isEnabled()));
		for (int i = 0; i < 21; i++)
			click("Schrittweise");
		assertTrue(info(), info().contains("Maschine hat gestoppt!"));
		// After the halt the view offset is 8 - 13; the left button lowers it by one and the right
		// button raises it back.
		assertEquals(8 - 13, frame.tapeOffsetPos);
		assertTrue(edt(() -> find(AbstractButton.class, 642, 121).isEnabled()));
		edt(() -> {
			find(AbstractButton.class, 2, 121).doClick();
			return null;
		});
		assertEquals(8 - 13 - 1, frame.tapeOffsetPos);
		edt(() -> {
			find(AbstractButton.class, 642, 121).doClick();
			return null;
		});
		assertEquals(8 - 13, frame.tapeOffsetPos);
	}

	// ------------------ Hilfsmethoden / helpers ---------------------

	// Finds a control by type and by its x and y within its parent (-1, -1: the first of the type).
	<T extends Component> T find(Class<T> type, int x, int y) {
		return find(frame.getContentPane(), type, x, y);
	}

	private <T extends Component> T find(Container parent, Class<T> type, int x, int y) {
		// Depth-first: each child is tested and then searched inside before its next sibling; a
		// negative x alone selects the first of the type, leaving y unchecked.
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c) && (x < 0 || (c.getX() == x && c.getY() == y)))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, x, y);
				if (found != null)
					return found;
			}
		}
		// Nothing matched, so a caller that uses the result gets a NullPointerException.
		return null;
	}

	String text(int x, int y) {
		return find(JTextField.class, x, y).getText();
	}

	String info() throws Exception {
		// A message can span both labels, as the abort notice and its reason do, so they are
		// joined with a space and searched together.
		return edt(() -> find(JLabel.class, 48, 32).getText() + " " + find(JLabel.class, 48, 51).getText());
	}

	void setRules(String rules) throws Exception {
		edt(() -> {
			find(JTextArea.class, -1, -1).setText(rules);
			return null;
		});
	}

	void setWord(String word) throws Exception {
		edt(() -> {
			find(JTextField.class, 144, 6).setText(word);
			return null;
		});
	}

	void click(String label) throws Exception {
		edt(() -> {
			// Only direct children of the content pane are searched, and every button with that
			// text is clicked; doClick runs the listeners at once on this thread, so their effects
			// are visible when click returns.
			for (Component c : frame.getContentPane().getComponents())
				if (c instanceof AbstractButton && label.equals(((AbstractButton) c).getText()))
					((AbstractButton) c).doClick();
			return null;
		});
	}

	static <T> T edt(Callable<T> task) throws Exception {
		// Already on the event thread, as when a waitFor condition calls info, the task runs
		// directly, since invokeAndWait may not be called from that thread.
		if (SwingUtilities.isEventDispatchThread())
			return task.call();
		FutureTask<T> future = new FutureTask<T>(task);
		SwingUtilities.invokeAndWait(future);
		// get rethrows a failure inside the task, wrapped in an ExecutionException, on the calling
		// thread.
		return future.get();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms for up to 5 s, failing with "timed out" once the deadline passes.
		long end = System.currentTimeMillis() + 5000;
		while (!edt(condition)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
