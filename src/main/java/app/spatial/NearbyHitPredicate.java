/*
 * Tests whether a colour sample's position lies inside any Entry found among the events the world
 * reports at that point. Entries from all events are gathered first, then the coordinates are
 * checked against each one, returning true on the first match.
 */
package app.spatial;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import unnamed.ColorSample;
import unnamed.LimitConfig;
import unnamed.Entry;
import unnamed.Event4;

class NearbyHitPredicate implements Predicate<ColorSample> {

    private final LimitConfig world;

    NearbyHitPredicate(LimitConfig world) {
        this.world = world;
    }

    @Override
    public boolean test(ColorSample colorSample) {

        double
            x = colorSample.getX(),
            y = colorSample.getY(),
            z = colorSample.getZ();

        List<Event4> events = world.eventsAt(x,y,z);

        // Duplicates are dropped by Entry's equals and hashCode, and elements of other types are
        // ignored.
        Set<Entry> elements = new HashSet<Entry>();
        for(Event4 ev : events) {
            ev.forEachElement(element -> {
                if(element instanceof Entry) {
                    elements.add((Entry) element);
                }
            });
        }

        for(Entry in: elements) {
            if(in.contains(x,y,z)) {
                return true;
            }
        }
        return false;
    }
}
