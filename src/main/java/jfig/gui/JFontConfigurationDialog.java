/*
 * Lets the user map each FIG PostScript font to one of the fonts installed on the machine. With a
 * valid registration key, the constructor loads icons, reads names and metrics from FontCache and
 * lists the installed fonts. It then builds three aligned columns (icon or name, a combo box of
 * installed fonts, and a width ratio) and preselects the fonts FontCache currently uses. Changing
 * a combo box restyles it and recomputes that row's ratio. Apply writes the chosen fonts into
 * SetupManager properties and rebuilds the FontCache.
 */
package jfig.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import jfig.utils.RegistrationKeyManager;
import jfig.utils.SetupManager;

/**** 

This is a dialog to map available fonts to the 35 standard XFig fonts.


******/


public class JFontConfigurationDialog 
  extends JDialog
  implements ActionListener {


	/**
	 * Static, so every dialog and combo box shares one hints object; each new dialog replaces it.
	 */
	static  RenderingHints hints = null;
	boolean debug = false;
        Image [] fontIconImages;
	Font [] availableFonts;
	Font [] scaledFonts; // all of them at size 12
	String [] psFontNames;
	/**
	 * Reference width per FIG font, divided into the rendered width of qbf in getFoxScaleFactor.
	 */
	float [] psFontMetrics;
	/**
	 * Sample text whose rendered width gives the width ratio.
	 */
	String qbf = "The quick brown fox jumps over the lazy dog.";
	JLabel [] fontNameLabels;
	JComboBox [] fontComboBoxes;
	JLabel [] widthLabels;
	JButton cancelButton;
	JButton applyButton;
	JPanel mainPanel;
	JPanel labelPanel;
	JPanel comboPanel;
	JPanel buttonPanel;
	JPanel deltaPanel;
	JScrollPane scroller;





	/**
	 * Turns on anti-aliasing and fractional metrics; getFoxScaleFactor measures with these hints,
	 * so ratios use fractional rather than whole-pixel widths.
	 */
	public void createRenderingHints() {
		hints = new RenderingHints(null);
		hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, 
			RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		hints.put(RenderingHints.KEY_FRACTIONALMETRICS, 
			RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	}

	/**
	 * Uses the same slicing as the font button: 35 strips of 220 by 20, with strip n taken from
	 * cell n+1 of the two-per-row image. buildGUI shows strip i as the label of FIG font i.
	 */
	public void loadFontIconImages() { 
	  try {
		Image i = ImageHelper.loadResourceImage("/jfig/images/fontmenu.gif");
		fontIconImages = new Image[35];
		int w = 220;
		int h = 160 / 8;

		for (int n = 0; n < fontIconImages.length; n++) {
			fontIconImages[n] = ImageHelper.createImage(w, h);
			Graphics g = fontIconImages[n].getGraphics();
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

	/**
	 * Collects every installed font plus a 12-point copy of each at the same index. Combo
	 * positions index both arrays. Any error is only logged, leaving the arrays unset.
	 */
	public void listAllFonts() {
	  try {
		GraphicsEnvironment g = GraphicsEnvironment.getLocalGraphicsEnvironment();
		availableFonts = g.getAllFonts();
		msg("-I- found " + availableFonts.length+ " fonts:");
		for (int i=0; i < availableFonts.length; i++) {
			Font f = availableFonts[i];
			msg("font_"+i + ": name= " + f.getFontName() );
		}

		scaledFonts = new Font[availableFonts.length];
		for (int i=0; i < availableFonts.length; i++) 
			scaledFonts[i] = availableFonts[i].deriveFont(12f);
		msg("-I- scaled fonts ok.");


	  } catch (Throwable th) {
		msg("-E- internal error in listAllFonts: "+th);
		th.printStackTrace();
	  }
	}


 

	/**
	 * Needs psFontNames, fontIconImages, availableFonts and scaledFonts already set. All three
	 * panels use numPsFonts plus one header row, so row i of each column belongs to FIG font i;
	 * for 35 fonts that is 36 rows.
	 */
	public void buildGUI() {

	   msg("-I- creating the GUI components...");

	   int numPsFonts = psFontNames.length;
	   

	   labelPanel = new JPanel(new GridLayout(numPsFonts + 1, 0, 2, 2)); 
	   labelPanel.setBorder(new EmptyBorder(5,5,5,5));
	   	   //rows,cols,hgap,vgap
	   labelPanel.add(new JLabel("FIG font names:",SwingConstants.CENTER));
	   fontNameLabels = new JLabel[numPsFonts];
	   for (int i=0; i < numPsFonts; i++) {
			String name = psFontNames[i];
	                // e.g. "Helvetica"

			if (fontIconImages[i] != null) {
				fontNameLabels[i] = new JLabel(new ImageIcon(fontIconImages[i]));
				fontNameLabels[i].setBackground(new Color(223,223,223));
				fontNameLabels[i].setOpaque(true);
			} else {
				fontNameLabels[i] = new JLabel(name,SwingConstants.RIGHT);
			}
			labelPanel.add(fontNameLabels[i]);
	   }


	   comboPanel = new JPanel(new GridLayout(numPsFonts + 1, 0, 2, 2)); 
	   comboPanel.setBorder(new EmptyBorder(5,5,5,5));
	   	   //rows,cols,hgap,vgap
	   comboPanel.add(new JLabel("Available fonts:",SwingConstants.LEFT));
	   fontComboBoxes = new JComboBox[numPsFonts];
	   for (int i=0; i < numPsFonts; i++) {
	        // the combo box applies the anti-aliasing hints when painting
	        JComboBox comboBox = new AntiAliasComboBox(this);
		comboBox.setFont(scaledFonts[i]);

		// Items are added in availableFonts order, so a combo index is also an index into
		// availableFonts and scaledFonts.
		for (int ff=0; ff < availableFonts.length; ff++)
			comboBox.addItem(availableFonts[ff].getName());
		comboBox.setRenderer(new ComboBoxRenderer(this));
		comboBox.setMaximumRowCount(12);
		// The selection is made before the listener is attached, so no FontChanger runs here and
		// the width label keeps its placeholder until doInitializeFontMappingFromFontCache fills
		// it.
		comboBox.setSelectedIndex(i); // this sets the font button
		comboBox.setToolTipText(availableFonts[i].getFontName());
		comboBox.addItemListener(new FontChanger(comboBox,i));
                 
		comboPanel.add(comboBox);
		fontComboBoxes[i] = comboBox;

	   }

	   
	   String wrTooltip =	"width of selected vs. Postscript font, ideally 1.00";
	   JLabel wrLabel = new JLabel("Width ratio", SwingConstants.LEFT);
	   wrLabel.setToolTipText(wrTooltip);

	   deltaPanel = new JPanel(new GridLayout(numPsFonts + 1, 0, 2, 2)); 
	   deltaPanel.setBorder(new EmptyBorder(5,5,5,5));
	   deltaPanel.add(wrLabel);
	   widthLabels = new JLabel[numPsFonts];
	   for (int i=0; i < numPsFonts; i++) {
			widthLabels[i] = new JLabel("0000.0%",SwingConstants.LEFT);
			widthLabels[i].setToolTipText(wrTooltip);
			deltaPanel.add(widthLabels[i]);
	   }




	   mainPanel = new JPanel(new BorderLayout());
	   mainPanel.add("West", labelPanel);
	   mainPanel.add("Center", comboPanel);
	   mainPanel.add("East", deltaPanel);



	   cancelButton = new JButton("Cancel");
	   cancelButton.addActionListener(this);
	   cancelButton.setToolTipText("Close this dialog window");
          
	   applyButton = new JButton("Apply");
	   applyButton.addActionListener(this);
	   applyButton.setToolTipText("Apply selected font mapping to jfig");

	   buttonPanel = new JPanel();
	   buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
	   buttonPanel.add(cancelButton);
	   buttonPanel.add(applyButton);


	   // pack makes the dialog displayable, which getFoxScaleFactor relies on when it calls
	   // getGraphics.
	   scroller = new JScrollPane(mainPanel);
	   getContentPane().add("Center", scroller);
	   getContentPane().add("South", buttonPanel);
           
		pack();
	   setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}


	/**
	 * Cancel disposes the dialog; Apply leaves it open so the user can try further mappings.
	 */
	public void actionPerformed(ActionEvent e) {
		//handle user actions
		Object s = e.getSource();

		if (cancelButton.equals(s)) {
                     dispose();
		} else 
		if (applyButton.equals(s)) {
                    doApplySelectedMapping();
	        } else {
		    msg("-E- JFCD.actionPerformed: unknown event source: "+e);
		}
	}








	/**
	 * Ties a combo box to its FIG font row. A selection change delivers both a deselect and a
	 * select event; each reads the current selection, so both leave the same font, tooltip and
	 * ratio.
	 */
	class FontChanger implements ItemListener { 
		JComboBox target;
		int index;
		public void itemStateChanged(ItemEvent e) {
		   int idx = target.getSelectedIndex();
		   target.setFont(JFontConfigurationDialog.this.scaledFonts[idx]);
		   target.setToolTipText(JFontConfigurationDialog.this.scaledFonts[idx].getFontName());

		   widthLabels[index].setText(""+
			JFontConfigurationDialog.this.getFoxScaleFactor(index));

		   if (debug) System.out.println("### " + JFontConfigurationDialog.this.getFoxScaleFactor(index));

		}
		public FontChanger(JComboBox target, int index) { 
			this.target = target;
			this.index = index;
		}
	}






	/**
	 * Applies the shared hints to the closed combo box before normal painting; painting errors are
	 * logged instead of thrown.
	 */
	static class AntiAliasComboBox extends JComboBox {

		private final JFontConfigurationDialog dialog;


		public void paintComponent(Graphics g) {
			JFontConfigurationDialog.msg("-#- AntiAliasComboBox: paintComponent: "+g);
			try {
				Graphics2D g2d = (Graphics2D)g;
				g2d.setRenderingHints(dialog.hints);
				super.paintComponent(g);
			} catch (Throwable th) {
				JFontConfigurationDialog.msg("-E- internal in AntiAliasComboBox.paintComponent: "+th);
			}
		}

		AntiAliasComboBox(JFontConfigurationDialog d) {
			dialog = d;
		}

	};





	static class ComboBoxRenderer
		extends JLabel
		implements ListCellRenderer {

	private final JFontConfigurationDialog dialog;


		public Component getListCellRendererComponent(
						   JList list,
                                                   Object value,
                                                   int index,
                                                   boolean isSelected,
                                                   boolean cellHasFocus) {

		    if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		    } else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		    }

		    // Items map one-to-one onto scaledFonts, so the list index selects the font to draw
		    // in.
		    if (index==-1) {
			// index==-1 denotes the combo box entry itself
			index = list.getSelectedIndex(); 
		    }
                    // Each entry is drawn in its own 12-point font and shows its name in quotes.
                    setFont(dialog.scaledFonts[index]);
		    setText("\""+dialog.scaledFonts[index].getName()+"\"");
		    this.setAlignmentX(LEFT);

		    return this;
		}


		public void paintComponent(Graphics g) {
			try {
				if (dialog.hints != null) {
					Graphics2D g2d = (Graphics2D)g;
					g2d.setRenderingHints(dialog.hints);
				}
				super.paintComponent(g);
			} catch (Throwable th) {
				JFontConfigurationDialog.msg("-E- internal in ComboBoxRenderer.paintComponent: "+th);
			}
		}

		public ComboBoxRenderer(JFontConfigurationDialog d) { 
		  dialog = d;
                  setOpaque(true);
		  setHorizontalAlignment(LEFT);
		  setVerticalAlignment(JLabel.CENTER);
		}


	}




 
 // frequently used macros:
 public static void msg(String s) { System.out.println(s); }

	public static void usage() { 
		String s = "Usage: java jfig.gui.JFontConfigurationDialog regi-stra-tion-key";
		msg(s);
		System.exit(0);
	}


	/**
	 * A standalone start needs a registration key argument; a missing or invalid key prints usage
	 * and exits.
	 */
	public static void main(String [] args) {
		if (args.length == 0)
			usage();
		else {
		    RegistrationKeyManager rkm = RegistrationKeyManager.getRegistrationKeyManager();
		    rkm.setKey(args[0]);
		    if (! rkm.isValid())
			usage();
		}
		JFrame f = new JFrame(); // dummy owner frame
		JFontConfigurationDialog rcd = new JFontConfigurationDialog(f);
		rcd.setSize(800,500);
		rcd.show();
	}



 
        /**
         * Without a valid registration key nothing is built and the dialog stays empty. Order
         * matters: buildGUI reads the names, icons and font arrays, and the last step needs the
         * combo boxes and width labels it creates.
         */
        public JFontConfigurationDialog(Frame owner) {
           super(owner);
		RegistrationKeyManager rkm = RegistrationKeyManager.getRegistrationKeyManager();
		 if (rkm.isValid())  {
			createRenderingHints();
			loadFontIconImages();
			psFontNames = FontCache.postscriptFontNames;
			psFontMetrics = FontCache.postscriptFontMetrics;
			listAllFonts();
			buildGUI();
			doInitializeFontMappingFromFontCache();
		  }
         }


	/**
	 * Divides the width of qbf in the selected 12-point font, measured with the hints, by the FIG
	 * font's metric times 28.346457, which is 72/2.54 and converts centimetres to points. For a
	 * metric of 10 the reference is 283.46 points, so a rendered width of 283.46 gives 1.00.
	 */
	public float getFoxScaleFactor(int index) {
		int idx = this.fontComboBoxes[index].getSelectedIndex();
		Graphics2D g = (Graphics2D)getGraphics();
		g.setRenderingHints(hints);
		float f = (float)
			(scaledFonts[idx].getStringBounds( qbf, 
				g.getFontRenderContext())).getWidth() / 
			(psFontMetrics[index] * 28.346457f);
		g.dispose();
		return f;
	}



 	/**
 	 * Variant using the integer stringWidth of FontMetrics without the hints, so widths come out
 	 * in whole pixels.
 	 */
 	public float getFoxScaleFactor1(int index) {
		int idx = this.fontComboBoxes[index].getSelectedIndex();
		float w=
			(getGraphics().getFontMetrics(scaledFonts[idx])).stringWidth(qbf);
		return w / (28.346457f * psFontMetrics[index]);
	}



	/**
	 * For each FIG font, stores the chosen font's name under the key in column 0 of that font's
	 * defaultFontMapping row. Only after every property is set does it flush, re-initialize and
	 * re-parse the FontCache, then repaint the owner so its texts use the new fonts.
	 */
	public void doApplySelectedMapping() {
			final int numPsFonts = psFontNames.length;
			
                        for (int i=0; i < numPsFonts; i++) {
				System.out.print(""+i+" "+psFontNames[i]+"   ->   ");
				int idx = fontComboBoxes[i].getSelectedIndex();
				System.out.print(availableFonts[idx].getFontName());

				System.out.println();
				SetupManager.setProperty(
					FontCache.defaultFontMapping[i][0],
					availableFonts[idx].getFontName());
				

			}
			FontCache.getFontCache().flushFontCache();
			FontCache.getFontCache().initializeFontDescriptions();
			FontCache.getFontCache().parseFontDescriptions();
			if (getOwner() != null) getOwner().repaint(); // the texts in the new fonts
	}


	// selects, for each FIG font, the available font currently used by the FontCache
	public void doInitializeFontMappingFromFontCache() { 

				// Looks up the name of the 12-point font FontCache returns for FIG font i and
				// scans all installed fonts without stopping, so the last match wins. With no
				// match, the row keeps the selection buildGUI gave it.
				final int numPsFonts = psFontNames.length;
			
                        for (int i=0; i < numPsFonts; i++) {
			    String fontName = FontCache.getFontCache().getFont(i,12).getFontName();
			    System.out.print(""+i+" "+psFontNames[i]+" / "+fontName+" / ");
			    int match = -1;
			    for (int j=0; j < availableFonts.length; j++) {
				    if (availableFonts[j].getFontName().equals(fontName)) 
					 match=j;
			    }
			    System.out.println("match="+match);
			    if (match != -1) 
				fontComboBoxes[i].setSelectedIndex(match); 
			    widthLabels[i].setText(""+getFoxScaleFactor(i)); // also without an item event
		      }
	}



};
