/*
 * Builds a side panel of per-layer (depth) rows whose checkboxes show or hide an editor's drawing
 * objects by layer. layerTable maps each layer number to the string "true" or "false", and
 * boxTable maps the same keys to the OneLayerPanel rows; doReloadLayers rebuilds both tables
 * together from the objects the editor enumerates. Every change of visibility is stored in
 * layerTable and applied by updateObjectList, which sets each object's visibility from its layer
 * and asks the editor to redraw. When the registration key is not valid, the checkboxes, the row
 * buttons and the show all, hide all and toggle buttons are disabled, leaving reload usable.
 */
package jfig.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import jfig.commands.FigBasicEditor;
import jfig.objects.FigObject;
import jfig.utils.RegistrationKeyManager;
import jfig.utils.ShellSort;

public
class JLayerManager
	implements ActionListener
{
	FigBasicEditor editor = null;
	JNumericStateButton editorLayerButton = null;

	/**
	 * Values are the strings "true" and "false" compared with equals; a layer with no entry counts
	 * as hidden in isSelectedLayer.
	 */
	Hashtable layerTable = new Hashtable();
	Hashtable boxTable   = new Hashtable();

	Font defaultFont = new Font("Dialog",Font.PLAIN, 9);
	JPanel managerPanel = null;
	JComponent layersPanel = null;
	JScrollPane scroller = null;
	JButton reloadButton;
	JButton allButton;
	JButton noneButton;
	JButton invertButton;
	boolean registered = false;
	String s_unregistered = "Layer manager disabled. See help->registration...";

	public
	void setEditor(FigBasicEditor editor)
	{
		this.editor = editor;
		doReloadLayers();
	}

	public
	void setEditorLayerButton(JNumericStateButton b)
	{
		this.editorLayerButton = b;
	}

	public
	JComponent getPanel()
	{
		// The panel is built lazily on first request; doReloadLayers also builds it, so once
		// setEditor has run the panel already exists.
		if( managerPanel==null )
			createPanel();

		return managerPanel;
	}

	private
	void createPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(0,1,0,0));


		JButton labelButton = new JButton("layers:");
		labelButton.setFont(defaultFont);
		labelButton.setEnabled(false);
		labelButton.setToolTipText( registered ? 
			"manage layers (depths)" : s_unregistered );

		reloadButton = new JButton("reload");
		reloadButton.setFont(defaultFont);
		reloadButton.addActionListener(this);
		reloadButton.setToolTipText("reload layers from current drawing");

		allButton = new JButton("show all");
		allButton.setFont(defaultFont);
		allButton.addActionListener(this);
		allButton.setEnabled( registered );
		allButton.setToolTipText( registered ? 
			"show all layers" : s_unregistered );

		noneButton = new JButton("hide all");
		noneButton.setFont(defaultFont);
		noneButton.addActionListener(this);
		noneButton.setEnabled( registered );
		noneButton.setToolTipText( registered ? 
			"hide all layers" : s_unregistered );

		invertButton = new JButton("toggle");
		invertButton.setFont(defaultFont);
		invertButton.addActionListener(this);
		invertButton.setEnabled( registered );
		invertButton.setToolTipText( registered ? 
			"toggle show/hide for all layers" : s_unregistered );

		panel.add( labelButton );
		panel.add( reloadButton );
		panel.add( allButton );
		panel.add( noneButton );
		panel.add( invertButton );

		layersPanel = new JPanel();
		layersPanel.setLayout(new BoxLayout( layersPanel, BoxLayout.Y_AXIS));

		// layersPanel was just created and is still empty here, so this removal only matters on
		// later rebuilds.
		fuckSwingRemoveLayerBoxes();
		buildLayerBoxPanel();

		scroller = new JScrollPane( layersPanel );
		scroller.setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroller.setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);


		managerPanel = new JPanel();
		managerPanel.setLayout(new BorderLayout());
		managerPanel.setBorder( new EmptyBorder(5,5,5,5) );
		managerPanel.add("North",panel);
		managerPanel.add("Center",scroller);

		if( !registered )
		{
			labelButton.setToolTipText(s_unregistered);
			managerPanel.setToolTipText(s_unregistered);
		}
	}

	public
	void addLayer( int l )
	{
		// layerTable is filled before the row is built. The row's constructor selects its
		// checkbox, and the resulting item event calls setSelectedLayer, which finds "true"
		// already stored and skips a full object update and redraw for each new layer.
		layerTable.put( new Integer(l), "true" );
		boxTable.put( new Integer(l),   new OneLayerPanel(this,l,true) );
	}

	/*
	removes all layer boxes from the layers panel and
	invalidates it
	*/
	public
	void fuckSwingRemoveLayerBoxes()
	{
		if( layersPanel==null )
			return;

		Component[] comp = layersPanel.getComponents();
		for( int i=0; i<comp.length; i++ )
			layersPanel.remove(comp[i]);

		layersPanel.invalidate();
	}

	public
	void buildLayerBoxPanel()
	{
		// Keys are copied out of the Hashtable, whose enumeration order is arbitrary, and sorted
		// with ShellSort.shellSort so the row order does not depend on hash order. This needs
		// layersPanel to exist, which createPanel ensures before calling it.
		int s = layerTable.size();
		int layer[] = new int[s];
		Enumeration enu = layerTable.keys();
		for( int i=0; i<s; i++ )
			layer[i] = ((Integer)enu.nextElement()).intValue();

		// sort them !
		ShellSort.shellSort(layer);

		// now add them !
		for( int i=0; i<s; i++ )
		{
			Integer key = new Integer(layer[i]);
			OneLayerPanel b = (OneLayerPanel) boxTable.get(key);
			layersPanel.add( b );
		}
	}

	public
	void actionPerformed( ActionEvent evt )
	{
		Object src = evt.getSource();
		if( src==allButton )
		{
			doShowAllLayers();
		}
		else
		if( src==noneButton )
		{
			doShowNoneLayers();
		}
		else
		if( src==invertButton )
		{
			doShowInvertLayers();
		}
		else
		if( src==reloadButton )
		{
			doReloadLayers();
		}
		else
		{
			msg("-E- unknown event source: "+evt);
		}
	}

	public
	void doShowAllLayers()
	{
		Enumeration enu = layerTable.keys();
		while( enu.hasMoreElements() )
		{
			Object key = enu.nextElement();

			// The table is updated before the checkbox, so the checkbox's item event finds no
			// change in setSelectedLayer. The objects are then updated and redrawn once after the
			// loop instead of once per layer.
			layerTable.put( key, "true" );
			((OneLayerPanel)boxTable.get(key)).setSelected(true);
		}

		updateObjectList();
	}

	public
	void doShowNoneLayers()
	{
		Enumeration enu = layerTable.keys();
		while( enu.hasMoreElements() )
		{
			Object key = enu.nextElement();

			layerTable.put( key, "false" );
			((OneLayerPanel)boxTable.get(key)).setSelected(false);
		}
		updateObjectList();
	}

	public
	void doShowInvertLayers()
	{
		Enumeration enu = layerTable.keys();
		while( enu.hasMoreElements() )
		{
			Object key = enu.nextElement();

			// Any value other than "true" counts as hidden and becomes shown.
			boolean b_old = "true".equals(layerTable.get(key));
			boolean b_new = !b_old;
			layerTable.put( key, b_new ? "true" : "false" );
			((OneLayerPanel)boxTable.get(key)).setSelected(b_new);
		}
		updateObjectList();
	}

	public
	void doReloadLayers()
	{
		if( editor==null )
			return;

		// Fresh tables drop layers that no longer occur in the drawing. Each distinct layer is
		// added once and starts shown, even if it was hidden before the reload.
		layerTable = new Hashtable();
		boxTable   = new Hashtable();
		Enumeration figobjs = editor.getObjects();
		FigObject obj;
		int layer;
		while( figobjs.hasMoreElements() )
		{
			obj = (FigObject) figobjs.nextElement();
			layer = obj.getLayer();

			Integer key = new Integer(layer);
			if( layerTable.get(key)!=null )
				continue;
			addLayer(layer);
		}

		if( managerPanel==null )
			createPanel();

		// The old rows are removed and the new ones added, then the layer panel, the scroller and
		// the outer panel are revalidated so the scroll area picks up the new row count.
		fuckSwingRemoveLayerBoxes();
		buildLayerBoxPanel();
		layersPanel.revalidate();
		scroller.revalidate();
		managerPanel.revalidate();
		managerPanel.repaint();
		// Reapplies visibility, which makes every object visible because all reloaded layers start
		// shown.
		updateObjectList();
	}

	public
	void updateObjectList()
	{
		if( editor==null )
			return;

		Enumeration figobjs = editor.getObjects();
		FigObject obj;
		while( figobjs.hasMoreElements() )
		{
			obj = (FigObject) figobjs.nextElement();
			// Objects whose layer has no entry in layerTable are hidden, because isSelectedLayer
			// returns false for them.
			obj.setVisible( isSelectedLayer(obj.getLayer()) );
		}
		editor.doRedraw();
	}

	public
	boolean isSelectedLayer( int l )
	{
		return "true".equals( layerTable.get(new Integer(l)));
	}

	public
	void setSelectedLayer( int l, boolean b )
	{
		Integer key = new Integer(l);
		Object ov = layerTable.get(key);
		String nv = b ? "true" : "false";
		// Comparing with the stored value means a repeated call with the same state causes no
		// redraw; a layer not yet in the table is stored on its first call.
		if( !nv.equals(ov) )
		{
			layerTable.put(key, nv );
			updateObjectList();
		}
	}

	public
	void selectCurrentLayer( int l )
	{
		// Without a layer button set, choosing a row only makes the layer visible.
		if( editorLayerButton!=null )
			editorLayerButton.setState(l);
	}

	public static
	void msg( String s )
	{
		System.out.println(s);
	}

	public static
	void main(String args[])
	{
		// Runs the manager on its own against a sample file, docking its panel on the east side of
		// a JModularEditor frame.
		JModularEditor ed = new JModularEditor();
		String fname = "03-compound-depth-test.fig";
		ed.doParseFile(fname,false);
		JLayerManager m = new JLayerManager();
		m.setEditor(ed);
		m.setEditorLayerButton(ed.attribsButtonPanel.depthButton);
		JFrame f = ed.getFrame();

		f.getContentPane().add("East", m.getPanel() );
		f.invalidate();
	}

// ===========================================================
	public
	JLayerManager()
	{
		// The registration result is read once here; createPanel and each OneLayerPanel fix their
		// enabled states and tooltips from it when they are built.
		registered = RegistrationKeyManager.getRegistrationKeyManager().isValid();
	}

	static
	class OneLayerPanel
		extends
			JPanel
		implements
			ActionListener,
			ItemListener
	{
		int layer;
		JCheckBox enableCB;
		JButton selectButton;
		private final JLayerManager manager;

		public
		void setSelected(boolean b)
		{
			enableCB.setSelected(b);
		}

		public
		boolean isSelected()
		{
			return enableCB.isSelected();
		}

		public
		void setLayer( int l )
		{
			layer = l;
			selectButton.setText( ""+l );
		}

		public
		int getLayer()
		{
			return layer;
		}

		public
		void actionPerformed( ActionEvent evt )
		{
			// The select button forces the layer visible and makes it the current drawing layer
			// through the editor's layer button. setSelected fires itemStateChanged when the
			// checkbox changes, so the explicit setSelectedLayer call after it normally finds
			// nothing left to change.
			setSelected(true);
			manager.setSelectedLayer(layer,true);
			manager.selectCurrentLayer(layer);
		}

		public
		void itemStateChanged( ItemEvent evt )
		{
			manager.setSelectedLayer(layer,isSelected());
		}

		public
		OneLayerPanel( JLayerManager manager, int l, boolean b )
		{
			this.manager = manager;
			this.enableCB = new JCheckBox();
			enableCB.addItemListener(this);
			String s_tip = manager.registered ? "show or hide this layer" : manager.s_unregistered;
			enableCB.setToolTipText( s_tip );
			enableCB.setEnabled(manager.registered);

			selectButton = new JButton("999");
			selectButton.setFont(manager.defaultFont);
			selectButton.setHorizontalAlignment(SwingConstants.CENTER);
			selectButton.setMargin( new Insets(1,1,1,1));
			selectButton.addActionListener(this);

			s_tip = manager.registered ? "select layer as current drawing layer" : manager.s_unregistered ;
			selectButton.setToolTipText( s_tip );
			selectButton.setEnabled(manager.registered);

			setLayout(new BorderLayout());
			add("West",    enableCB );
			add("Center",  selectButton );
			// The maximum size is taken while the button still shows "999", so every row is capped
			// at the width of a three-digit label and BoxLayout does not stretch rows across the
			// panel.
			setMaximumSize( this.getPreferredSize() );
			setLayer(l);
			setSelected(b);
		}
	}
}
