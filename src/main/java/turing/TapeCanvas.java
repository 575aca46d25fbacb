package turing;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

//  Klasse        :  TapeCanvas
//
//  Beschreibung  :  Diese Klasse repräsentiert die Turingmaschinen-Tape
//                   visuell auf einer Canvas dar.
public class TapeCanvas extends Canvas{
    
    private static final long serialVersionUID = 1l;
    
    //  ------------------ ÖFFENTLICHE INTERFACES ---------------------
    
    // Paint
    @Override
    public void paint(Graphics g) {
        // Canvas.paint clears the canvas to the background color before the tape is drawn.
        super.paint(g);
        drawTape(g);
        
    } // paint
    
    
    // Malt den Tape
    private void drawTape(Graphics g) {
        g.setColor(Color.BLACK);
        g.drawLine(2, 50, 658, 50);
        g.drawLine(2, 77, 658, 77);
        // The band between y=50 and y=77 is 27 px high, and dividers every 27 px make square
        // cells. The last divider is at x=641.
        for(int x=20; x<658; x=x+27){
            g.drawLine(x,50,x,77);
        } 
    }   // drawTape ----------------------------------------------------------
    
    
}   // class TapeCanvas
