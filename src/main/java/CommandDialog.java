/**
 * Shows a list as a modal screen with soft keys and waits for the command
 * that closes it.
 */
final class CommandDialog implements Listener, Runnable {
    private ButtonModel result;

    /** Returns the command that fired: a button of the content or a soft key. */
    static ButtonModel show(HeaderBar header, SymbolList content, ButtonModel[] softKeys) {
        Input input = Input.getInstance();
        Screen former = input.getCurrentScreen();
        Screen screen = new Screen(new SymbolGrid(2, 1));
        if (header != null)
            screen.addItem(header);
        screen.addItem(content);
        for (int i = 0; i < softKeys.length; i++)
            screen.addCommand(softKeys[i]);
        CommandDialog dialog = new CommandDialog();
        screen.addListener(dialog);
        // On the event thread, invokeAndBlock keeps dispatching events while run() waits on
        // another thread, so onAction can still be delivered.
        input.setCurrentScreen(screen);
        input.invokeAndBlock(dialog);
        input.setCurrentScreen(former);
        // run() returns only after a command closed the dialog, so result is never null here.
        return dialog.result;
    }

    public final synchronized void onAction(FlaggedValue event) {
        ButtonModel command = (ButtonModel) event.getCommand();
        // Disabled commands leave the dialog open.
        if (command.isEnabled()) {
            result = command;
            notify();
        }
    }

    public final synchronized void run() {
        while (result == null) {
            try {
                wait();
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }
    }
}
