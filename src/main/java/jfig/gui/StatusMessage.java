package jfig.gui;

import java.util.Stack;

import javax.swing.JLabel;

/** the status line: shows a message; help texts are pushed and popped */
public class StatusMessage extends JLabel {

    protected Stack messages = new Stack();

    public StatusMessage() { super(" "); }

    public void setStatusMessage(String s) { setText(s); }

    public void pushStatusMessage(String s) {
	messages.push(getText());
	setText(s);
    }

    public void popStatusMessage() {
	if (!messages.isEmpty()) setText((String) messages.pop());
    }
}
