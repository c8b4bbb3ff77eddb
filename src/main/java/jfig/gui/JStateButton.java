/*
 * a panel that works as a button stepping through states: mousePressed moves the state forward or
 * back, wrapping over getNumberOfStates, then tells the one listener and repaints. paintComponent
 * shows the current state's image, or getStateText when there is none; subclasses change the text
 * and the stepping by overriding these. When updateMode is on, a strip on the left edge shows
 * updateStatus, and clicks there flip it instead of the state. Hovering pushes the help text onto
 * the StatusMessage and leaving pops it, so the two calls pair up.
 */
package jfig.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jfig.utils.MouseMapper;

/** a button that steps through states, showing the image (or the text) of
    its current state: L next, R previous; each step sends an action event.
    In update mode, a click on its left edge toggles the update status. */
public class JStateButton extends JPanel implements MouseListener {

    Component parent;
    String label;
    Image[] images;
    String[] texts;
    /**
     * index into images or texts; setState does not check it against the count, so paint falls
     * back to the text, and getStateText to the label, when it is out of range.
     */
    int state = 0;
    boolean debug = false;
    StatusMessage helper;
    String helpMessage;
    boolean updateMode = false;
    boolean updateStatus = true;
    /**
     * only one listener is kept: a second addActionListener replaces the first.
     */
    ActionListener actionListener;
    String savedToolTip;

    public JStateButton(Component parent, String label, Image[] images, String[] texts,
			StatusMessage helper, String helpMessage) {
	this.parent = parent;
	this.label = label;
	this.images = images;
	this.texts = texts;
	this.helper = helper;
	this.helpMessage = helpMessage;
	addMouseListener(this);
	calculateSize();
    }

    public void addActionListener(ActionListener al) { actionListener = al; }

    public int getState() { return state; }

    public void setState(int s) {
	state = s;
	repaint();
    }

    public String getLabel() { return label; }

    protected int getNumberOfStates() {
	// with neither array there is one state, so the modulo in mousePressed has n = 1 and the state
	// stays 0 instead of dividing by zero.
	return images != null ? images.length : texts != null ? texts.length : 1;
    }

    public void createActionEvent() {
	if (actionListener != null)
	    actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, label));
    }

    public Frame findParentFrame() {
	// climbs the containers from the given parent (or this button) to the first Frame; if there is
	// none, it takes this button's window, and returns null when that window is not a Frame.
	Component c = parent != null ? parent : this;
	while (c != null && !(c instanceof Frame)) c = c.getParent();
	if (c == null) c = SwingUtilities.getWindowAncestor(this);
	return c instanceof Frame ? (Frame) c : null;
    }

    public void disableToolTip() {
	// saved first so that reEnableToolTip can restore it.
	savedToolTip = getToolTipText();
	setToolTipText(null);
    }

    public void reEnableToolTip() { setToolTipText(savedToolTip); }

    public void calculateSize() {
	int w = 60, h = 24;
	// an image gets a 2 pixel border on each side; otherwise the width leaves room for the label
	// plus three digits, e.g. a numeric button's "label: 50", but is never below 60.
	if (images != null && images.length > 0 && images[0] != null) {
	    w = images[0].getWidth(null) + 4;
	    h = images[0].getHeight(null) + 4;
	} else if (label != null) {
	    w = Math.max(w, getFontMetrics(getFont()).stringWidth(label + " 000") + 12);
	}
	setPreferredSize(new Dimension(w, h));
	setMinimumSize(new Dimension(w, h));
	setSize(w, h);
    }

    /** the text shown when there is no image */
    protected String getStateText() {
	return texts != null && state < texts.length ? texts[state] : label;
    }

    protected void paintComponent(Graphics g) {
	super.paintComponent(g);
	int w = getWidth(), h = getHeight();
	g.setColor(getBackground());
	g.draw3DRect(0, 0, w - 1, h - 1, true);
	if (images != null && state < images.length && images[state] != null) {
	    g.drawImage(images[state], 2, 2, w - 4, h - 4, null);
	} else {
	    g.setColor(Color.black);
	    g.drawString(getStateText(), 6, h - 7);
	}
	// the strip covers x = 1..6, the same zone that a click with e.getX() <= 7 toggles.
	if (updateMode) {
	    g.setColor(updateStatus ? Color.green : Color.red);
	    g.fillRect(1, 1, 6, h - 2);
	}
    }

    public void mousePressed(MouseEvent e) {
	int n = getNumberOfStates();
	// adding n - 1 keeps the remainder non-negative: state 0 with n = 4 gives (0 + 3) % 4 = 3. A
	// click on the update strip leaves the state as it is but still sends the action event below.
	if (updateMode && e.getX() <= 7) updateStatus = !updateStatus;
	else if (MouseMapper.isRightClick(e)) state = (state + n - 1) % n;
	else state = (state + 1) % n;
	createActionEvent();
	repaint();
    }

    public void mouseEntered(MouseEvent e) {
	// the matching pop is in mouseExited, so the message shown before hovering comes back.
	if (helper != null) helper.pushStatusMessage(helpMessage);
    }

    public void mouseExited(MouseEvent e) {
	if (helper != null) helper.popStatusMessage();
    }

    public void mouseReleased(MouseEvent e) { }
    public void mouseClicked(MouseEvent e) { }
}
