/*
 * Runs a Turing machine one step at a time, starting in state A with the head at position 0 on a
 * tape filled from the input. Each step writes the current rule's new symbol, moves the head, then
 * picks the first rule whose text starts with "state,symbol,". Results: 1 means a rule was found,
 * -1 means state S was reached, and -2 means no rule matched, with lastError set.
 */
package turing;

import java.util.Vector;

//  Klasse        :  TM
//
//  Beschreibung  :  Diese Klasse setzt die Regeln in Einzelschritte um und 
//                   berechnet somit die eigentliche Turingmaschine.
public class TM {
    
    //  Attribute
    private Vector<String> lsRules;
    /**
     * Rule count is taken once in init, and findNextRule searches only that many entries.
     */
    private int size;
    private int tapePos = 0;
    private TMTape tape = new TMTape();
    private TMTransition transition = new TMTransition();
    private String lastError = "";
    
    
    //  Getter
    public TMTape getTape(){return tape;}
    public TMTransition getTransition(){return transition;}
    public int getTapePos(){return tapePos;}
    public String getLastError(){return lastError;}

    

    //  ------------------ ÖFFENTLICHE INTERFACES ---------------------
    

    public int init(String inputString, Vector<String> ruleList){
        lsRules = ruleList;
        size = lsRules.size();
        return setInitialState(inputString);
    }
    
    
    private int setInitialState(String initialCharacters){
        tape.initTape(initialCharacters);
        String search = "A,"+tape.getSymbol(0l)+",";
        tapePos = 0;
        return findNextRule(search);
    }
    
    private int findNextRule(String strSearch){
        for(int i=0; i<size; i++){
            if(lsRules.get(i).startsWith(strSearch)){
                transition.setFromString(lsRules.get(i));
                return 1;
            }   
        }
        // Records the state and symbol with no commas, so the search "B,x," stores "Bx".
        lastError = strSearch.charAt(0)+""+strSearch.charAt(2);
        return -2;
    }
    
    
    public int nextRule(){
        char nc = transition.getNewChar();
        tape.setSymbol(tapePos,nc);                     // new Char
        tapePos = tapePos + transition.getDirection();  // new position/direction
        char ns =transition.getNewState();
        // Returns before any lookup, so state S needs no rules.
        if(ns=='S') return -1;                          // stop condition
        String search = ""+ns+","+tape.getSymbol(tapePos)+",";
        return findNextRule(search);
    }
    
        
}   // class TM
