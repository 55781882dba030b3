package unnamed;

import com.license4j.License;
import com.license4j.LicenseValidator;

import javax.swing.SwingWorker;

/**
 * Validates the parser's licence text in the background (the text the user gave, else the one named)
 * and, when live, activates it online.
 */
class LicenseFetchWorker extends SwingWorker<License, Integer> {
    private final LicenseParser parser;
    private final boolean live;

    LicenseFetchWorker(LicenseParser parser, boolean live) {
        this.parser = parser;
        this.live = live;
    }

    @Override
    protected License doInBackground() {
        License license = LicenseValidator.validate(
                parser.getKind() == LicenseParser.TASKTYPE_FROM_USER ? parser.getKey() : parser.getName());
        return live ? LicenseValidator.autoActivate(license) : license;
    }
}
