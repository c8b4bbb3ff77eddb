package jfig.utils;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/** maps mouse events to the editor's buttons: L, M, R; a command that asks
    isShiftDown takes Shift-L as M */
public class MouseMapper {

    public static boolean isMiddleClick(MouseEvent e) { return SwingUtilities.isMiddleMouseButton(e); }

    public static boolean isRightClick(MouseEvent e) { return SwingUtilities.isRightMouseButton(e); }

    public static boolean isShiftDown(MouseEvent e) { return e.isShiftDown(); }
}
