package ad.banner;

/**
 * Player controls bound to a player.
 */
public final class PlayerController {
    public AdMediaController.PlayerControl player;

    public static AdMediaController.PlayerControl getPlayer(PlayerController controller) {
        return controller.player;
    }
}
