/*
 * Unit tests pin down the model beneath the window: TMTape holds cells at any integer position,
 * TMTransition parses and prints a five-field comma rule, and TM runs such rules over a tape
 * through init and then repeated nextRule calls. The TM tests fix the return codes: 1 while a rule
 * fits, -1 on the call that enters S, and -2 when no rule fits, with getLastError then giving
 * state followed by symbol.
 */
package turing;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

//  Klasse        :  TMTest
//
//  Beschreibung  :  Die Regeln, auf denen die Jobs des Fensters beruhen: Band, Transition
//                   und Turingmaschine.
//                   The rules the window's jobs rest on: tape, transition and machine.
public class TMTest {

	/**
	 * The symbol read from any unwritten cell, and the blank used inside rules.
	 */
	static final char BLANK = '\u25fb';

	@Test
	public void tapeKeepsOnlyNonBlankCellsAtAnyPosition() {
		TMTape tape = new TMTape();
		tape.initTape("ab");
		tape.setSymbol(-3, 'c');
		tape.setSymbol(0, BLANK); // removes the stored cell
		assertEquals(BLANK, tape.getSymbol(0));
		assertEquals('b', tape.getSymbol(1));
		assertEquals('c', tape.getSymbol(-3));
		tape.setSymbol(1, 'd');
		assertEquals('d', tape.getSymbol(1));
		assertEquals(BLANK, tape.getSymbol(2));
	}

	@Test
	public void transitionParsesAndPrintsBackAndAnyOtherMoveIsN() {
		TMTransition t = new TMTransition("A,0,B,1,R");
		assertEquals(+1, t.getDirection());
		assertEquals('B', t.getNewState());
		assertEquals("A,0,B,1,R", t.getAsString());
		assertEquals(-1, new TMTransition("A,0,B,1,L").getDirection());
		t = new TMTransition("A,0,B,1,X");
		assertEquals(0, t.getDirection());
		assertEquals("A,0,B,1,N", t.getAsString());
	}

	@Test
	public void machineWritesAndMovesBeforeHaltingOnS() {
		TM tm = new TM();
		assertEquals(1, tm.init("00", new Vector<String>(Arrays.asList("A,0,A,1,R", "A," + BLANK + ",S,1,L"))));
		assertEquals(1, tm.nextRule());
		assertEquals(1, tm.nextRule());
		// Trace: cells 0 and 1 become '1' and the head reaches 2; the third call reads the blank
		// there, writes '1', moves left to 1 and enters S, so -1 comes only after writing and
		// moving.
		assertEquals(-1, tm.nextRule());
		assertEquals(1, tm.getTapePos());
		assertEquals('1', tm.getTape().getSymbol(2));
	}

	@Test
	public void machineWithoutAMatchingRuleGivesStateAndSymbol() {
		TM tm = new TM();
		Vector<String> rules = new Vector<String>(Arrays.asList("A,0,B,0,R"));
		assertEquals(-2, tm.init("1", rules));
		assertEquals("A1", tm.getLastError());
		assertEquals(1, tm.init("01", rules));
		assertEquals(-2, tm.nextRule());
		assertEquals("B1", tm.getLastError());
	}
}
