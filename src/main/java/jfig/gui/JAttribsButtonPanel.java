package jfig.gui;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** the editor's attribute controls: the layer (depth) of new objects and
    the geometry mode of new points */
public class JAttribsButtonPanel extends JPanel {

    public static final String[] geometryModes = { "free", "horizontal/vertical", "45 degrees" };

    public JNumericStateButton depthButton;
    public JComboBox geometryChoice;

    public JAttribsButtonPanel(StatusMessage helper) {
	super(new FlowLayout(FlowLayout.LEFT));
	depthButton = new JNumericStateButton(this, "depth", 0, 999, 50, helper,
					      "layer (depth) of new objects");
	geometryChoice = new JComboBox(geometryModes);
	geometryChoice.setToolTipText("geometry mode: angles allowed for new polygon points");
	add(depthButton);
	add(new JLabel("geometry:"));
	add(geometryChoice);
    }
}
