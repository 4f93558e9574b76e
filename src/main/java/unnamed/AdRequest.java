package unnamed;

import javax.microedition.io.Connector;

/**
 * One request to the ad or store server. send() fetches the url on a thread of its own; response
 * stays null until all bytes have arrived, and stays null when the request fails.
 */
public final class AdRequest implements Runnable {

    public String url;
    public byte[] response;

    public AdRequest(String url) {
        this.url = url;
    }

    public void send() {
        new Thread(this).start();
    }

    public void run() {
        try {
            // response is assigned only after the whole stream is read, so a reader polling it
            // never sees part of a body.
            response = GameUtil.readBytes(Connector.openInputStream(url));
        } catch (Exception e) {
            System.out.println("Error in AdRequest.run(" + url + ") :- " + e);
        }
    }
}
