package adunit;

/**
 * One configured ad unit: the network name and the id the network knows it by.
 */
public abstract class AdUnit {
    public final String name;
    public final String adUnitId;

    public AdUnit(String name, String adUnitId) {
        this.name = name;
        this.adUnitId = adUnitId;
    }

    public abstract AdType getType();

    /**
     * Units that don't override this share "default", so their ids differ only by name.
     */
    public String getPlacement() {
        return "default";
    }

    /**
     * The key under which the unit's state is kept.
     */
    public String getId() {
        // For example, name "x" with the default placement gives "x-default".
        return name + "-" + getPlacement();
    }
}
