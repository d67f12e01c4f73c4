package app.monster.net;

/**
 * A news channel with display fields and an allowed flag. updateAllowed sets the flag from the
 * result of a block lookup. hashCode uses only the id.
 */
public class Channel {

    public String description;

    public String id, name, imageUrl, title;

    public boolean allowed;

    public Channel() {
        allowed = true;
    }

    public boolean isAllowed() {
        return allowed;
    }

    /**
     * A null argument means no block was found, so the channel becomes allowed again; any
     * BlackChannel, whatever its id, disallows it.
     */
    public void updateAllowed(BlackChannel blc) {
        allowed = blc == null;
    }

    @Override
    public int hashCode() {
        int result = 7;

        result = result * 17 + (id != null ? id.hashCode() : 0);

        return result;
    }


    public String getImageUrl() {
        return imageUrl;
    }
}
