package mediation;

import android.os.Bundle;

/** The id of one ad placement and the extra settings handed to its adapter. */
public class AdParams {
    public final String id;
    public final Bundle extras = new Bundle();

    public AdParams(String id) {
        this.id = id;
    }
}
