package app.monster.net;

import java.util.List;

/**
 * Wraps a list of channels, keeping the reference it is given.
 */
public class ChannelList {

    public List<Channel> channels;

    public ChannelList(List<Channel> channels) {
        this.channels = channels;
    }

}
