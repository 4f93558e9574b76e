package unnamed;

/**
 * Stand-in for the ad network's banner, which is not rebuilt here: it keeps the banner's words
 * and draws nothing.
 */
public class AdBanner {

    public String text;

    public AdBanner(String text) {
        this.text = text;
    }

    public void paint() {
    }

    public void release() {
        text = null;
    }
}
