package jfig.gui;

import java.awt.Component;
import java.awt.event.MouseEvent;

import jfig.utils.MouseMapper;

/** a state button for a number from min to max, e.g. the layer (depth) of
    new objects: L increases, M or R decreases it */
public class JNumericStateButton extends JStateButton {

    protected int min, max;

    public JNumericStateButton(Component parent, String label, int min, int max, int value,
			       StatusMessage helper, String helpMessage) {
	super(parent, label, null, null, helper, helpMessage);
	this.min = min;
	this.max = max;
	this.state = value;
	setToolTipText(helpMessage + "  [L: +1, R: -1]");
    }

    public void setState(int s) {
	super.setState(Math.max(min, Math.min(max, s)));
    }

    protected String getStateText() { return label + ": " + state; }

    public void mousePressed(MouseEvent e) {
	if (MouseMapper.isRightClick(e) || MouseMapper.isMiddleClick(e)) setState(state - 1);
	else setState(state + 1);
	createActionEvent();
    }
}
