package unnamed;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;

/** The print button of the 4D window: prints the schedule chart, scaled to the page's width, after the print dialog. */
class PrintAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame4 owner;

    PrintAction(MainFrame4 owner, String label, MainFrame4 parent) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Owner chart = owner.getTreeView();
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable((graphics, format, page) -> {
            if (page > 0) {
                return Printable.NO_SUCH_PAGE;
            }
            Graphics2D g = (Graphics2D) graphics;
            g.translate(format.getImageableX(), format.getImageableY());
            double scale = format.getImageableWidth() / Math.max(1, chart.getWidth());
            g.scale(scale, scale);
            chart.printAll(g);
            return Printable.PAGE_EXISTS;
        });
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException ex) {
                Log.logger.error(Log.describe(ex));
            }
        }
    }
}
