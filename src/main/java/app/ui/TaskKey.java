/*
 * Key for a download task made of category, name and save path. Ordering compares name, then
 * savePath, and ignores category, while equals also checks category. Two keys in different
 * categories can therefore compare as 0 yet be unequal. hashCode uses only name and savePath,
 * which stays consistent with equals.
 */
package app.ui;

// ============================================================================
// TaskKey - Implements Comparable and has equals/hashCode
// ============================================================================

public class TaskKey implements Comparable {
    public String category = "";
    public String name = "";
    public String savePath = "";

    @Override
    public int compareTo(Object o) {
        TaskKey other = (TaskKey) o;
        int cmp = this.name.compareTo(other.name);
        return (cmp == 0) ? this.savePath.compareTo(other.savePath) : cmp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof TaskKey)) return false;

        TaskKey other = (TaskKey) o;
        return this.name.equals(other.name) &&
                this.savePath.equals(other.savePath) &&
                this.category.equals(other.category);
    }

    @Override
    public int hashCode() {
        return (savePath.hashCode() * 31) + name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
