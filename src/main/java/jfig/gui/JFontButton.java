/*
 * Lets the user pick one of 35 font entries, each shown as a strip cut from a single menu image.
 * The constructor slices the image into the images array before sizing the button, and state holds
 * the index of the chosen entry. Middle and right clicks step state back and forth with
 * wraparound. A plain press opens a modal SelectFontDialog, built once and reused, whose buttons
 * write the chosen index back into state and fire the action event.
 */
package jfig.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import jfig.utils.MouseMapper;

/**********
*	Font Button
**********/
public class JFontButton extends JStateButton implements MouseListener {

    /**
     * Cuts 35 strips of 220 by 20 pixels from a menu image laid out two entries per row, skipping
     * its top-left cell. Strip n comes from cell n+1, so n=0 reads column 1, row 0 at (220,0) and
     * n=1 reads column 0, row 1 at (0,20). Each strip is filled yellow first, which is all it
     * shows if the resource does not load; exceptions are only printed.
     */
    public void loadFontMenuImage() { 
	try {
		Image i = ImageHelper.loadResourceImage("/jfig/images/fontmenu.gif");
		images = new Image[35];
		int w = 220;
		int h = 160 / 8;

		for (int n = 0; n < images.length; n++) {
			images[n] = ImageHelper.createImage(w, h);
			Graphics g = images[n].getGraphics();
			g.setColor(Color.yellow);
			g.fillRect(0,0,w+1, h+1);

			// the menu image holds two font entries per row
			int ix = n+1;
			int col = ix & 1;
			int row = ix >>> 1;
			int xpos = col * w;
			int ypos = row * h;

			if (i != null)
				g.drawImage(i, 0,0,w,h, 
					xpos, ypos, xpos+w, ypos+h, null);

		}

	} catch (Exception e) {
		System.err.println("-#- internal error: " + e);
		e.printStackTrace();
	}

   }


 public Dialog getDialog() { return selectFontDialog; }

 SelectFontDialog selectFontDialog;


 public void mousePressed(MouseEvent e) { 
	if (debug) 
	   helper.setStatusMessage("StateButton:mousePressed()" + "state[" + state + "]");

	// Middle click steps back, wrapping 0 to the last entry; right click steps forward, wrapping
	// the last entry to 0. Either fires the action event without opening the dialog.
	if  (MouseMapper.isMiddleClick(e)) {
		state--;
		if (state < 0)
			state =  images.length -1;
		createActionEvent();
		repaint();
	} else
	if  (MouseMapper.isRightClick(e)) {
		++state;
		if (state >= images.length)
			state =  0;
		createActionEvent();
		repaint();
	} else
	if  (updateMode && e.getX() <= 7) {
			updateStatus = !updateStatus;
			repaint();
	} else {
		// The dialog is placed 50 pixels left of the button and its own height above it, clamped
		// at 0. For example, a button at (30,100) with a 400-pixel-high dialog puts it at (0,0).
		if (selectFontDialog == null)
			selectFontDialog = new SelectFontDialog(this,findParentFrame());
		selectFontDialog.setModal(true);
		selectFontDialog.setLocation(  
			Math.max(0,getLocationOnScreen().x-50),
			Math.max(0,
			   getLocationOnScreen().y - 
				selectFontDialog.getBounds().height));
		// The tooltip stays off while the modal dialog is up; the dialog's action handler turns it
		// back on when a button closes it.
		disableToolTip();
		selectFontDialog.setVisible( true );
	}
 }


 public String toString() { return "JFontButton" + helpMessage; }

 static public void main( String args[] ) {
	JFrame f = new JFrame("JFontButton selftest");
	f.setSize(  300, 100 );
	f.show();

	JFontButton hib = new JFontButton(
		f,
		"Select font",
		null,
		"Select font");
	f.getContentPane().add("South",hib);
	f.pack();
	f.show();
 }


	/**
	 * The images must be loaded before calculateSize and before any SelectFontDialog is built,
	 * since the dialog makes one button per entry.
	 */
	public JFontButton(Component parent, 
			String text, 
			StatusMessage helper,
			String helpMessage)  {
		super(parent, 
			text, 
			null, 
			null,
			helper,
			helpMessage);
		loadFontMenuImage();
		calculateSize();
		state = 0;
        	setToolTipText("Select font:  [L: select M: prev R: next]");
	}



    static class SelectFontDialog
        extends JDialog
        implements ActionListener {

        public int numberOfFonts() { return iButtons.length; }

        private JButton cancelButton;
        private JPanel ibuttonPanel;
        private JPanel cancelPanel;
        private JImageButton [] iButtons;
	private final JFontButton fontButton;


        /**
         * Cancel only hides the dialog. Any other command is parsed as a font index and stored
         * into the button's state before the action event fires; a non-numeric command is logged
         * and the dialog stays open.
         */
        public void actionPerformed(ActionEvent e) {
            String s = e.getActionCommand();
            if ("Cancel".equals(s)) {
                setVisible(false);
		fontButton.reEnableToolTip();
		fontButton.repaint();
            } else {
              try {
                fontButton.state = Integer.parseInt(s);
                fontButton.createActionEvent();
                setVisible(false);
		fontButton.reEnableToolTip();
		fontButton.repaint();
              } catch (Exception x) {
		    System.err.println("-E- SelectDialog: unknown button arg: "+s);
              }
            }
        }



        public SelectFontDialog(JFontButton button, Frame parent) {
            super(parent, "Select font:");
	    fontButton = button;
            cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(this);
            cancelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            cancelPanel.add(cancelButton);

	      ibuttonPanel = new JPanel(new GridLayout(0,2));
                 // rows, cols
	      ibuttonPanel.add(new Label(""));
            
              iButtons = new JImageButton[fontButton.images.length];
              for (int i=0; i < fontButton.images.length; i++) {
                // The index string passed here is what actionPerformed parses back as the chosen
                // state.
                iButtons[i] = new JImageButton(""+i, null, "no help", fontButton.images[i]);
                iButtons[i].addActionListener(this);
	        ibuttonPanel.add(iButtons[i]);	         
              }
            
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add("Center",ibuttonPanel);
            getContentPane().add("South",cancelPanel);
            pack();
        }
    }



}
