/*
 * Gson model whose channels key holds one PlayerConfig per channel; the list stays null when the
 * key is absent.
 */
package app.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelList {
    @SerializedName("channels")
    @Expose
    private List<PlayerConfig> channels = null;

    public List<PlayerConfig> getChannels() {
        return channels;
    }
}
