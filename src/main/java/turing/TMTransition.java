package turing;

//  Klasse        :  TMTransition
//
//  Beschreibung  :  Diese Klasse repräsentiert eine Transisition. Eine 
//                   Transition ist eine Regel, die die Bewegung des 
//                   Lese/Schreib-Kopfes auf der Tape regelt.
//                   Im Format: (aktuellerZustand,aktuellesZeichen,neuerZustand,neuesZeichen,Richtung)
public class TMTransition {
    
    //  Attribute
    char currentState;
    char currentChar;
    char newState;
    char newChar;
    int  direction;
    
    
    //  ------------------ ÖFFENTLICHE INTERFACES ---------------------
    
    // Leerkonstruktor
    public TMTransition(){
        // does nothing
    }
    
    
    public TMTransition(String text){
        setFromString( text );
    }
    
    
    public TMTransition(char cs, char cc, char ns, char nc, int dir){
        setValues(cs,cc,ns,nc,dir);
    }
    
    
    // Setzt die Transition mit den gegebenen Werten.
    public void setValues(char cs, char cc, char ns, char nc, int dir){
        currentState = cs;
        currentChar  = cc;
        newState     = ns;
        newChar      = nc;
        direction    = dir;
    }
    
    
    // Parst einen String und setzt die Transition mit den geparsten Werten.
    // Als Format wird erwartet:
    // (ZustandAlt,ZeichenAlt,ZustandNeu,ZeichenNeu,Richtung)
    public void setFromString(String text){
        // Fields are read at the fixed offsets 0, 2, 4, 6 and 8, and the separators are not
        // checked. A string shorter than 9 characters throws StringIndexOutOfBoundsException. For
        // "A,0,B,1,R" this gives state A, read 0, new state B, write 1 and direction +1.
        this.currentState = text.charAt(0);
        this.currentChar  = text.charAt(2);
        this.newState     = text.charAt(4);
        this.newChar      = text.charAt(6);
        char ch = text.charAt(8);
        // Any direction letter other than L or R means no move.
        direction = 0;
        if (ch=='L') direction = -1;
        if (ch=='R') direction = +1;
    } // setFromString
    
    
    // Liefert diese Transition als String zurück.
    public String getAsString(){
        // Every direction other than -1 or +1 is printed as "N". This output can be parsed again
        // by setFromString.
        String move = "N";
        if (direction==-1) move = "L";
        if (direction==+1) move = "R";
        return ""+currentState+","+currentChar+","+newState+","+newChar+","+move;
    }
    
    
    // Getter
    public char getCurrentState(){ return currentState; }
    public char getCurrentChar (){ return currentChar;  }
    public char getNewState()    { return newState;     }
    public char getNewChar()     { return newChar;      }
    public int  getDirection()   { return direction;    }
    
    
}   // class TMTransition
