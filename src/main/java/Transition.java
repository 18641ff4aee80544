import javax.microedition.lcdui.Graphics;

/**
 * A screen transition; DelayedTask names it in a branch that is never taken.
 */
abstract class Transition {
    abstract void setup(SymbolList from, SymbolList to);

    abstract void start();

    abstract boolean step();

    abstract void finish();

    abstract void paint(Graphics graphics);
}
