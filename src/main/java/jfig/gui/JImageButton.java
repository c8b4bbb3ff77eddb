/*
 * A Swing panel that works as an image button with three looks: a raised double 3D frame around
 * the passive image while the mouse hovers, a flat frame around it otherwise, and a lowered frame
 * around the active image while the button is selected or pressed. If the image for the current
 * look is null, the label is drawn in red instead. Mouse events set the mouseInside and
 * mouseIsDown flags and repaint, and a press fires an ActionEvent to the one registered listener.
 * Clicks never change the selected state; only select and deselect do. When a StatusMessage helper
 * is set, entering the button pushes the help message and leaving pops it.
 */
package jfig.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public
class JImageButton extends JPanel
	implements MouseListener
{
public static boolean debug = false;
	Component parent;
	Image  passive;
	Image  active;
	int width;
	int height;
	boolean state;
	boolean mouseIsDown;
	boolean mouseInside;
	boolean enabled;
	String label;
	StatusMessage helper;
	String helpMessage;

ActionListener actionListener = null;
/**
 * Keeps a single listener, so a later call replaces the earlier one rather than adding to it.
 */
public void addActionListener( ActionListener al)
{
	actionListener = al;
}

public
boolean get_state() { return state; }

public
boolean isSelected() { return state; }

public
String getLabel() { return label; }

public
void setStatusMessage( StatusMessage h )	{ helper = h; }

public
void setHelpMessage( String s )	{ helpMessage = s; }

public
Dimension getMinimumSize()
{
	return new Dimension(width,height);
}

public
Dimension getPreferredSize()
{
	return new Dimension(width,height);
}

public
void mouseEntered( MouseEvent evt )
{
	// A disabled button ignores hover, so no help message is pushed and the raised hover frame
	// never shows.
	if( !enabled )
		return;

	if(helper!=null)
		helper.pushStatusMessage(helpMessage);

	mouseInside = true;
	repaint();
}

public
void mouseExited( MouseEvent evt )
{
	// The pop happens under the same enabled and helper checks as the push in mouseEntered, so
	// pushes and pops stay paired. The flags are reset either way, so dragging out of the button
	// does not leave it drawn pressed.
	if( enabled )
	if( helper!=null )
		helper.popStatusMessage();

	mouseInside = false;
	mouseIsDown = false;
	repaint();
}

public
void mouseClicked( MouseEvent evt )
{
}

public
void mousePressed( MouseEvent evt )
{
	if( !enabled )
		return;
	if( debug )
	if( helper!=null )
		helper.setStatusMessage( "JImageButton:mousePressed()" );

	// The action fires on press, not on release or click, so mouseReleased only clears the pressed
	// look.
	mouseIsDown = true;
	repaint();

	// create an action event !
	createActionEvent();
}

public
void mouseReleased( MouseEvent evt )
{
	mouseIsDown = false;
	repaint();
}

public
void createActionEvent()
{
	//same as JButton
 	if( actionListener!=null )
		actionListener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,label));
}

public
void paintComponent( Graphics g )
{
	super.paintComponent(g);

	g.setColor( getBackground() );
	if( (!state) && (!mouseIsDown) )
	{
		// alive, not depressed with the mouse
		if( (mouseInside) && (enabled) )
		{
			g.draw3DRect( 0,0,width-1,height-1,true);
			g.draw3DRect( 1,1,width-3,height-3,true);

			if( passive!=null )
			{
				// The destination is inset by the two-pixel frame and the source rectangle has the
				// same size, so the image is copied unscaled. For a 50x30 image, width is 54 and
				// height 34, the destination is (2,2)-(52,32) and the source is (0,0)-(50,30).
				g.drawImage(passive,2,2,width-2,height-2,
					0,0,width-4,height-4,getBackground(),null);
			}
			else
			{
				g.setColor(Color.red);
				g.drawString( label, 3,height-4 );
			}
		}
		else
		{
			g.setColor( getBackground() );
			g.drawRect( 0,0,width-1,height-1);
			g.drawRect( 1,1,width-3,height-3);

			if( passive!=null )
			{
				g.drawImage(passive,2,2,width-2,height-2,
					0,0,width-4,height-4,getBackground(),null);
			}
			else
			{
				g.setColor(Color.red);
				g.drawString( label, 3,height-4 );
			}
		}
	}
	else
	{
		// Selected or pressed: a lowered double frame around the active image.
		g.draw3DRect( 0,0,width-1,height-1,false);
		g.draw3DRect( 1,1,width-3,height-3,false);

		if( active!=null )
		{
			g.drawImage(active,2,2,width-2,height-2,
				0,0,width-4,height-4,getBackground(),null);
		}
		else
		{
			g.setColor(Color.red);
			g.drawString( label, 3,height-4 );
		}
	}
}

public
void select()
{
	state = true;
	repaint();
}

public
void deselect()
{
	state = false;
	repaint();
}

/**
 * This flag gates only the mouse handling and the hover highlight, and it does not trigger a
 * repaint.
 */
public
void setActive(boolean b) { enabled = b; }

public
String toString()
{
	return "JImageButton"+label;
}

public static void main(String[] args) 
{
	JFrame frame = new JFrame("JStateButton selftest");
	frame.setVisible(true);
	Image i1 = ImageHelper.createImage(50,30);
	Image i2 = ImageHelper.createImage(50,30);

	Graphics g1 = i1.getGraphics();
	g1.drawString( "passive", 3,25 );
	Graphics g2 = i2.getGraphics();
	g2.drawString( "active", 3,25 );

	JImageButton ip 
		= new JImageButton( frame,
			"Demo button", i1,i2);

	ip.setToolTipText("Create Polyline");

	frame.getContentPane().add("North",new JLabel("Swing is slow"));
	frame.getContentPane().add("Center",ip);
	frame.getContentPane().add("South",new JButton("click me"));
	frame.pack();
}
	public JImageButton(Component parent, String label, 
		Image passive, Image active ) 
	{
		this.parent = parent;
		this.passive = passive;
		this.active  = active;
		this.label = label;
		if(parent!=null)
			setBackground(parent.getBackground());
		if( passive!=null )
		{
			// The extra four pixels leave room for the two-pixel frame on each side; without a
			// passive image the button has a fixed size of 20x20.
			width  = passive.getWidth(this) + 4;
			height = passive.getHeight(this) + 4;
		}
		else
		{
			width  = 20;
			height = 20;
		}
		state = false;
		mouseIsDown  = false;
		mouseInside = false;
		enabled = true;
		setSize( new Dimension(width,height));

		addMouseListener(this);
		setBorder(new EmptyBorder(0,0,0,0));
	}

	public JImageButton(Component parent, String label, StatusMessage h, 
		String hmsg, Image passive, Image active ) 
	{
		this(parent,label,passive,active);
		this.helpMessage = hmsg;
		this.helper = h;
		this.setToolTipText(hmsg);
	}

	public JImageButton(Component parent, String label, StatusMessage h, 
		String hmsg, Image active ) 
	{
		// One image serves as both passive and active, so only the frame shows the state.
		this(parent,label,h,hmsg,active, active );
	}

	public JImageButton( String label, StatusMessage h, 
		String hmsg, Image active ) 
	{
		this(null,label,h,hmsg,active, active );
	}
}
