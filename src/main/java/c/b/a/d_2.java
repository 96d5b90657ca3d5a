/*
 * Holds parsed animation data in Lottie composition form: layers, image assets, fonts, markers,
 * frame range and frame rate. It also offers lookups by marker name and by layer id. Warnings are
 * logged and gathered in a deduplicating set.
 */
package c.b.a;

import android.graphics.Rect;

import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.PerformanceTracker;
import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.model.FontCharacter;
import com.airbnb.lottie.model.Marker;
import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.utils.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class d_2 {
    public final PerformanceTracker a = new PerformanceTracker();
    /**
     * A set, so repeated warnings are kept once.
     */
    public final HashSet<String> b = new HashSet<>();
    public Map<String, List<Layer>> c_4;
    public Map<String, LottieImageAsset> d;
    public Map<String, Font> e;
    public List<Marker> f;
    public SparseArrayCompat<FontCharacter> g;
    public boolean n;
    public int o = 0;
    public Rect j;
    /**
     * k and l are the start and end frames, and m is the frame rate in frames per second, as b()
     * and c() use them.
     */
    public float k;
    public float l;
    public float m;
    public List<Layer> i;
    public LongSparseArray<Layer> h;

    /**
     * Returns the first marker whose name matches, or null. It needs f to be set.
     */
    public Marker d(String markerName) {
        int size = f.size();
        for (int i = 0; i < size; i++) {
            Marker marker = f.get(i);
            // a trailing carriage return in the marker name is ignored
            if (marker.matchesName(markerName)) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Returns null when no layer has that id.
     */
    public Layer e(final long key) {
        return this.h.get(key, null);
    }

    public void a(String warning) {
        Logger.warning(warning);
        b.add(warning);
    }

    /**
     * Duration in milliseconds: frames 0 to 90 at 30 fps give 90 / 30 * 1000 = 3000. The long cast
     * drops the fraction, so 10 frames at 30 fps give 333.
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
        for (Layer layer : i) {
            sb.append(layer.toString("\t"));
        }
        return sb.toString();
    }
}
