package layaair.game.config;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Stand-in for the game engine's config (not the real library): a Properties file loaded by init. */
public class config {
    private static final config instance = new config();
    public boolean m_bCheckNetwork;
    private final Properties props = new Properties();

    public static config GetInstance() {
        return instance;
    }

    /** Loads key=value lines; a missing stream leaves the settings as they are. */
    public void init(InputStream in) {
        if (in == null) return;
        try {
            props.load(in);
        } catch (IOException e) {
            Log.e("config", "init", e);
        }
    }

    public String getProperty(String key, String def) {
        return props.getProperty(key, def);
    }
}
