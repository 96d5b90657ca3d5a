package app.ui;

import java.util.Comparator;

public class NameComparator implements Comparator<ListItem> {
    /**
     * Compares two ListItem objects by their names (case-insensitive)
     * @return negative if a's name comes before b's name alphabetically (a prefix comes first),
     *         positive if a's name comes after b's name,
     *         zero if names are equal
     */
    @Override
    public int compare(ListItem a, ListItem b) {
        // Convert names to lowercase for case-insensitive comparison
        String nameA = a.label().toString().toLowerCase();
        String nameB = b.label().toString().toLowerCase();

        // Compare character by character
        int minLength = Math.min(nameA.length(), nameB.length());
        for (int i = 0; i < minLength; i++) {
            char charA = nameA.charAt(i);
            char charB = nameB.charAt(i);

            if (charA != charB) {
                return charA < charB ? -1 : 1;
            }
        }

        // If we reach here, either one string is a prefix of the other (the shorter comes first),
        // or they are equal
        return Integer.compare(nameA.length(), nameB.length());
    }
}
