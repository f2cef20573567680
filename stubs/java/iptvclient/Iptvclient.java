// Stand-in for the app's gomobile binding iptvclient.Iptvclient (no registry serves it).
package iptvclient;

public abstract class Iptvclient {
    private Iptvclient() {
    }

    public static ApiClient newApiClient() {
        return new ApiClient();
    }
}
