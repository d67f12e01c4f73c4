/*
 * Holds named lists of ad units and routes every ad operation to one current unit: looking up ads
 * and names, advancing the ad, setting placement, readiness, the ad at an index and the listener.
 * The map constructor refuses a map with no units at all and picks the first unit it finds. The
 * config constructor builds a single unit and makes it current. Both constructors take a new id
 * from the shared static counter, and compareTo orders controllers by that id.
 */
package ad.banner;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AdController
        implements Comparable
{
    public AdController(ListMap<String, AdUnit> _adUnits)
    {
        // Placeholder map, replaced by the caller's map once the unit count has been checked.
        adUnits = new ListMap<>();
        int i = 0;
        Iterator iterator = _adUnits.map.entrySet().iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            Map.Entry entry = (Map.Entry)iterator.next();
            // Adds up the sizes of the lists under every key. For example, lists of size 0 and 2
            // give 2, so construction goes on, while only empty lists give 0 and the constructor
            // throws.
            i += ((List)entry.getValue()).size();
        } while (true);
        if (i == 0)
            throw new IllegalArgumentException("Ad units map is empty. Cannot create ad controller.");
        // The id is taken only after the check, so a rejected map does not use up an id.
        int j = ++instanceCount;
        id = j;
        adUnits = _adUnits;
        // The current unit is the first element of the first non-empty list, in the map's
        // iteration order.
        Iterator iterator1 = adUnits.map.keySet().iterator();
        // Stops at the first non-empty list. If every list is empty this never sets anything, but
        // the check above has already ruled that out.
        while (currentUnit == null && iterator1.hasNext())
        {
            Object obj = iterator1.next();
            List list = ((ListMap) adUnits).get(obj);
            if (!list.isEmpty())
                currentUnit = (AdUnit) list.get(0);
        }
    }

    public final AdSpec getAdAt(int i)
    {
        return currentUnit.getAd(i);
    }

    public final List<String> getNames(int i)
    {
        return currentUnit.getNames(i);
    }

    /**
     * getCurrentAd and getNextAd lock on this controller; the other delegating methods take no
     * lock.
     */
    public final synchronized AdItem getCurrentAd()
    {
        return currentUnit.getCurrent();
    }

    public final synchronized AdItem getNextAd()
    {
        return currentUnit.getNext();
    }

    public final void setPlacement(String s)
    {
        AdUnit unit = currentUnit;
        // Requires currentIndex to be a valid index into entries, because no range check is made
        // here.
        unit.entries.get(unit.currentIndex).setPlacement(s);
    }

    public final void setReady()
    {
        currentUnit.ready = true;
    }

    public final void setUnitAt(int i, AdSpec spec)
    {
        AdUnit unit = currentUnit;
        // An index outside entries is ignored without error.
        if (i >= 0 && i < unit.entries.size())
            unit.entries.get(i).ad = spec;
    }

    @Override
    public final int compareTo(Object obj)
    {
        AdController adcontroller = (AdController)obj;
        // Casting null does not fail, so a null argument reaches this check and gets a message.
        if (adcontroller == null)
            throw new NullPointerException("another cannot be null");
        // Ids come from an incrementing counter, so controllers created earlier sort first; for
        // example, id 3 against id 5 returns -1.
        if (id > adcontroller.id)
            return 1;
        return id >= adcontroller.id ? 0 : -1;
    }

    public final void setUnitListener(AdUnitListener listener)
    {
        AdUnit unit = currentUnit;
        // Assigns the listener only when currentIndex points inside entries; otherwise the call
        // does nothing.
        if (unit.currentIndex >= 0 && unit.currentIndex < unit.entries.size())
            unit.entries.get(unit.currentIndex).listener = listener;
    }

    public final boolean canShow(String s)
    {
        AdUnit unit = currentUnit;
        return unit.entries.get(unit.currentIndex).canShow(s);
    }

    public AdController(AdUnitConfig config)
    {
        adUnits = new ListMap<>();
        int i = ++instanceCount;
        id = i;
        AdUnit unit = new AdUnit(config);
        adUnits.put(config.id, unit);
        currentUnit = unit;
    }

    /**
     * Incremented by each constructor; its new value becomes that controller's id.
     */
    public static int instanceCount;

    public AdUnit currentUnit;

    public ListMap<String, AdUnit> adUnits;

    public final int id;

    static 
    {
        AdController.class.getName();
    }
}
