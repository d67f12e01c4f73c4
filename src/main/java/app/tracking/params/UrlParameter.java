package app.tracking.params;

public class UrlParameter {

    // Fields

    public String key;
    public String value;

    // Constructor

    /**
     * UrlParameters subcomponent describing an individual key/value pair.
     *
     * @param key Object whose string form is the URL parameter key.
     * @param value Object whose string form is the non-encoded URL parameter value.
     */
    public UrlParameter(final Object key, final Object value) {
        // A null key or value becomes the string "null".
        this.key = String.valueOf(key);
        this.value = String.valueOf(value);
    }

    // Overrides

    @Override
    public boolean equals(Object object) {

        // Equality is by key alone.
        if (object != null && object instanceof UrlParameter) {
            if (((UrlParameter)object).key.equals(key)) {
                return true;
            }
        }
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        // A constant hash sends every instance to one bucket, so a HashSet keeps one entry per
        // key.
        return UrlParameter.class.hashCode();
    }
}
