package app.monster.net;

/**
 * The event posted when the channel black list changed: a Result with code 5, which every
 * subscriber reads as "black list changed".
 */
public class BlackListUpdated {

    public static Result create() {
        return Result.blackListChanged();
    }
}
