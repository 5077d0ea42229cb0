// Stand-in for GiraffePlayer2's tcking.github.com.giraffeplayer2.PlayerManager (the library is not served):
// keeps one GiraffePlayer per video fingerprint and remembers the one handed out last.
package tcking.github.com.giraffeplayer2;

import java.util.HashMap;
import java.util.Map;

public class PlayerManager {
    private static PlayerManager instance;
    private final Map<String, GiraffePlayer> players = new HashMap<>();
    private GiraffePlayer currentPlayer;

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /** The player of the view's video, made on first use, now drawing on that view. */
    public GiraffePlayer getPlayer(VideoView videoView) {
        VideoInfo videoInfo = videoView.getVideoInfo();
        GiraffePlayer player = players.get(videoInfo.getFingerprint());
        if (player == null) {
            player = new GiraffePlayer(videoView.getContext().getApplicationContext(), videoInfo);
            players.put(videoInfo.getFingerprint(), player);
        }
        player.bindTo(videoView);
        currentPlayer = player;
        return player;
    }

    public GiraffePlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public void releaseByFingerprint(String fingerprint) {
        GiraffePlayer player = players.remove(fingerprint);
        if (player != null) {
            player.release();
        }
    }

    void release(GiraffePlayer player) {
        if (players.get(player.getVideoInfo().getFingerprint()) == player) {
            players.remove(player.getVideoInfo().getFingerprint());
        }
        player.release();
    }
}
