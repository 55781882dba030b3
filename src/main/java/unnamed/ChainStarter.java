package unnamed;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/** Opens {@link ResultTablePanel}'s main window: the panel showing the chain's tasks, then runs the chain. */
class ChainStarter implements Runnable {

    private final TaskChain chain;

    ChainStarter(TaskChain chain) {
        this.chain = chain;
    }

    @Override
    public void run() {
        ResultTablePanel panel = new ResultTablePanel(null, new String[0], null);
        panel.load(chain);
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.add(new JScrollPane(panel));
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        chain.execute();
    }
}
