package jfig.gui;

/** the program's console: messages go to standard output */
public class JConsole {

    public void println(String s) { System.out.println(s); }
}
