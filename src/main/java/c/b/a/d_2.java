package c.b.a;

import android.graphics.Rect;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class d_2 {
    public final s a = new s();
    public final HashSet<String> b = new HashSet<>();
    public Map<String, List<c.b.a.z.l.e_2>> c_4;
    public Map<String, k_2> d;
    public Map<String, c.b.a.z.c_2> e;
    public List<c.b.a.z.h_2> f;
    public b.f.i_2<c.b.a.z.d_2> g;
    public boolean n;
    public int o = 0;
    public Rect j;
    public float k;
    public float l;
    public float m;
    public List<c.b.a.z.l.e_2> i;
    public b.f.e_2<c.b.a.z.l.e_2> h;

    /**
     * Linear, case-insensitive search where the first match wins. Returns null when nothing
     * matches.
     */
    public c.b.a.z.h_2 d(String markerName) {
        int size = f.size();
        for (int i = 0; i < size; i++) {
            c.b.a.z.h_2 marker = f.get(i);
            boolean equals = marker.a.equalsIgnoreCase(markerName);
            // a trailing carriage return in the marker name is ignored
            if (equals || (marker.a.endsWith("\r") && marker.a.substring(0, marker.a.length() - 1)
                    .equalsIgnoreCase(markerName))) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Returns null when h has no entry for key.
     */
    public c.b.a.z.l.e_2 e(final long key) {
        return this.h.g(key, null);
    }

    /**
     * Logged every time, but the set b keeps each distinct warning only once.
     */
    public void a(String warning) {
        c.b.a.c0.c_2.b(warning);
        b.add(warning);
    }

    /**
     * (l - k) / m * 1000, truncated through long. For example, k=0, l=90, m=30 gives 3000.0.
     */
    public float b() {
        return (long) (c() / m * 1000.0F);
    }

    public float c() {
        return l - k;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("LottieComposition:\n");
        // Each entry of i is appended with a tab prefix.
        for (c.b.a.z.l.e_2 layer : i) {
            sb.append(layer.a("\t"));
        }
        return sb.toString();
    }
}
