/*
 * Builds an AWT frame that collects the options for a new image object. It holds no logic of its
 * own: the buttons and the aspect choice report to listeners the caller installs. The caller then
 * reads back the file name, the chosen aspect text and the checkbox state through getters.
 * showSize only turns a world-unit size into inches for display.
 */
package jfig.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import jfig.canvas.FigTrafo2D;
import jfig.utils.Format;

/** the options of a new image object: its file, the aspect ratio and the
    replacement of the white paper layer */
public class CreateImageDialog extends Frame {

    /**
     * getAspectRatio returns these exact strings, so callers compare against them; their order
     * fixes the index used by select(2).
     */
    public static final String[] aspectRatios = {
	"fit to selected width", "fit to selected height", "as selected" };

    protected TextField filenameTF = new TextField("", 40);
    protected Button browseButton = new Button("Browse");
    protected Button loadButton = new Button("Load Image");
    protected Button okButton = new Button("OK");
    protected Button cancelButton = new Button("Cancel");
    protected Choice aspectChoice = new Choice();
    protected Checkbox layerCorrectionCB = new Checkbox("replace paper layer (image 10 layers deeper, white)");
    protected Label sizeLabel = new Label("size:");

    public CreateImageDialog() {
	super("Create image object");
	for (int i = 0; i < aspectRatios.length; i++) aspectChoice.add(aspectRatios[i]);
	// Index 2 makes "as selected" the default.
	aspectChoice.select(2);
	Panel file = new Panel(new FlowLayout(FlowLayout.LEFT));
	file.add(new Label("image file:"));
	file.add(filenameTF);
	file.add(browseButton);
	file.add(loadButton);
	// One column with as many rows as are added: the file row, the aspect row, the checkbox row
	// and the size label.
	Panel options = new Panel(new GridLayout(0, 1));
	options.add(file);
	Panel aspect = new Panel(new FlowLayout(FlowLayout.LEFT));
	aspect.add(new Label("aspect ratio:"));
	aspect.add(aspectChoice);
	options.add(aspect);
	Panel replace = new Panel(new FlowLayout(FlowLayout.LEFT));
	replace.add(layerCorrectionCB);
	options.add(replace);
	options.add(sizeLabel);
	Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
	buttons.add(cancelButton);
	buttons.add(okButton);
	// Frame uses BorderLayout by default, so the string names the region.
	add("Center", options);
	add("South", buttons);
	// Sizes the frame to its contents; it is not shown here.
	pack();
    }

    /**
     * One listener serves all four buttons and must tell them apart by source or by action
     * command, which for an AWT Button defaults to its label.
     */
    public void setActionListener(ActionListener al) {
	browseButton.addActionListener(al);
	loadButton.addActionListener(al);
	okButton.addActionListener(al);
	cancelButton.addActionListener(al);
    }

    public void setItemListener(ItemListener il) { aspectChoice.addItemListener(il); }

    public void setFilename(String s) { filenameTF.setText(s); }

    public String getFilename() { return filenameTF.getText(); }

    /** shows the size d (world units) in inches */
    public void showSize(Dimension d) {
	Format f = new Format("%.2f");
	// Dividing by 2400 units per inch turns 4800 x 3600 world units into 2 x 1.5 inches.
	sizeLabel.setText("size: " + f.form(d.width / FigTrafo2D.WORLD_DPI) + " x " + f.form(d.height / FigTrafo2D.WORLD_DPI) + " inches");
    }

    public String getAspectRatio() { return aspectChoice.getSelectedItem(); }

    public boolean getLayerCorrectionState() { return layerCorrectionCB.getState(); }
}
