/*
 * Shows a Swing dialog that collects PDF export settings and writes every object of the attached
 * editor onto a single PDF page sized to the objects' bounding box, using the iText library. The
 * constructor builds the widgets and then wires the listeners. Button presses go through
 * actionPerformed to the browse, rename and export handlers. Export is gated by the registration
 * key check and then done by writePdf, which draws through an ItextPDFWriter with a transform
 * anchored at the box's top-left corner. The editor must be set before any export, and the cached
 * bbox field is shared by the size, fit and export methods.
 */
package jfig.gui;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import jfig.canvas.FigTrafo2D;
import jfig.commands.FigBasicEditor;
import jfig.objects.FigBbox;
import jfig.objects.FigObject;
import jfig.utils.BoundingBoxCalculator;
import jfig.utils.Format;
import jfig.utils.ItextFontMapper;
import jfig.utils.ItextPDFWriter;
import jfig.utils.RegistrationKeyManager;
import jfig.utils.SetupManager;

/**
 *  this class asks for various export parameters before committing
 *  to the actual export.
 *  <p>
 */
public class JPdfExportOptionsDialog extends JDialog
  implements ActionListener, ItemListener {

  // final fields
  // landscape A4 paper size in fig coordinates
  public static  final int A4_WIDTH=26173;  
  public static  final int A4_HEIGHT=17952;

  public static final double _72_DPI = 72.0;
  public static final double _75_DPI = 75.0;

  boolean centered  = true;
  boolean portrait  = true;
  double  magnification = 1.0;

  private Frame     parent;
  private JTextField    magnificationTF;
  private JTextField    xoffsetTF;
  private JTextField    yoffsetTF;
  private JComboBox languageChoice;
  private JComboBox orientationChoice;
  private JComboBox centerChoice;
  private JComboBox colorChoice;
  private JCheckBox extraBorderCB;
  private JButton   exportNowButton;
  private JButton   cancelButton;
  private JButton   filenameButton;
  private JButton   updateNameButton;
  private JButton   fitToPageButton;
  private JTextField    filenameTF;
  private JLabel    sizeLabel;

  private JFileChooser fileChooser;
  private JConsole console;
  private FigBasicEditor editor      = null;
  /**
   * Cached bounding box of the editor's objects; it stays null until one of the bounding-box, fit
   * or export methods computes it.
   */
  private FigBbox bbox = null;

  
  public void setEditor(FigBasicEditor e) {
    this.editor = e;
  }

  public void setConsole(JConsole c) {
    this.console = c;
  }

  /**
   * Left and right columns are both single-column grids with nine rows each, so every label on the
   * left lines up with the value or control at the same row on the right.
   */
  public  void buildGUI() {
    cancelButton  = new JButton("Cancel");
    exportNowButton   = new JButton("Export now");
    updateNameButton  = new JButton("Update PDF filename from FIG filename");

    cancelButton.setToolTipText("Cancel: close dialog without exporting");
    exportNowButton.setToolTipText("Export to PDF and close dialog");
    updateNameButton.setToolTipText( 
      "Set PDF filename from FIG filename");
    
    JPanel p0 = new JPanel( new GridLayout(0,1 ));
    p0.setBorder( new EmptyBorder(10,10,10, 5));

    // ---- left panel ----
    p0.add( new JLabel("output format:", JLabel.RIGHT));
    p0.add( new JLabel("magnification:", JLabel.RIGHT));
    p0.add( new JLabel("orientation:", JLabel.RIGHT));
    p0.add( new JLabel("offsets x,y:", JLabel.RIGHT));
    p0.add( new JLabel( " "));
    p0.add( new JLabel("output filename:", JLabel.RIGHT));
    p0.add( new JLabel( " "));
    p0.add( new JLabel( " "));

    JPanel dp0 = new JPanel( new FlowLayout( FlowLayout.RIGHT));
    dp0.add(  cancelButton);
    p0.add( dp0);
    
    // ---- right panel ----
    JPanel p1 = new JPanel( new GridLayout(0,1 ));
    p1.setBorder( new EmptyBorder(10,5,10,10));

    p1.add( new JLabel("PDF  (via Itext library)" ));    

    JPanel p;

    p = new JPanel( new FlowLayout( FlowLayout.LEFT));
    JLabel l0 = new JLabel("100% (bounding box)  ");
    extraBorderCB = new JCheckBox("add extra border (2mm)");
    {
      // The initial checkbox state comes from this setup key and defaults to checked when the key
      // is absent.
      boolean bb = SetupManager.getBoolean(
	"jfig.gui.ExportOptionsDialog.PDFExtraBorder", true);
      extraBorderCB.setSelected( bb);
    }
    p.add(  l0);
    p.add(  extraBorderCB);    

    p1.add( p);
    p1.add( new JLabel("portrait"));
    p1.add( new JLabel("none"));
    p1.add( new JLabel(""));

    p = new JPanel( new FlowLayout( FlowLayout.LEFT));
    filenameTF = new JTextField( "", 40);
    filenameButton = new JButton("Browse");
    p.add(  filenameTF);
    p.add(  filenameButton);

    JPanel dp = new JPanel( new FlowLayout( FlowLayout.LEFT));
    dp.add( updateNameButton);    

    p1.add( p);
    p1.add( dp);
    p1.add( new JLabel(""));


    p = new JPanel( new FlowLayout( FlowLayout.LEFT));
    p.add(  exportNowButton);
    p.add( new JLabel("to selected output file"));
    p1.add( p);

    // ---- layout and build together the parts ----
    getContentPane().setLayout( new BorderLayout());
    getContentPane().add("West",  p0);
    getContentPane().add("East",  p1);
    pack();
  }


  
  /** 
   * register the listeners for the GUI elements.
   */
  public  void buildCallbacks() {
    // Every key event in the filename field calls showSize through this listener.
    KeyMultiplexer kh = new KeyMultiplexer();
    filenameTF.addKeyListener(kh);

    cancelButton.addActionListener(this);
    exportNowButton.addActionListener(this);
    filenameButton.addActionListener(this);
    updateNameButton.addActionListener(this);

    addWindowListener(new JWindowCloser(this, false));
  }

  /**
   * Only the cancel button hides the dialog; export deliberately keeps it open so several files
   * can be written in turn.
   */
  public void actionPerformed(ActionEvent ae) {
    Object  src = ae.getSource();

    if( src == fitToPageButton) {
      dbg("-#- fitToPageButton: "+ae);
      fitToLandscapeA4();
    } else if ( src == cancelButton) {
      dbg("-#- cancelButton: "+ ae);
      setVisible(false);
    } else if ( src == exportNowButton) {
      dbg("-#- exportNowButton: "+ ae);
      doExportNow();
      // leave export dialog open
    } else if ( src == filenameButton) {
      dbg("-#- filenameButton: "+ ae);
      doBrowseFilename();
    } else if ( src == updateNameButton) {
      dbg("-#- updateNameButton: "+ ae);
      doUpdateFilename();
    }

  }

  public void itemStateChanged( ItemEvent ie) {
    dbg("-#- optionChangeHandler: "+ ie);
  }

  /**
   * The box is computed lazily here, so showSize works before any explicit bounding-box update.
   */
  public  void showSize() {
    if( bbox == null)
      updateFigObjectsBoundingBox();
    
    Dimension bboxSize = 
      new Dimension( bbox.getXr() - bbox.getXl(),
		     bbox.getYb() - bbox.getYt());

    double sizeScalingFactor = getMagnification();

    // Converts fig units to a scaled size by dividing by 2400, the divisor written out as 300*8.
    double w1 = sizeScalingFactor * bboxSize.width / (300.0*8);
    double h1 = sizeScalingFactor * bboxSize.height / (300.0*8);

  }

  /**
   * store the magnification factor
   */
  public  void setMagnification(double m) {
    this.magnification = m;
  }

  public  double getMagnification() {
    return magnification;
  }

  

  /** returns 0 for landscape, 1 for portrait */
  public  int getOrientation() {
    // Any selection other than exactly "landscape" counts as portrait.
    return  "landscape".equals( orientationChoice.getSelectedItem())?
      0 : 1;
  }
  
  public  int getJustification() {
    return  "center".equals( centerChoice.getSelectedItem())? 
      0 : 1;
  }
  
  public void setFilename( String fn) {
    filenameTF.setText( fn);
  }

  public  String getFigFilename() {
    String fn = null;

    // Any failure while asking the editor, including a null editor, falls back to "unnamed.fig",
    // as does a null name.
    try {
      fn = editor.getFilename();
    } catch (Exception ex) {
      fn = "unnamed.fig";
    }

    if( fn == null)
      fn = "unnamed.fig";

    return fn;
  }

  public  String getPdfFilename() {
    String fn = filenameTF.getText();
    // An empty field yields "unnamed.pdf" rather than an empty path.
    if( (fn == null) || (fn.length() == 0))
      fn = "unnamed.pdf";
    return fn;
  }

  public  void doUpdateFilename() {
    updateOutFilenameFromFigFilename();
  }


  /**
   * update output filename based on input filename.
   * leaves the rest of the dialog untouched
   */
  public  void updateOutFilenameFromFigFilename() {
    dbg("-#- updateOutFilenameFromFigFilename...");

    String figFN = null;
    String pdfFN = null;


    try {
      figFN = getFigFilename();
      // The extension test ignores case, so "drawing.FIG" becomes "drawing.pdf", while "notes"
      // without an extension becomes "notes.pdf".
      if( figFN.toLowerCase().endsWith(".fig")) {
	 pdfFN = ( figFN.substring( 0, figFN.length()-4)) + ".pdf";
      } else {
	pdfFN = (figFN) + ".pdf";
      }
      filenameTF.setText( pdfFN);
    } catch (Exception ex) {
      msg("-E- filenames: "+ figFN+" "+ pdfFN);
      ex.printStackTrace();
    }
  }

  public  String getRoundedValue( double v) {
    Format myFormat = new Format("%3.2f");
    
    return  myFormat.form( v);
  }
  
  // dynamic method call
  private  void call( String command) {
    try {
      getClass().getMethod( command, new Class[]{Object.class}).invoke( this);
    } catch (InvocationTargetException ex) {
      Throwable cause = ex.getTargetException();
      msg("-E- call: "+command+" "+cause);
      cause.printStackTrace();
    } catch (NoSuchMethodException ex) {
      msg("-E- call: "+ex+":"+command);
    } catch (Exception ex) {
      msg("-E- call: "+ex+" for command: "+ command);
      ex.printStackTrace();
    }
  }

  /**
   *  calculate magnification factor so that bounding box is
   *  landscape-fitted on A4.
   */
  public  void fitToLandscapeA4() {
    updateFigObjectsBoundingBox( );

    Dimension bboxSize = new Dimension( bbox.getXr() - bbox.getXl(),
					bbox.getYb() - bbox.getYt());
    // need landscape mode

    double rw = (double) A4_WIDTH / bboxSize.width;
    double rh = (double) A4_HEIGHT/ bboxSize.height;
    double r = Math.max( 0.01, Math.min( rw, rh));

    double w1 = r * bboxSize.width;
    double h1 = r * bboxSize.height;
    setMagnification( r);
    showSize();
  }


  /**
   *  "get" bounding box
   */
  public  void updateFigObjectsBoundingBox() {
    // On any failure, for example a null editor, the box falls back to a full landscape A4 area so
    // later size arithmetic still has a box.
    try {
      bbox =  BoundingBoxCalculator.getBoundingBox( editor.getObjects());
    } catch (Throwable ex) {
      bbox = new FigBbox( 0,0,A4_WIDTH,A4_HEIGHT);
    }

    if( debug)
      msg("-#- updateFigObjectBoundingBox: "+ bbox);
    showSize();
  }

  public  void doExportNow() {
    dbg("-#- doExportNow: output file '"+ getPdfFilename() + "'");

    // The PDF is written only when the registration key manager reports a valid key; otherwise an
    // error dialog is shown.
    if (RegistrationKeyManager.getRegistrationKeyManager().isValid())
      writePdf();
    else
      JOptionPane.showMessageDialog(this, 
        "PDF export disabled in the evaluation version. See help->registration...", "Error", 
        JOptionPane.ERROR_MESSAGE);    
  }

  /** writes the PDF of all objects to getPdfFilename(); doExportNow calls it behind the key check */
  public  void writePdf() {
    Rectangle pageSize = null;
    OutputStream fos = null;
    Document document = null;
    PdfWriter writer = null;
    ItextFontMapper fmap = null;
    PdfContentByte cb = null;
    PdfTemplate tp = null;
    Graphics2D g2 = null;
    int width = 0; 
    int height = 0;

      try {
	// The output file is opened first, so the catch block below can close it if any later step
	// fails.
	fos = new FileOutputStream( getPdfFilename());
	
	// get bounding box of all the objects
	bbox =  BoundingBoxCalculator.getBoundingBox( editor.getObjects());
	
	// scale fig coordinates to PDF page size
	float ratio =  0.03f;
	// At a ratio of 0.03, a box 2400 fig units wide gives a page 72 points wide.
	float pageWidth = ratio * (bbox.getXr() - bbox.getXl());
	float pageHeight = ratio * (bbox.getYb() - bbox.getYt());

	if( extraBorderCB.isSelected()) {
	  // 4mm in PDF points (72 dpi), i.e. 2mm on each side
	  final float extraSpace = 11.338583f;
	  pageWidth  += extraSpace; 
	  pageHeight += extraSpace; 
	} 
	width = (int) pageWidth;
	height = (int) pageHeight;

	pageSize = new Rectangle(0, 0, pageWidth, pageHeight);
	
	dbg( "bbox= "+bbox+" w,h="+ width +","+ height);
	// Zero margins make the page exactly the computed box size.
	document = new Document( pageSize, 0, 0, 0, 0);
	writer = PdfWriter.getInstance(
	  document, fos );
	
	document.open();
	fmap = new ItextFontMapper(); 
	cb = writer.getDirectContent();
	
	tp = cb.createTemplate( width, height);
	g2 = tp.createGraphics( width, height, fmap);
	tp.setWidth(  width);
	tp.setHeight( height);
	
	document.newPage();

	FigTrafo2D trafo2 = new FigTrafo2D();
	if( extraBorderCB.isSelected()) {
	  // 4mm in fig coordinates (1200 dpi)
	  int extraSpace = (int)Math.round( 188.9763779527559);
	  trafo2.setAnchor( new Point( 
	    bbox.getXl() - extraSpace, 
	    bbox.getYt() - extraSpace));
	} else {
	  trafo2.setAnchor( new Point( 
	    bbox.getXl(), 
	    bbox.getYt()));
	}

  trafo2.set_zoom(0.96);
	// The canvas's current transform is passed to the writer alongside the export transform.
	FigTrafo2D origTrafo = editor.getObjectCanvas().getTrafo();
	cb.saveState();


	ItextPDFWriter pdfWriter 
	  = new ItextPDFWriter( document, fmap, g2);
	pdfWriter.setTrafo( trafo2);
	pdfWriter.setOrigTrafo( origTrafo);

	Enumeration e = editor.getObjects();

	// Objects are painted one by one in the order the editor enumerates them.
	while (e.hasMoreElements()) {
	  pdfWriter.paintOneObject((FigObject)e.nextElement());
	}

	// Disposing the template's graphics completes the drawing before the template is placed at the
	// page origin.
	g2.dispose();

	cb.addTemplate(tp, 0, 0);
	cb.restoreState();
	
	// Closing the document finishes the PDF before the stream itself is flushed and closed.
	document.close();
	fos.flush();
	fos.close();
      } catch ( Throwable ex) {
	msg( "-E- JPdfExportOptionsDialog: internal error: "+ ex);
	ex.printStackTrace();
	// Errors from the cleanup close are ignored, so the original error report stays the one shown.
	try {
	  if( fos != null) fos.close();
	} catch (Exception ex2) {
	}
      }
  }


  public  void doBrowseFilename()  {
    // The chooser is created once and reused. Its start directory is refreshed from the setup
    // property on each call, and a failure there is silently ignored.
    if( fileChooser == null) {
      fileChooser = new JFileChooser();
      // Because directories can also be selected, the field may end up holding a directory path.
      fileChooser.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES);
      fileChooser.setDialogTitle("Select output filename:");
    }
    try {
      String cfd = SetupManager.getProperty(
        "jfig.gui.CurrentFigFileDirectory", null);
      if( cfd != null) {
        fileChooser.setCurrentDirectory( new File(cfd));
      }
    } catch (Exception ex) {
    }
    

    int response = fileChooser.showSaveDialog( parent);

    if( response == JFileChooser.APPROVE_OPTION ) { 
      File newDir = fileChooser.getSelectedFile(); 

      String newfn = newDir.getPath();

      filenameTF.setText( newfn);
    } else { 
      //Action cancelled
    } 
  }


  /**
   * Messages go to the attached console when one is set, and to standard output otherwise.
   */
  public void msg( String s) {
    if( console != null)
      console.println( s);
    else
      System.out.println( s);
  }

  static boolean debug = false;
  public  static void dbg( String s) {
    if( debug)
      System.out.println( s);
  }

  /**
   * Test entry point. With no editor, the bounding box falls back to the A4 area and the filename
   * becomes "unnamed.pdf".
   */
  public  static void main( String args[]) {
    SetupManager.loadLocalProperties("jfig.cnf");

    JFrame fig = new JFrame("JPdfExportOptionsDialog test.");
    JPdfExportOptionsDialog eod = new JPdfExportOptionsDialog( fig);
    eod.updateFigObjectsBoundingBox();
    eod.setEditor( null);
    eod.show();
    eod.updateOutFilenameFromFigFilename();
  }

  public JPdfExportOptionsDialog( Frame parent) {
    super( parent, "jfig PDF Export Options");
    this.parent = parent;

    // The widgets must exist before buildCallbacks attaches listeners to them, so the order of
    // these two calls matters.
    buildGUI();
    buildCallbacks();
  }


  class KeyMultiplexer implements KeyListener {
    KeyMultiplexer() {}
    public void keyPressed(KeyEvent ke) {
      dbg("-*- " + ke);
      mux();
    }
    public void keyReleased(KeyEvent ke) {
      dbg("-*- " + ke);
      mux();
    }
    public void keyTyped(KeyEvent ke) {
      dbg("-*- " + ke);
      mux();
    }
    /**
     * Every key event in the filename field ends up here, which recomputes the box only if it is
     * still null.
     */
    public void mux() {
      showSize();
    }
  }

}
