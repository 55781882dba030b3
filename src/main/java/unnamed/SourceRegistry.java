package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The program's 3D views that can be recorded: each view registers as it is made; closed views are left out. */
public final class SourceRegistry {

    private static final SourceRegistry INSTANCE = new SourceRegistry();

    private final Map<CaptureSource, Boolean> sources = Collections.synchronizedMap(new WeakHashMap<>());

    private SourceRegistry() {
    }

    public static SourceRegistry getInstance() {
        return INSTANCE;
    }

    /** Registers the view; one without a name is named after its kind and number. */
    public void add(CaptureSource source) {
        if (source.getName() == null) {
            source.setViewName(source.getPrefix());
        }
        sources.put(source, Boolean.TRUE);
    }

    /** The open views. */
    public List<CaptureSource> getSources() {
        List<CaptureSource> open = new ArrayList<>();
        synchronized (sources) {
            for (CaptureSource source : sources.keySet()) {
                if (source.isOpen()) {
                    open.add(source);
                }
            }
        }
        return open;
    }
}
