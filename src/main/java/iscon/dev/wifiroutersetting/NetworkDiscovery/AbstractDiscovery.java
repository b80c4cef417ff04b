package iscon.dev.wifiroutersetting.NetworkDiscovery;

import android.os.AsyncTask;

/**
 * A scan of the addresses from start to end, reporting each host that answers.
 */
public abstract class AbstractDiscovery extends AsyncTask<Void, HostBean, Void> {
    protected long ip;
    protected long start;
    protected long end;

    public void setNetwork(long ip, long start, long end) {
        this.ip = ip;
        this.start = start;
        this.end = end;
    }
}
