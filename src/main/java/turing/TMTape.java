package turing;

import java.util.Vector;

//  Klasse        :  TMTape
//
//  Beschreibung  :  Diese Klasse simuliert einen 'unendlichen Tape'-Speicher.
//                   Man kann sich die Klasse als eine Tabelle vorstellen,
//                   wobei jeder Speicherplatz eine Nummer hat. Alle anderen, 
//                   nicht gespeicherten Plätze gelten als leer (Sonderzeichen
//                   für ein leeres Feld). Diese Plätze werden nicht gespeichert.
//
//                   ***    ACHTUNG  ***
//                   *** getSymbol() liefert, falls der Index nicht gefüllt ist,
//                   *** immer das Sonderzeichen für ein leeres Feld zurück !!!
public class TMTape {
    
    //  Attribute
    private Vector<Character> lsCharacter = new Vector<Character>();  // Zeichenspeicher
    /**
     * Sparse tape: lsPos and lsCharacter are parallel lists with one entry per non-blank cell at
     * the same index, so they are always changed together.
     */
    private Vector<Long> lsPos = new Vector<Long>();                  // Positionsspeicher
    private char blank = '\u25fb';                                    // Sonderzeichen: leeres Feld 

    
    
    //  ------------------ ÖFFENTLICHE INTERFACES ---------------------
    
    // Initialisiert den Tape
    public void initTape(String text){
        // Both lists are cleared together so their indices stay aligned.
        lsCharacter.clear();
        lsPos.clear();// Falls Symbole exisitieren: löschen
        int len = text.length();
        for(int i=0; i<len; i++) setSymbol(i,text.charAt(i));
    }
    
    
    // Setzt ein einzelnes Symbol im Speicher
    public void setSymbol(long pos, char symbol){
        boolean exist = lsPos.contains(pos);        // prüfe ob symbol an der Stelle gefüllt ist;
        // A blank is never stored. Writing a blank to an unstored cell does nothing, and writing
        // one to a stored cell removes that cell.
        if( !exist && (symbol!=blank) ) {           // gefüllt/gelöscht, existiert nicht, zeichen gesetzt -> hinzufügen
            lsPos.add(pos);
            lsCharacter.add(symbol);
        }
        else if( !exist && (symbol==blank) ) ;      // gelöscht, existiert nicht, nicht gesetzt -> tu nichts
            else if( exist && (symbol!=blank) ) {   // gefüllt, existiert, gesetzt -> überschreiben
                int index = lsPos.indexOf(pos);
                lsCharacter.set(index, symbol);
            }
            else if( exist && (symbol==blank) ) {    // gefüllt, existiert, gelöscht -> entfernen
                // index is an int, so Vector.remove(int) removes by position here and not the Long
                // value.
                int index = lsPos.indexOf(pos);
                lsCharacter.remove(index);
                lsPos.remove(index);
            }
    }
    
    
    // Liefert Symbol zur Position pos
    public char getSymbol(long pos){
        // Each lookup scans the stored cells, so its cost grows with the number of non-blank
        // cells.
        boolean exist = lsPos.contains(pos);                        // prüfe ob symbol an der Stelle gefüllt ist;
        if(exist)   {
            int index = lsPos.indexOf(pos);
            return lsCharacter.get(index);
        }
        else return blank;                                          // Position nicht gefüllt, d.h. leeres Feld
    }
    
    
    

    
}   // class TMTape
